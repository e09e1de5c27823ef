/*
 * Robolectric tests of the items screen for a section whose items are grouped by master group and
 * item group. seed empties the data, stores activity task 100 with its single section 1000, master
 * group 40 with item groups 41 (two items) and 42 (one item), and sets the current task on
 * TaskExecutionManager. openItems selects the activity task, which opens the items screen
 * directly, and waits until its adapter is set. Each test then clicks buttons, menus, dialogs and
 * popups on that screen and checks the views or what the services read back; clear empties only
 * the singleton, and the next seed clears the data.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static com.cyvavik.umovandroid.TestWaits.runOnActionThread;
import static com.cyvavik.umovandroid.TestWaits.waitFor;
import static com.cyvavik.umovandroid.TestWaits.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionSaveSectionFieldsEditionsFromItemList;
import com.cyvavik.umovandroid.action.ActionSelectActivityTask;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForRecyclerView;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The items of a section grouped by master group and item group show with both strips; the
 * grid button shows them as a grid and keeps that exhibition type on the section. The search
 * settings choose the item custom fields the search looks in, the advanced icon its mode; the
 * filter offers the collected items right after an inline save.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityItemsTest {

	/**
	 * Robolectric's application, the context for every service and for started intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The activity task selected by openItems.
	 */
	private ActivityTask activityTask;

	@Before
	public void seed() {
		// The database outlives a test in this JVM: each test starts from an empty one.
		new ClearDataService(app).releaseForClearData();
		activityTask = new ActivityTask();
		activityTask.setId(100);
		activityTask.setDescription("Shelf check");
		new ActivityTaskService(app).create(activityTask);

		Section section = new Section();
		section.setId(1000);
		section.setActivityTaskId(100);
		section.setDescription("Products on shelf");
		// Item grouping is set to 2 and exhibition changes are allowed; the grid test relies on
		// both.
		section.setTypeLinkItems(2);
		section.setItemGrouping(2);
		section.setCanChangeExibitionType(true);
		new SectionService(app).create(section);

		MasterGroup masterGroup = new MasterGroup();
		masterGroup.setId(40);
		masterGroup.setDescription("Beverages");
		new MasterGroupService(app).create(masterGroup);
		seedItemGroup(41, "Soft drinks");
		seedItemGroup(42, "Juices");
		// Soft drinks gets Cola and Lemon soda, Juices gets Orange juice: 3 items under Beverages.
		seedItem(3001, "Cola 350 ml", 41);
		seedItem(3002, "Lemon soda 2 l", 41);
		seedItem(3003, "Orange juice 1 l", 42);

		Location location = new Location();
		location.setCentralId(700);
		location.setDescription("Market Central");
		Task task = new Task();
		task.setId(5001);
		task.setDescription("Visit Market Central");
		task.setLocationId(700);
		new TaskService(app).create(task);
		// The location is attached only to the in-memory task given to the manager.
		task.setLocation(location);
		TaskExecutionManager.getInstance().setCurrentTask(task);
	}

	private void seedItemGroup(long id, String description) {
		ItemGroup itemGroup = new ItemGroup();
		itemGroup.setId(id);
		itemGroup.setDescription(description);
		itemGroup.setMasterGroupId(40);
		new ItemGroupService(app).create(itemGroup);
	}

	private void seedItem(long id, String description, long itemGroupId) {
		Item item = new Item();
		item.setId(id);
		item.setDescription(description);
		item.setItemGroupId(itemGroupId);
		item.setMasterGroupId(40);
		new ItemService(app).create(item);
	}

	@After
	public void clear() {
		// Only the singleton is reset here; the stored data is cleared by the next seed.
		TaskExecutionManager.clearExecution();
	}

	private ActivityItems openItems() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity's only section opens its items directly.
		runOnActionThread(new ActionSelectActivityTask(host, activityTask));
		// With one section, the started screen is the items screen, not the sections screen.
		Intent itemsIntent = waitForStartedActivity(app);
		assertEquals(ActivityItems.class.getName(), itemsIntent.getComponent().getClassName());

		ActivityItems activityItems = Robolectric.buildActivity(ActivityItems.class, itemsIntent).setup().get();
		final RecyclerView items = activityItems.findViewById(R.id.itemsRecyclerView);
		// The adapter is set only after the action posts back, so the screen is waited on.
		waitUntil(new Condition() {
			public boolean holds() {
				return items.getAdapter() != null;
			}
		});
		return activityItems;
	}

	@Test
	public void showsTheItemsWithTheirGroupsAndSwitchesToGrid() throws Exception {
		ActivityItems activityItems = openItems();
		RecyclerView items = activityItems.findViewById(R.id.itemsRecyclerView);
		ViewGroup masterGroups = activityItems.findViewById(R.id.masterGroupsContainer);
		// The strip shows the master group with its item count: 2 + 1 = 3.
		assertEquals("Beverages (3)", ((TextView) masterGroups.getChildAt(0)).getText().toString());
		ViewGroup itemGroups = activityItems.findViewById(R.id.uMovHorizontalScrollViewItemContainer);
		assertEquals(View.VISIBLE, activityItems.findViewById(R.id.itemGroupsHorizontalScrollView).getVisibility());
		// One button per item group: 41 and 42.
		assertEquals(2, itemGroups.getChildCount());
		long currentItemGroupId = TaskExecutionManager.getInstance().getCurrentItemGroup().getId();
		// The list holds the current item group's items: 2 for group 41, 1 for group 42.
		assertEquals(currentItemGroupId == 41 ? 2 : 1, items.getAdapter().getItemCount());

		// The grid button swaps in a GridLayoutManager and stores GRID on the section, read back
		// fresh from the database.
		activityItems.findViewById(R.id.itemsViewTypeAsGrid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(items.getLayoutManager() instanceof GridLayoutManager);
		assertEquals(ItemExhibitionType.GRID, new SectionService(app).retrieveById(1000).getItemExhibitionType());
	}

	@Test
	public void theSearchSettingsChooseTheItemCustomFieldsTheSearchLooksInAndItsModeAndKeyboardShow() throws Exception {
		// A Brand custom field on items, with the value ColaCo stored for Cola.
		CustomField brand = new CustomField();
		brand.setCentralId(502);
		brand.setDescription("Brand");
		brand.setType("A");
		brand.setAllowedToView(true);
		brand.setOwnerEntityType(CustomFieldEntityType.ITEM);
		new CustomFieldService(app).create(brand);
		CustomFieldValue colaCo = new CustomFieldValue();
		colaCo.setCustomFieldId(502);
		colaCo.setRecordId(3001);
		colaCo.setEntityType(CustomFieldEntityType.ITEM);
		colaCo.setExternalValue("ColaCo");
		new CustomFieldValueService(app).create(colaCo);
		ActivityItems activityItems = openItems();
		// Before Brand is chosen in the search settings, searching ColaCo finds nothing.
		assertTrue(searchItems("ColaCo").isEmpty());

		// A long click on the advanced icon opens the search settings dialog, one checkbox per
		// item custom field.
		activityItems.findViewById(R.id.search_layout_advanced_search).performLongClick();
		// The dialog may come up after a post, so it is polled for.
		CheckBox brandOption = waitFor(new Callable<CheckBox>() {
			public CheckBox call() {
				return ShadowDialog.getLatestDialog() == null ? null : (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxCustomField);
			}
		});
		assertEquals("Brand", brandOption.getText().toString());
		brandOption.setChecked(true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Cola 350 ml", searchItems("ColaCo").get(0).getDescription());

		// The advanced icon chooses the mode: by code and description the brand is not looked in.
		activityItems.findViewById(R.id.search_layout_advanced_search).performClick();
		// A plain click on the icon opens a popup whose content is a list of mode menu items.
		ListView modes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("Search by code and description", ((MenuItem) modes.getAdapter().getItem(1)).getTitle().toString());
		// Position 1 chooses code and description, which leaves Brand out of the search.
		modes.performItemClick(null, 1, 1);
		assertTrue(searchItems("ColaCo").isEmpty());
		// A long click on the search value opens a popup of keyboard layouts.
		activityItems.findViewById(R.id.search_layout_value).performLongClick();
		ListView layouts = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("Numeric keyboard", ((MenuItem) layouts.getAdapter().getItem(1)).getTitle().toString());
	}

	/**
	 * Searches through ItemService with section 1000 read fresh from the database, so results
	 * follow the settings the dialogs stored rather than the screen's state.
	 */
	private List<Item> searchItems(String value) {
		ItemService itemService = new ItemService(app);
		return itemService.searchItems(itemService.createItemQueryForSearch(value), TaskExecutionManager.getInstance().getCurrentTask(),
				new SectionService(app).retrieveById(1000), null, null, TaskExecutionManager.getInstance()).getQueryResult();
	}

	@Test
	public void theFilterOffersTheCollectedItemsRightAfterAnInlineSave() throws Exception {
		// Facings is shown in the items list, so each row gets an editable value box.
		Field facings = new Field(false, "Facings", true, 0, "N");
		facings.setId(2007);
		facings.setSectionId(1000);
		facings.setFieldSize(4);
		facings.setVisible(true);
		facings.setFieldShowAtItemsList(true);
		new FieldService(app).create(facings);
		ActivityItems activityItems = openItems();
		RecyclerView items = activityItems.findViewById(R.id.itemsRecyclerView);
		// What the save button of a row runs, here to its end before the filter is chosen.
		ItemsAdapterForRecyclerView.ViewHolderItem row = (ItemsAdapterForRecyclerView.ViewHolderItem) items.findViewHolderForAdapterPosition(0);
		// Saves 3 as Cola's Facings, the value typed in row 0.
		runOnActionThread(new ActionSaveSectionFieldsEditionsFromItemList(activityItems, new ItemService(app).retrieveById(3001), facings, "3", null, "",
				row, (ItemsAdapterForRecyclerView) items.getAdapter(), "", "", (EditText) items.getChildAt(0).findViewById(R.id.editTextValue)));

		// The filter menu entry opens a dialog; since Cola now has an answer, it offers the
		// collected items.
		shadowOf(activityItems).clickMenuItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags);
		View collectedItems = waitFor(new Callable<View>() {
			public View call() {
				return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.collectedItems);
			}
		});
		assertEquals(View.VISIBLE, collectedItems.getVisibility());
	}

	/** The filter entry closes the search bar of a section run by search, and the menu it rebuilds does not open it again. */
	@Test
	public void theFilterEntryLeavesTheSearchBarOfASectionRunBySearchClosed() throws Exception {
		Section section = new SectionService(app).retrieveById(1000);
		// A section executed only by search opens with its search bar visible.
		section.setExecuteItemOnlyBySearch(true);
		new SectionService(app).update(section);
		ActivityItems activityItems = openItems();
		View searchLayout = activityItems.findViewById(R.id.searchLayoutMaterialDesign);
		assertEquals(View.VISIBLE, searchLayout.getVisibility());

		// The filter entry hides the search bar, and it is still hidden after the looper runs the
		// rebuilt menu.
		shadowOf(activityItems).clickMenuItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, searchLayout.getVisibility());
	}

	@Test
	public void anItemWithoutItsOwnPictureShowsTheWorkspaceDefaultImage() throws Exception {
		Section section = new SectionService(app).retrieveById(1000);
		// Item icons are shown, and the default image is a file Uri to a PNG under stubs, since no
		// item has a picture of its own.
		section.setShowItemIcon(true);
		new SectionService(app).update(section);
		SystemParameters systemParameters = new SystemParametersService(app).getSystemParameters();
		systemParameters.setUrlItemImageDefault("file://" + new File("stubs/syncserver/media/item-default.png").getAbsolutePath());
		new SystemParametersService(app).update(systemParameters);

		RecyclerView items = openItems().findViewById(R.id.itemsRecyclerView);
		// Row 0's icon, loaded asynchronously from the default image.
		ImageView icon = items.getChildAt(0).findViewById(R.id.itemIcon);
		// the image loader hands its results over in batches, 200 ms apart
		assertTrue(waitFor(() -> {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			return icon.getDrawable();
		}) instanceof BitmapDrawable);
	}

	/**
	 * The check waitUntil polls.
	 */
	private interface Condition {
		boolean holds();
	}

	/**
	 * Idles the main looper and yields until the condition holds, failing after 10 seconds.
	 */
	private static void waitUntil(Condition condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the items did not show");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}
}
