/*
 * Main task list: tasks are grouped into ViewPager pages, with one TaskFragment for each activity
 * type that has tasks and a TabLayout mirroring the pages, or a single untabbed page. The
 * navigation drawer stores the action of a tapped row and runs it only after the drawer has
 * closed. In onStart the screen registers itself with the MediaSyncController singleton, which
 * shows the media upload count in an indefinite snackbar. The same snackbar covers data extraction
 * while touches are blocked. The selected tab index is stored through AppRuntime so that it
 * survives reloads, and onCreateBusiness runs the actions requested by intent extras only after
 * the tasks are loaded.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionDebug;
import com.cyvavik.umovandroid.action.ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask;
import com.cyvavik.umovandroid.action.ActionExit;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionShowNotificationDialog;
import com.cyvavik.umovandroid.action.ActionShowPublicLinkUrlFromTask;
import com.cyvavik.umovandroid.action.ActionVerifyIfThereAreDataToExtract;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.adapter.MenuAdapter;
import com.cyvavik.umovandroid.adapter.materialdesign.TaskFragmentStatePagerAdapter;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManager;
import com.cyvavik.umovandroid.fragment.materialdesign.FragmentInterface;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.ExecutePrintLabelStructuralFunctionService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.sync.MediaCallbackToShowStatusOnTasksScreen;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActivityTasks extends TTActionBarActivity implements AdapterView.OnItemClickListener, MediaCallbackToShowStatusOnTasksScreen {

	/**
	 * These are item positions used with menu.getItem, so they must match the item order in
	 * menu_activity_tasks_md.
	 */
	private static final int MENU_SEARCH_TASK = 0;
	private static final int MENU_SYNC = 1;
	public static final int MENU_EXPAND_ALL_TASKS = 2;
	public static final int MENU_COLLAPSE_ALL_TASKS = 3;
	public static final int MENU_DEBUG = 4;

	public static final String EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID = "mandatoryAsFirstExecutionSideMenuActivityTaskId";
	public static final String EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS = "showPushNotificationMessageAfterShowTasks";
	public static final String EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK = "showPublicLinkUrlFromTask";

	private Snackbar snackbar;
	private FeatureToggle featureToggle;
	/**
	 * Set by onItemClick, then run and cleared in onDrawerClosed.
	 */
	private LinkedAction menuAction;
	private ImageView logo;
	private TabLayout activitiesTypeTabLayout;
	private TextView activityTypeDescription;
	private ActivityTypeService activityTypeService;
	private ViewPager viewPager;
	private TaskFragmentStatePagerAdapter fragmentStatePagerAdapterTasks;
	private SettingsProperties settingsProperties;
	private MenuAdapter menuAdapter;
	private AppRuntime appRuntime;
	private AppBarLayout appBarLayout;

	/**
	 * A new adapter is built on each call, so a reload replaces every page. Every path adds at
	 * least one page: activity types disabled, WITHOUT_TABS, no types, or no type with tasks each
	 * fall back to a single page. The tab index is the type's position in the full list, so for
	 * types [A without tasks, B with tasks], B becomes pager page 0 with tab index 1.
	 */
	private void groupingTasks() {
		fragmentStatePagerAdapterTasks = new TaskFragmentStatePagerAdapter(getSupportFragmentManager());
		// Stays false when no type has tasks, which triggers the single-page fallback after the
		// loop.
		boolean hasAnyTasks = false;
		if (systemParametersService.getSystemParameters().isShowActivityType()) {
			if(systemParametersService.getSystemParameters().getTaskExhibitionType() == TasksExhibitionType.WITHOUT_TABS) {
				showTasksWithoutTabs();
			}else {
				// The description is shown only on the tabbed path; showTasksWithoutTabs hides it
				// again if a fallback follows.
				activityTypeDescription.setVisibility(TextView.VISIBLE);
				List<ActivityType> activitiesTypes = activityTypeService.getActivitiesTypes();
				if(activitiesTypes.isEmpty()) {
					showTasksWithoutTabs();
				}else {
					for (int i = 0; i < activitiesTypes.size(); i++) {
						ActivityType activityType = activitiesTypes.get(i);
						if (activityType.isHasTasks()) {
							hasAnyTasks = true;
							TaskFragment taskFragment = new TaskFragment();
							taskFragment.setActivityTasks(this);
							taskFragment.setTabIndex(i);
							taskFragment.setTabDescription(activityType.getDescription());
							taskFragment.setActivityType(activityType);
							fragmentStatePagerAdapterTasks.addFragment(taskFragment);
						}
					}
					if(!hasAnyTasks)
						showTasksWithoutTabs();
				}
			}
		}
		else {
			showTasksWithoutTabs();
		}
		
		viewPager.setAdapter(fragmentStatePagerAdapterTasks);
		activitiesTypeTabLayout.setupWithViewPager(viewPager);
		// The tab strip is hidden when there is exactly one page and shown for two or more.
		if(viewPager.getAdapter().getCount() == 1)
			activitiesTypeTabLayout.setVisibility(TabLayout.GONE);
		else
			activitiesTypeTabLayout.setVisibility(TabLayout.VISIBLE);
	}
	
	private void initializeConfiguratorSearch() {
		// The search manager field belongs to the superclass; it is configured here before any
		// page exists.
		itemsAndTasksSearchManager = new ItemsAndTasksSearchManager(this, findViewById(R.id.searchLayoutMaterialDesign), 0, null);
		itemsAndTasksSearchManager.doConfiguration();
	}

	private void loadHeaderLogo() {
		// The logo appears only when the feature toggle enables it; otherwise its view is removed
		// from the layout.
		if (featureToggleService.getFeatureToggle().isEnableLogoOnActivityTasks()) {
			logo.setImageBitmap(getMultimediaLinksService().getLogo("LOGO_2"));
		}else {
			logo.setVisibility(ImageView.GONE);
		}
	}

	private void selectTab() {
		// Restores the stored index. If it no longer fits, as with a stored 3 but only two tabs,
		// getTabAt returns null and the index resets to 0, which always exists because every
		// grouping adds at least one page.
		TabLayout.Tab tab = activitiesTypeTabLayout.getTabAt(appRuntime.getSelectedTabIndexTasksScreen());
		if(tab == null) {
			appRuntime.setSelectedTabIndexTasksScreen(0);
			tab = activitiesTypeTabLayout.getTabAt(appRuntime.getSelectedTabIndexTasksScreen());
		}
		tab.select();
	}

	private void setCurrentTabIndex(int index) {
		FragmentInterface fragment = getCurrentFragment(index);
		// Only fragment type 0, the TaskFragment, updates the stored tab, so other page types
		// leave the saved selection unchanged.
		if (fragment.getFragmentType() == 0) {
			appRuntime.setSelectedTabIndexTasksScreen(index);
		}
	}
	
	private void showMandatoryAsFirstExecutionSideMenuActivityTaskMessage() {
		// The action runs only when the extra is present, so a plain launch skips it.
		if (getIntent().hasExtra(EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID)) {
			long activityTaskId = getIntent().getLongExtra(EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID, 0);
			new ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(ActivityTasks.this, activityTaskId).execute();
		}
	}
	
	private void showPublicLinkUrlFromTask() {
		String name = getIntent().getStringExtra(EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK);
		// isEmpty covers both a missing extra (null) and an empty string.
		if (!TextUtils.isEmpty(name)) {
			// Runs on the calling thread instead of through execute().
			new ActionShowPublicLinkUrlFromTask(this, name).executeOnCurrentThread();
		}
	}
	
	private void showPushNotificationMessage() {
		if (getIntent().getBooleanExtra(EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS, false)) {
			new ActionShowNotificationDialog(this).executeOnCurrentThread();
		}
	}

	/**
	 * The single page gets tab index 0 and no activity type, so it is not bound to any one type.
	 */
	private void showTasksWithoutTabs() {
		activityTypeDescription.setVisibility(TextView.GONE);
		TaskFragment taskFragment = new TaskFragment();
		taskFragment.setActivityTasks(ActivityTasks.this);
		taskFragment.setTabIndex(0);
		fragmentStatePagerAdapterTasks.addFragment(taskFragment);
	}

	/**
	 * Acts only when the visible page is type 0, because the cast to TaskFragment depends on that
	 * type.
	 */
	public void clearFilterByRouteRadius(View view) {
		FragmentInterface fragment = getCurrentFragment(viewPager.getCurrentItem());
		if (fragment.getFragmentType() == 0) {
			((TaskFragment) fragment).clearFilterByRouteRadius();
		}
	}
	
	public void clearTasksSearch(View view) {
		FragmentInterface fragment = getCurrentFragment(viewPager.getCurrentItem());
		if (fragment.getFragmentType() == 0) {
			((TaskFragment) fragment).clearTasksSearch();
		}
	}
	
	public void closeAndClearMaterialDesignSearchLayout() {
		// The search text is cleared before the layout closes, so a later open starts empty.
		itemsAndTasksSearchManager.setValue("");
		super.closeMaterialDesignSearchLayout();
	}

	public void enableUserInteraction() {
		// Reverses showExtractionSnackBarAndDisableUserInteraction by removing the touch block and
		// dismissing the snackbar.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		snackbar.dismiss();
	}

	@Override
	public BaseAdapter getAdapterForNavigationDrawer() {
		return menuAdapter;
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return ActivityTasks.this;
	}

	/**
	 * The order matters: groupingTasks creates the tabs through setupWithViewPager, the icons are
	 * then applied to those tabs, and selectTab picks one of them.
	 */
	public void loadTasks() {
		groupingTasks();
		setActivityTypeIcons();
		selectTab();
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {

		setContentView(R.layout.activity_tasks_md);
		activityTypeService = new ActivityTypeService(this);
		logo = (ImageView) findViewById(R.id.logo);
		activityTypeDescription = (TextView) findViewById(R.id.activityTypeDescription);
		activitiesTypeTabLayout = (TabLayout) findViewById(R.id.tasksGroupingTabs);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		featureToggle = new FeatureToggleService().getFeatureToggle();
		appRuntime = new AppRuntime(this);
		// A single indefinite snackbar is reused for both extraction and media messages; its text
		// is set each time before it is shown.
		snackbar = createSnackBar("", Snackbar.LENGTH_INDEFINITE);
		settingsProperties = new SettingsPropertiesService(this).getSettingsProperties();

		MenuItemService menuItemService = new MenuItemService(this);

		List<MenuItem> menus = menuItemService.getMenuItems();
		menuAdapter = new MenuAdapter(this, menus);
		super.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
				// ignore
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The drawer's menu rows are refreshed while it slides, so they are current when
				// it opens.
				menuAdapter.notifyDataSetChanged();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// ignore
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// The stored action runs only once the drawer has fully closed, and it is then
				// cleared, so closing the drawer again without a selection runs nothing.
				if (menuAction != null) {
					menuAction.execute();
				}
				menuAction = null;
			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Extending TabLayoutOnPageChangeListener keeps the tab indicator in step with swipes, and
		// onPageSelected also stores the new index.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(activitiesTypeTabLayout) {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				setCurrentTabIndex(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

		});
		initializeConfiguratorSearch();
		loadHeaderLogo();
		loadTasks();
		// The actions below depend on the pages loaded just above.
		showMandatoryAsFirstExecutionSideMenuActivityTaskMessage();
		super.verifyAndroidPermissions();
		new ExecutePrintLabelStructuralFunctionService(this).callUmovPrinterLabelIfNecessary();
		showPushNotificationMessage();
		showPublicLinkUrlFromTask();
	}
	
	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int permission) {
		return new Runnable() {
			
			@Override
			public void run() {
				// The permission code is ignored; whichever permission is granted, the runnable
				// reruns the search manager's additional search.
				itemsAndTasksSearchManager.executeAdditionalSearch();			
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_activity_tasks_md, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 does nothing and leaves the drawer open; for any other row, the drawer closes
		// and that row's action waits for onDrawerClosed.
		if (position != 0) {
			super.closeDrawer();
			menuAction = ((MenuItem) (parent.getAdapter().getItem(position))).getAction();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press is handled; key repeats fall through to the superclass.
			if (e.getRepeatCount() == 0) {
				// Back is handled in priority order: open drawer, open search layout, then the
				// show-tasks mode. Mode 1 clears the search and returns false; with the login
				// screen disabled the app exits; otherwise the task moves to the back.
				if (isDrawerOpened()) {
					super.closeDrawer();
				} else if (materialDesignSearchLayoutOpenned) {
					super.closeMaterialDesignSearchLayout();
				} else {
					if (TaskExecutionManager.getModeShowTasks() == 1) {
						clearTasksSearch(null);
					} else if (settingsProperties.getLoginSettings().getNotShowLoginScreen()) {
						new ActionExit(this).execute();
						return true;
					} else {
						moveTaskToBack(true);
						return true;
					}
				}
				return false;
			}
		}
		return super.onKeyDown(keycode, e);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// The drawer toggle gets the first chance at an item, such as the home icon, when the
		// drawer is in use.
		if (isShowNavigationDrawer() && getActionBarDrawerToggle().onOptionsItemSelected(item)) {
			return true;
		}
		super.onOptionsItemSelected(item);

		int itemId = item.getItemId();
		if (itemId == R.id.menuSearchTask) {
			expandAppBar();
			if (materialDesignSearchLayoutOpenned) {
				super.closeMaterialDesignSearchLayout();
			} else {
				super.openMaterialDesignSearchLayout();
			}
		} else if (itemId == R.id.menuSync) {
			super.closeMaterialDesignSearchLayout();
			// In mode 1 the visible page's search is cleared before the sync starts.
			if (TaskExecutionManager.getModeShowTasks() == 1) {
				FragmentInterface fragment = getCurrentFragment(viewPager.getCurrentItem());
				if (fragment.getFragmentType() == 0) {
					((TaskFragment) fragment).clearTasksSearch();
				}
			}
			new ActionManualSync(this, true).execute(true);
		} else if (itemId == R.id.menuExpandAllTasks) {
			// Expand and collapse return false, so this activity does not consume them and they
			// stay available to fragments.
			return false;
		} else if (itemId == R.id.menuCollapseAllTasks) {
			return false;
		} else if (itemId == R.id.menuDebug) {
			new ActionDebug(this, true).execute(true);
		}
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.getItem(MENU_SEARCH_TASK).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(ActivityTasks.this, "task.searchTasks")));
		menu.getItem(MENU_SEARCH_TASK).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));
		menu.getItem(MENU_SEARCH_TASK).setVisible(!systemParametersService.getSystemParameters().isDisableSearchTasks());
		if (featureToggle.isHideSyncMenu()) {
			menu.getItem(MENU_SYNC).setVisible(false);
		} else {
			menu.getItem(MENU_SYNC).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(ActivityTasks.this, "general.sync")));
			menu.getItem(MENU_SYNC).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_sync"));
			menu.getItem(MENU_SYNC).setVisible(true);
		}
		menu.getItem(MENU_DEBUG).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("bug"));
		menu.getItem(MENU_DEBUG).setVisible(settingsProperties.isEnableDebugMenu());
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The check for data to extract runs on every resume, but only when automatic background
		// sync is enabled.
		if (systemParametersService.getSystemParameters().hasAutomaticBackgroundSync()) {
			new ActionVerifyIfThereAreDataToExtract(this).execute(true);
		}
		// The GPS radius alert check reads the intent that launched this screen.
		new TaskGPSExecutionService(this).checkMissingAlertsForTasksInsideOrOutsideExecutionRadius(getIntent());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		MediaSyncController mediaSyncController = MediaSyncController.getInstance(this);
		// Registered on each start; onDestroy removes the callback only if this instance is still
		// the one registered.
		mediaSyncController.setMediaCallbackToShowStatusOnTasksScreen(this);
	}

	@Override
	protected void onDestroy() {
		// A newer task list may have registered already; only this screen's own callback is released.
		MediaSyncController mediaSyncController = MediaSyncController.getInstance(this);
		if (mediaSyncController.getMediaCallbackToShowStatusOnTasksScreen() == this)
			mediaSyncController.setMediaCallbackToShowStatusOnTasksScreen(null);
		super.onDestroy();
	}
	
	public void reloadTasksAfterDataExtraction() {
		loadTasks();
		enableUserInteraction();
	}

	public void setActivityTypeDescription(String description) {
		activityTypeDescription.setText(description);
		customThemeParser.applyTextColorByButtonsGroup(activityTypeDescription, false);
	}

	public void showExtractionSnackBarAndDisableUserInteraction() {
		// FLAG_NOT_TOUCHABLE blocks all touches on the window until enableUserInteraction clears
		// it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		snackbar.setText(getResources().getString(R.string.updatingAppData));
		// The text is updated on every call, but show is called only when the snackbar is not
		// already visible.
		if (!snackbar.isShown())
			snackbar.show();
	}

	@Override
	public void showMediaStatus(int currentMediaNumber) {
		// For example, 3 produces the sendingMedias string followed by " (3)".
		snackbar.setText(this.getResources().getString(R.string.sendingMedias) + " (" + currentMediaNumber + ")");
		if (!snackbar.isShown()) {
			snackbar.show();
		}
	}

	@Override
	public void dismissMediaStatus() {
		snackbar.dismiss();
	}
	private void expandAppBar() {
        appBarLayout.setExpanded(true, true);
    }
	
	private FragmentInterface getCurrentFragment(int fragmentIndex) {
		// The index must be within the adapter's page count; the cast assumes the pager holds a
		// TaskFragmentStatePagerAdapter, which groupingTasks sets.
		return (FragmentInterface) ((TaskFragmentStatePagerAdapter) viewPager.getAdapter()).getItem(fragmentIndex);
	}
	
	private void setActivityTypeIcons() {
		activityTypeService.setActivityTypeIconsOnGroupingTasksTab(systemParametersService.getSystemParameters(), activitiesTypeTabLayout);
	}
	
	public void setTaskFragmentForItemsAndTasksSearchManagerMD(TaskFragment taskFragment) {
		itemsAndTasksSearchManager.setTaskFragment(taskFragment);
	}
	
	public void updateChatMessageStatusTaskList(String taskId, boolean isThereMessagesToSync) {
		// Always uses page 0, whichever tab is currently visible.
		TaskFragment fragment = (TaskFragment) fragmentStatePagerAdapterTasks.getItem(0);
		fragment.updateChatMessageStatusOnTaskList(taskId, isThereMessagesToSync);
	}
}
