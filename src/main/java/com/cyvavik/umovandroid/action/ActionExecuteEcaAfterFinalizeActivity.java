/*
 * Runs the after-finalize ECA event for a finished activity and, when that flow continues here,
 * clears the historicals that were moved and chains ActionManageSyncOptionsAfterFinalizeActivity.
 * The payment flag, WhatsApp data and public link are held only to be passed on to that next
 * action. Call their setters before doActionFlow runs, because their values are copied at that
 * moment.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterFinalizeTask;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;

import java.util.List;

public class ActionExecuteEcaAfterFinalizeActivity extends LinkedAction implements EcaFlowBehavior {
	/**
	 * Historicals handed in by the caller and deleted through the service once the ECA flow calls
	 * back.
	 */
	private final List<ActivityHistorical> activityHistoricals;
	private final DataResult<Task> activityFinalizedSuccessfully;
	private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
	private boolean activityTaskFinalizationFromPaymentSuccess;
	private WhatsAppMessageData whatsAppMessageData;
	private String publicLinkUrlFromTask;

	public ActionExecuteEcaAfterFinalizeActivity(Activity activity,
												 DataResult<Task> activityFinalizedSuccessfully,
												 List<ActivityHistorical> activityHistoricals) {
		super(activity);
		this.activityFinalizedSuccessfully = activityFinalizedSuccessfully;
		this.activityHistoricals = activityHistoricals;
		// getContext() returns getActivity(), so this relies on super(activity) having stored the
		// activity first.
		activityHistoricalReadyToBeSentService =
				new ActivityHistoricalReadyToBeSentService(getContext());
	}

	@Override
	public void doAction() {
		EcaManager ecaManager = new EcaManager(getActivity());
		// The event is built with this action as its EcaFlowBehavior, and doActionFlow is where
		// the chain continues.
		ecaManager.run(new EcaPlatformEventAfterFinalizeTask(this), getActivity());
	}

	@Override
	public void doActionFlow(Result result, boolean isRejected) {
		// Both result and isRejected are ignored here, so the deletion and the chaining happen
		// whatever the ECA outcome was.
		activityHistoricalReadyToBeSentService.deleteMovedHistoricals(activityHistoricals);

		ActionManageSyncOptionsAfterFinalizeActivity actionNext = new
				ActionManageSyncOptionsAfterFinalizeActivity(getActivity(),
				activityFinalizedSuccessfully);
		// These values are copied now, so a setter called after this point never reaches the next
		// action.
		actionNext.setActivityTaskFinalizationFromPaymentSuccess(activityTaskFinalizationFromPaymentSuccess);
		actionNext.setWhatsAppMessageData(whatsAppMessageData);
		actionNext.setPublicLinkUrlFromTask(publicLinkUrlFromTask);

		getResult().setNextAction(actionNext);
	}

	@Override
	public LinkedAction getAction() {
		return this;
	}

	public Context getContext() {
		return getActivity();
	}

	@Override
	public void saveStateForRestore() {
		//nothing
	}

	@Override
	public void undoAction() {
		//nothing
	}

	public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
		this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
	}

	public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData) {
		this.whatsAppMessageData = whatsAppMessageData;
	}

	public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
		this.publicLinkUrlFromTask = publicLinkUrlFromTask;
	}
}
