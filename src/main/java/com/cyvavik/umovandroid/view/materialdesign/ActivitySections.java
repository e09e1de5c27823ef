/*
 * Shows the sections of the activity task being executed, taken from the shared
 * TaskExecutionManager singleton, as a vertical list under a collapsed app bar that holds the
 * location icon and description. onCreateBusiness binds the views and reads the execution state
 * extra, then loads the header, collapses the toolbar and builds the adapter, in that order.
 * onStart refreshes that adapter, so it relies on showSections having run first. The options menu
 * starts the check-data, finalize and share-data actions, and its items are shown or hidden
 * depending on the sections and the activity's share-data type.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionBackToActivities;
import com.cyvavik.umovandroid.action.ActionCheckData;
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask1PrePhotos;
import com.cyvavik.umovandroid.action.ActionValidadeActivityShareData;
import com.cyvavik.umovandroid.adapter.materialdesign.SectionsAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActivitySections extends TTActionBarActivity {

	/**
	 * Intent extra key; its value is read back as a Serializable ExecutionState and passed
	 * unchanged to the sections adapter.
	 */
	public static final String ID_EXTRA_EXECUTION_STATE = "com.cyvavik.umovandroid.view.ActivitySectionsMD.executionState";

	/**
	 * These are item positions, not ids: onPrepareOptionsMenu uses menu.getItem(index), so they
	 * must follow the item order in menu_activity_sections_md.
	 */
	private static final int MENU_CHECK_DATA = 0;
	private static final int MENU_FINALIZE_ACTIVITY_TASK = 1;
	private static final int MENU_SHARE_DATA = 2;

	private RecyclerView recyclerViewSections;
	private TextView locationDescription;
	private ImageView locationIcon;
	private AppBarLayout appbar;
	private SectionsAdapter sectionsAdapter;
	private List<Section> currentSections;
	private ExecutionState executionState;
	private MultimediaLinksService multimediaLinksService;
	
	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sections_md);
		// The back button shows the current activity task's description and runs
		// ActionBackToActivities when pressed.
		setActionBarBackButton(TaskExecutionManager.getInstance().getCurrentActivityTask().getDescription(), new ActionBackToActivities(this));
		multimediaLinksService = new MultimediaLinksService(this);
		locationIcon = (ImageView) findViewById(R.id.locationIcon);
		locationDescription = (TextView) findViewById(R.id.locationDescription);
		appbar = (AppBarLayout) findViewById(R.id.appbar);
		recyclerViewSections = (RecyclerView) findViewById(R.id.recyclerViewSections);
		// This is null when the launching intent has no such extra, and it is passed to the
		// adapter as it is.
		executionState = (ExecutionState) getIntent().getSerializableExtra(ID_EXTRA_EXECUTION_STATE);
		// The list reference is kept for both the adapter and isAllSectionsAreConsultation, so
		// both see the same sections.
		currentSections = TaskExecutionManager.getInstance().getCurrentSections();
		loadHeaderData();
		collapseToolbar();
		showSections();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_sections_md, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including an unrecognised id, is consumed with true after the superclass has
		// seen it.
		super.onOptionsItemSelected(item);
		int itemId = item.getItemId();
		if (itemId == R.id.menu_activity_sections_md_finalize_activity_task) {
			new ActionFinalizeActivityTask1PrePhotos(ActivitySections.this).execute();
		} else if (itemId == R.id.menu_activity_sections_md_check_data) {
			new ActionCheckData(ActivitySections.this, ActivityCheckDataPreviousFlow.UNSPECIFIED, false).execute();
		} else if (itemId == R.id.menu_activity_sections_md_share_data) {
			new ActionValidadeActivityShareData(ActivitySections.this).execute();
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.getItem(MENU_CHECK_DATA).setTitle(LanguageService.getValue(ActivitySections.this, "general.showSummaryOfInformedData"));
		menu.getItem(MENU_CHECK_DATA).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_collected_items"));
		menu.getItem(MENU_FINALIZE_ACTIVITY_TASK).setTitle(LanguageService.getValue(ActivitySections.this, "general.finalizeActivity"));
		menu.getItem(MENU_FINALIZE_ACTIVITY_TASK).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_check"));
		
		// ocultando os botões do menu de opções quando todas as seções são de consulta
		menu.getItem(MENU_CHECK_DATA).setVisible(!isAllSectionsAreConsultation());
		menu.getItem(MENU_FINALIZE_ACTIVITY_TASK).setVisible(!isAllSectionsAreConsultation());
		// Offered where the activity's share-data setting asks for it.
		menu.getItem(MENU_SHARE_DATA).setVisible(TaskExecutionManager.getInstance().getCurrentActivityTask().getShareDataType() != 0);
		
		return true;
	}
	
	private void loadHeaderData() {
		// Loads the task's icon from its download URL, or the system's default location image when
		// that cannot be used.
		multimediaLinksService.setImageByUrlOrDefaultImage(systemParametersService.getSystemParameters().getUrlLocationImageDefault(),
					TaskExecutionManager.getInstance().getCurrentTask().getUrlIconDownload(), locationIcon, false, 0, 0, 0);
		locationDescription.setText(TaskExecutionManager.getInstance().getCurrentTask().getLocation().getDescription());
		customThemeParser.applyTextColorByButtonsGroup(locationDescription, false);
		
		// The header is hidden only when activity types are shown, the type is found and its flag
		// is off; if retrieveById returns null, the header stays visible.
		if (systemParametersService.getSystemParameters().isShowActivityType()) {
			ActivityType activityType = new ActivityTypeService(ActivitySections.this).retrieveById(TaskExecutionManager.getInstance().getCurrentActivityTask().getActivityTypeId());
			if (activityType != null && !activityType.isShowHeaderDataLocationAndTask()) {
				locationIcon.setVisibility(View.GONE);
				locationDescription.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The list is redrawn on every start, so section rows reflect data changed while this
		// screen was stopped.
		sectionsAdapter.notifyDataSetChanged();
	}
	
	private void collapseToolbar() {
		// The first false collapses the bar, and the second false skips the animation.
		appbar.setExpanded(false, false);
	}
	
	private void showSections() {
		sectionsAdapter = new SectionsAdapter(ActivitySections.this, currentSections, executionState);
		recyclerViewSections.setLayoutManager(new LinearLayoutManager(this));
		recyclerViewSections.setAdapter(sectionsAdapter);
	}
	
	/**
	 * An empty list returns true, so with no sections the check-data and finalize items are
	 * hidden; with sections [consultation, editable], the loop stops at the second one and returns
	 * false.
	 */
	public boolean isAllSectionsAreConsultation() {
		for (Section section : currentSections) {
			if(!section.isConsultationSection())
				return false;
		}
		
		return true;
	}
}
