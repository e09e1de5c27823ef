package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.view.ActivityLocationDisclosure;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.util.List;

/**
 * Opens the fields screen of the current item of the section at the given page (1 is the first).
 * The fields of the activity are loaded into the manager, where the expressions read them. A section
 * with fields that need the location first shows the location disclosure while the permission is
 * missing (it comes back here through request 6000).
 */
public class ActionShowFields extends LinkedAction {

	private final int page;
	private final byte processingDialogMode;
	private final boolean keepCurrentComponents;
	private final Section section;
	private boolean mustBackToSectionsAndConference;
	private boolean finishActivity;

	public ActionShowFields(Activity activity, int page, byte processingDialogMode, boolean keepCurrentComponents, Section section) {
		super(activity, true);
		this.page = page;
		this.processingDialogMode = processingDialogMode;
		this.keepCurrentComponents = keepCurrentComponents;
		this.section = section;
	}

	@Override
	public void doAction() {
		if (getProcessingDialog() != null) {
			setProcessingDialogMode(processingDialogMode);
		}
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		if (new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity())
				.mustShowLocationPermissionDisclosureOnShowFields(taskExecutionManager.getCurrentActivityTask(), section)) {
			Intent intent = new Intent(getActivity(), ActivityLocationDisclosure.class);
			intent.putExtra("mode", 4);
			getResult().setIntent(intent);
			return;
		}

		List<Field> activityFields = new FieldService(getActivity()).retrieveActivityTaskSectionFields(taskExecutionManager.getCurrentActivityTask())
				.getQueryResult();
		taskExecutionManager.setCurrentActivityFields(activityFields);
		if (!keepCurrentComponents) {
			taskExecutionManager.setCurrentComponents(null);
		}
		taskExecutionManager.setCurrentPage(page);

		Intent intent = new Intent(getActivity(), ActivityFields.class);
		intent.putExtra(ActivityFields.ID_EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE, mustBackToSectionsAndConference);
		getResult().setIntent(intent);
		getResult().setFinishActivity(finishActivity);
	}

	public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}

	public void setFinishActivity(boolean finishActivity) {
		this.finishActivity = finishActivity;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
