package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Third step of finalizing: the user confirms; yes goes on to the ECA event before finalizing and
 * from there to ActionFinalizeActivityTask5PostConfirmation.
 */
public class ActionFinalizeActivityTask3Confirmation extends LinkedAction {

	public ActionFinalizeActivityTask3Confirmation(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		getResult().setMessage(new ActionMessage("", getActivity().getString(R.string.confirmFinalizeActivity), ActionMessageType.CONFIRMATION,
				new ActionMessage.ActionMessageCallback() {
					@Override
					public void onMessageDismissed(boolean confirmed) {
						if (confirmed) {
							getResult().setNextAction(new ActionExecuteEcaBeforeFinalizeActivity(getActivity()));
						}
					}
				}));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
