/*
 * Loads the collected data of the current task, activity task and historical through the data
 * checking service. It then walks the views that DataCheckingService returns and joins their
 * texts, after the task and activity descriptions, into one plain-text share chooser returned as
 * the result intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.DataCheckingService;

/**
 * Shares the data informed in the current activity, as the summary of the data check prints it,
 * through the share sheet.
 */
public class ActionShareDataAsPrint extends LinkedAction {

	public ActionShareDataAsPrint(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ActionCheckData.createDataCheckingService(getActivity()).loadCollectedDataDetails(taskExecutionManager.getCurrentTask(),
				taskExecutionManager.getCurrentActivityTask(), taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager);
		StringBuilder text = new StringBuilder();
		text.append(taskExecutionManager.getCurrentTask().getDescription()).append('\n');
		text.append(taskExecutionManager.getCurrentActivityTask().getDescription()).append('\n');
		// The views are read only after the load above has run.
		for (Object view : DataCheckingService.getViews()) {
			appendTexts(DataCheckingService.getView(view, getActivity()), text);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// trim drops the trailing line break left by the last appended text.
		send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		getResult().setIntent(Intent.createChooser(send, getActivity().getString(R.string.shareDataTitle)));
	}

	/**
	 * Walks the tree depth first: a TextView adds its text and a line break, a ViewGroup recurses
	 * over its children in order, and any other view adds nothing. A group holding labels "Qty"
	 * and "3" adds "Qty\n3\n".
	 */
	private void appendTexts(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				appendTexts(group.getChildAt(i), text);
			}
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
