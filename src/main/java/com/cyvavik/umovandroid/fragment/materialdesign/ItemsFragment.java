/*
 * Draws the items screen of the current section from the state held by the TaskExecutionManager
 * singleton: the current section, item groups, master group, item group, items, last-selected
 * indexes and filter mode. onViewCreated registers the fragment with its ActivityItems host and
 * starts ActionExecuteItemFragment. The actions built here take the fragment, and its public load
 * methods redraw the master group strip, the item group strip and the items. loadMasterGroups must
 * set the current item groups and master group before ActionExecuteMasterGroup runs. showItems
 * sets itemsLoaded, and only after that does onResume rerun the flow.
 */
package com.cyvavik.umovandroid.fragment.materialdesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionExecuteItemFragment;
import com.cyvavik.umovandroid.action.ActionExecuteItemsGroup;
import com.cyvavik.umovandroid.action.ActionExecuteMasterGroup;
import com.cyvavik.umovandroid.action.ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForRecyclerView;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForViewPager;
import com.cyvavik.umovandroid.component.materialdesign.SubgroupsHorizontalScrollView;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the current section on the items screen: the master group strip (grouping 2), the
 * item group strip (grouping 1 and 2) and the items as a list, a grid, banners (mobile commerce)
 * or one item per page (sections that show a single item). A filter (search, collected, tags,
 * featured) replaces the items shown until it is cleared.
 */
public class ItemsFragment extends Fragment {

	/**
	 * The three column fields and the expression flag reach the list only when
	 * showItemsAsListGridOrOnlyOneItem builds a new adapter, so set them before the items are
	 * drawn.
	 */
	private Field readOnlySectionFieldToShowOnListItems;
	private Field editableNumericTextFieldToShowOnListItems;
	private Field editableLogicFieldToShowOnListItems;
	private boolean mustExecuteExpressionOnItemsList;

	private View masterGroupsScroll;
	private LinearLayout masterGroupsContainer;
	private SubgroupsHorizontalScrollView itemGroupsHorizontalScrollView;
	private TextView itemsMessage;
	private RecyclerView itemsRecyclerView;
	private ViewPager itemsViewPager;

	/**
	 * Only assigned when the items are drawn as a list or grid, so it stays null until then;
	 * removeValueExpressionFromCache checks for that.
	 */
	private ItemsAdapterForRecyclerView itemsAdapter;
	private List<Item> currentItems = new ArrayList<Item>();
	/**
	 * Set from the last filter result and cleared by clearItemFilter, so the host can tell an
	 * empty search apart from an empty group.
	 */
	private boolean flowFromSearchItemsAndHasNoData;
	/**
	 * Stays false until the first showItems. That keeps the first onResume, which follows
	 * onViewCreated, from starting a second flow.
	 */
	private boolean itemsLoaded;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_items, container, false);
		masterGroupsScroll = view.findViewById(R.id.masterGroupsScroll);
		masterGroupsContainer = view.findViewById(R.id.masterGroupsContainer);
		itemGroupsHorizontalScrollView = view.findViewById(R.id.itemGroupsHorizontalScrollView);
		itemsMessage = view.findViewById(R.id.itemsMessage);
		itemsRecyclerView = view.findViewById(R.id.itemsRecyclerView);
		itemsViewPager = view.findViewById(R.id.itemsViewPager);
		return view;
	}

	/**
	 * The host must be ActivityItems; any other activity makes these casts throw
	 * ClassCastException.
	 */
	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((ActivityItems) getActivity()).setSectionFragmentForItemsAndTasksSearchManagerMD(this);
		((ActivityItems) getActivity()).configureWithSection(getSection());
		new ActionExecuteItemFragment(getActivity(), this).execute();
	}

	/**
	 * Back from the fields of an item, the list and the group statuses show its new answers.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A later resume, for example after returning from an item, reruns the Material Design
		// flow so new answers are shown.
		if (itemsLoaded) {
			new ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD(getActivity(), this).execute();
		}
	}

	/**
	 * Every method that reads the section expects the manager to hold one.
	 */
	private Section getSection() {
		return TaskExecutionManager.getInstance().getCurrentSection();
	}

	/**
	 * Loads the groups of the section. With execute the last selected master group (or, without
	 * master groups, the item groups or the items) is opened; without it only the strip is drawn
	 * again, with its statuses.
	 */
	public void loadMasterGroups(boolean execute) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Section section = getSection();
		// Grouping 0 or a section with a default item has no group strips. Both "using" flags are
		// cleared so later steps skip the groups and go straight to the items.
		if (section.getItemGrouping() == 0 || section.isUsesDefaultItem()) {
			taskExecutionManager.setUsingMasterGroupList(false);
			taskExecutionManager.setUsingGroupList(false);
			masterGroupsScroll.setVisibility(View.GONE);
			itemGroupsHorizontalScrollView.setVisibility(View.GONE);
			if (execute) {
				new ActionExecuteItemsGroup(getActivity(), this).execute();
			}
			return;
		}
		// Item groups are read from the database again only when the flow executes or none are
		// cached. A plain redraw reuses the cached list.
		if (execute || taskExecutionManager.getCurrentItemGroups() == null) {
			taskExecutionManager.setCurrentItemGroups(new ItemGroupService(getActivity()).retrieveItemGroupsFromSectionTaskLocal(section,
					taskExecutionManager.getCurrentTask().getId(), taskExecutionManager.getCurrentTask().getLocationId()).getQueryResult());
		}
		if (section.getItemGrouping() == 2) {
			List<MasterGroup> masterGroups = new MasterGroupService(getActivity()).retrieveMasterGroupsWithCountItems(taskExecutionManager.getCurrentItemGroups());
			taskExecutionManager.setAllGroups(masterGroups);
			taskExecutionManager.setUsingMasterGroupList(!masterGroups.isEmpty());
			// The current master group is replaced only when executing or when none is set, so a
			// redraw keeps the user's choice.
			if (!masterGroups.isEmpty() && (execute || taskExecutionManager.getCurrentMasterGroup() == null)) {
				// Clamps the stored index into range. With 3 master groups, a stored 5 gives 2 and
				// -1 gives 0. The list is known to be non-empty here, so size - 1 is at least 0.
				int index = Math.min(Math.max(taskExecutionManager.getIndexOfLastSelectedMasterGroup(), 0), masterGroups.size() - 1);
				taskExecutionManager.setCurrentMasterGroup(masterGroups.get(index));
			}
			drawMasterGroups(masterGroups);
		} else {
			// Any grouping other than 2 (and not 0) has no master groups. The current master group
			// is cleared so item groups are not filtered by an old one.
			taskExecutionManager.setUsingMasterGroupList(false);
			taskExecutionManager.setCurrentMasterGroup(null);
			masterGroupsScroll.setVisibility(View.GONE);
		}
		if (execute) {
			new ActionExecuteMasterGroup(getActivity(), this).execute();
		}
	}

	/**
	 * Rebuilds every label on each call. A click calls this again, so the highlight moves to the
	 * chosen group.
	 */
	private void drawMasterGroups(final List<MasterGroup> masterGroups) {
		masterGroupsContainer.removeAllViews();
		masterGroupsScroll.setVisibility(masterGroups.isEmpty() ? View.GONE : View.VISIBLE);
		MasterGroup currentMasterGroup = TaskExecutionManager.getInstance().getCurrentMasterGroup();
		int primaryColor = new CustomThemeService(getActivity()).getCustomTheme().getComponentsPrimaryColor();
		for (int i = 0; i < masterGroups.size(); i++) {
			final MasterGroup masterGroup = masterGroups.get(i);
			final int index = i;
			TextView masterGroupView = new TextView(getActivity());
			// setPadding takes raw pixels, so this spacing does not scale with screen density.
			masterGroupView.setPadding(24, 16, 24, 16);
			// A group with items shows its count, for example "Drinks (4)"; a count of 0 shows the
			// description alone.
			masterGroupView.setText(masterGroup.getCountItems() > 0 ? masterGroup.getDescription() + " (" + masterGroup.getCountItems() + ")"
					: masterGroup.getDescription());
			// Compared by id rather than by reference, since the list may have been read again.
			if (currentMasterGroup != null && currentMasterGroup.getId() == masterGroup.getId()) {
				masterGroupView.setTextColor(primaryColor);
			}
			masterGroupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TaskExecutionManager.getInstance().setCurrentMasterGroup(masterGroup);
					// The item group is dropped because it belonged to the master group that was
					// just left.
					TaskExecutionManager.getInstance().setCurrentItemGroup(null);
					// Stored for the clamp in loadMasterGroups, so the same tab reopens on the
					// next execute.
					TaskExecutionManager.getInstance().setIndexOfLastSelectedMasterGroup(index);
					drawMasterGroups(masterGroups);
					new ActionExecuteMasterGroup(getActivity(), ItemsFragment.this).execute();
				}
			});
			masterGroupsContainer.addView(masterGroupView);
		}
	}

	/**
	 * Draws the item groups of the current master group; with execute the current one is opened.
	 */
	public void loadSubgroups(boolean execute) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		List<ItemGroup> itemGroups = taskExecutionManager.getCurrentItemGroupsFromCurrentMasterGroup();
		// Clears the old group views first; without it, each call would append another set.
		itemGroupsHorizontalScrollView.release();
		// Hidden when there are no groups or the section does not use a group list. With execute,
		// the items group action still runs.
		if (itemGroups == null || itemGroups.isEmpty() || !taskExecutionManager.isUsingGroupList()) {
			itemGroupsHorizontalScrollView.setVisibility(View.GONE);
		} else {
			itemGroupsHorizontalScrollView.setVisibility(View.VISIBLE);
			itemGroupsHorizontalScrollView.setList(itemGroups);
			ItemGroup currentItemGroup = taskExecutionManager.getCurrentItemGroup();
			for (final ItemGroup itemGroup : itemGroups) {
				// Each group gets its own LinkedAction keyed by its id. A tap sets that group as
				// current, then chains ActionExecuteItemsGroup through the action's result.
				itemGroupsHorizontalScrollView.addViewOnUMovHorizontalScrollViewAndActionForEachView(new LinkedAction(getActivity(), false) {
					@Override
					public void doAction() {
						TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroup);
						getResult().setNextAction(new ActionExecuteItemsGroup(getActivity(), ItemsFragment.this));
					}

					@Override
					public void saveStateForRestore() {
					}

					@Override
					public void undoAction() {
					}
				}, itemGroup.getId());
				// Highlights the group whose id matches the current item group.
				itemGroupsHorizontalScrollView.setImageAndDescription(itemGroup, currentItemGroup != null && currentItemGroup.getId() == itemGroup.getId());
			}
		}
		if (execute) {
			new ActionExecuteItemsGroup(getActivity(), this).execute();
		}
	}

	/**
	 * Keeps the positions of the current master group and item group, to open them again.
	 */
	public void setLastMasterAndItemGroupSelected() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		if (taskExecutionManager.getAllGroups() != null && taskExecutionManager.getCurrentMasterGroup() != null) {
			// The loops do not stop at a match, so if ids repeat the last position wins.
			for (int i = 0; i < taskExecutionManager.getAllGroups().size(); i++) {
				if (taskExecutionManager.getAllGroups().get(i).getId() == taskExecutionManager.getCurrentMasterGroup().getId()) {
					taskExecutionManager.setIndexOfLastSelectedMasterGroup(i);
				}
			}
		}
		List<ItemGroup> itemGroups = taskExecutionManager.getCurrentItemGroupsFromCurrentMasterGroup();
		if (itemGroups != null && taskExecutionManager.getCurrentItemGroup() != null) {
			for (int i = 0; i < itemGroups.size(); i++) {
				if (itemGroups.get(i).getId() == taskExecutionManager.getCurrentItemGroup().getId()) {
					taskExecutionManager.setIndexOfLastSelectedItemGroup(i);
				}
			}
		}
		// Redraws the item group strip with the new selection without executing anything.
		if (taskExecutionManager.isUsingGroupList()) {
			loadSubgroups(false);
		}
	}

	/**
	 * Shows the items of the current group, read from the section when items is null.
	 */
	public void loadItems(boolean scrollToLastSelectedItem, List<Item> items) {
		// With null items, the items are read for the current section, item group and task; a
		// filter result passes its own list instead.
		if (items == null) {
			TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
			items = new ItemService(getActivity()).retrieveItemsForList(getSection(), taskExecutionManager.getCurrentItemGroup(),
					taskExecutionManager.getCurrentTask(), 0, taskExecutionManager, false).getQueryResult();
		}
		hideMessage();
		showItems(items);
		// The layout manager is null until a list or grid has been drawn, so nothing is scrolled
		// before then.
		if (scrollToLastSelectedItem && itemsRecyclerView.getLayoutManager() != null) {
			itemsRecyclerView.getLayoutManager().scrollToPosition(TaskExecutionManager.getInstance().getIndexOfLastSelectedItem());
		}
	}

	private void showItems(List<Item> items) {
		// A copy is taken so later changes to the caller's list do not reach the adapter. The
		// manager is given this same copy, so both see one list.
		currentItems = new ArrayList<Item>(items);
		TaskExecutionManager.getInstance().setItems(currentItems);
		itemsLoaded = true;
		((ActivityItems) getActivity()).setThereAreHistoricals(FieldHistoricalService.thereAreHistoricalsFromSection(getSection(), TaskExecutionManager.getInstance()));
		showItemsAsListGridOrOnlyOneItem();
	}

	/**
	 * Draws the items again in the exhibition type of the section.
	 */
	public void showItemsAsListGridOrOnlyOneItem() {
		Section section = getSection();
		// A section that shows one item uses the ViewPager with child fragments. The recycler
		// adapter is not rebuilt in this case.
		if (section.isShowSingleItem()) {
			itemsRecyclerView.setVisibility(View.GONE);
			itemsViewPager.setVisibility(View.VISIBLE);
			itemsViewPager.setAdapter(new ItemsAdapterForViewPager(getChildFragmentManager(), getActivity(), currentItems, section, true, this));
			return;
		}
		itemsViewPager.setVisibility(View.GONE);
		itemsRecyclerView.setVisibility(View.VISIBLE);
		itemsAdapter = new ItemsAdapterForRecyclerView(getActivity(), currentItems, section, true, this, null,
				readOnlySectionFieldToShowOnListItems, editableNumericTextFieldToShowOnListItems, editableLogicFieldToShowOnListItems,
				mustExecuteExpressionOnItemsList);
		// A grid uses two columns. Every other exhibition type is a vertical list, drawn as
		// banners only for MOBILECOMMERCE.
		if (section.getItemExhibitionType() == ItemExhibitionType.GRID) {
			itemsAdapter.setShowAsGrid(true);
			itemsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		} else {
			itemsAdapter.setShowAsBanner(section.getItemExhibitionType() == ItemExhibitionType.MOBILECOMMERCE);
			itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		}
		itemsRecyclerView.setAdapter(itemsAdapter);
	}

	/**
	 * The items a filter found; a result not ok (nothing found) shows its message.
	 */
	public void loadResultFromItemsFilter(DataResult<Item> result) {
		// The flag is set before drawing. A result that is not ok still has its query result
		// drawn, then its message shown over it.
		flowFromSearchItemsAndHasNoData = !result.isOk();
		showItems(result.getQueryResult());
		if (result.isOk()) {
			hideMessage();
		} else {
			showMessage(result.getMessage());
		}
	}

	/**
	 * Back to all the items of the section.
	 */
	public void clearItemFilter() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Mode 0 is the unfiltered state that refreshItemsList loads directly. Tags and search
		// text are reset with it, then the whole flow runs again.
		taskExecutionManager.setModeShowItems(0);
		taskExecutionManager.setSelectedItemsTags(null);
		taskExecutionManager.clearValueToFindOnItemsSearch();
		flowFromSearchItemsAndHasNoData = false;
		new ActionExecuteItemFragment(getActivity(), this).execute();
	}

	/**
	 * The items of the current group again; a filter in use runs again.
	 */
	public void refreshItemsList() {
		// Without a filter, the items are read again in place. With one, the full action runs so
		// the filter is applied again.
		if (TaskExecutionManager.getInstance().getModeShowItems() == 0) {
			loadItems(false, null);
		} else {
			new ActionExecuteItemFragment(getActivity(), this).execute();
		}
	}

	public void closeAndClearMaterialDesignSearchLayout() {
		// Only asks the host to close its search when it is ActivityItems, the search text is not
		// empty and the mode is not 1.
		if (getActivity() instanceof ActivityItems && !TaskExecutionManager.getInstance().getValueToFindOnItemsSearch().isEmpty()
				&& TaskExecutionManager.getInstance().getModeShowItems() != 1) {
			((ActivityItems) getActivity()).closeAndClearMaterialDesignSearchLayout();
		}
	}

	public boolean flowFromSearchItemsAndHasNoData() {
		return flowFromSearchItemsAndHasNoData;
	}

	/**
	 * Does nothing before a list or grid adapter exists.
	 */
	public void removeValueExpressionFromCache(long itemId) {
		if (itemsAdapter != null) {
			itemsAdapter.removeValueExpressionFromCache(itemId);
		}
	}

	/**
	 * The message stays until the next loadItems, or until a filter result that is ok.
	 */
	public void showMessage(String message) {
		itemsMessage.setText(message);
		itemsMessage.setVisibility(View.VISIBLE);
	}

	private void hideMessage() {
		itemsMessage.setVisibility(View.GONE);
	}

	/**
	 * Like the setters below, this takes effect at the next showItemsAsListGridOrOnlyOneItem, when
	 * the adapter is rebuilt.
	 */
	public void setReadOnlySectionFieldToShowOnListItems(Field readOnlySectionFieldToShowOnListItems) {
		this.readOnlySectionFieldToShowOnListItems = readOnlySectionFieldToShowOnListItems;
	}

	public void setEditableNumericTextFieldToShowOnListItems(Field editableNumericTextFieldToShowOnListItems) {
		this.editableNumericTextFieldToShowOnListItems = editableNumericTextFieldToShowOnListItems;
	}

	public void setEditableLogicFieldToShowOnListItems(Field editableLogicFieldToShowOnListItems) {
		this.editableLogicFieldToShowOnListItems = editableLogicFieldToShowOnListItems;
	}

	public void setMustExecuteExpressionOnItemsList(boolean mustExecuteExpressionOnItemsList) {
		this.mustExecuteExpressionOnItemsList = mustExecuteExpressionOnItemsList;
	}
}
