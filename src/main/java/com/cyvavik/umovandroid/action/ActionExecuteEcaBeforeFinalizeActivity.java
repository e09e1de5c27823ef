/*
 * Runs the before-finalize ECA event and uses its answer to decide whether finalization goes on to
 * ActionFinalizeActivityTask5PostConfirmation or stops with a message. The answer's content is
 * read as XML into an EcaDefaultResult. The payment flag set on this action is forwarded to the
 * next action when it is built.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.thoughtworks.xstream.XStream;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventBeforeFinalizeActivity;
import com.cyvavik.umovandroid.model.eca.EcaDefaultResult;

public class ActionExecuteEcaBeforeFinalizeActivity extends LinkedAction implements EcaFlowBehavior {
	private boolean activityTaskFinalizationFromPaymentSuccess;

	public ActionExecuteEcaBeforeFinalizeActivity(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		EcaManager ecaManager = new EcaManager(getActivity());
		ecaManager.run(new EcaPlatformEventBeforeFinalizeActivity(this), getActivity());
	}

	@Override
	public void doActionFlow(Result result, boolean isReject) {
		// Decision table: a null result or a rejected one proceeds; content that cannot be parsed
		// shows the raw result message and sets no next action; code 200 proceeds; any other code,
		// for example 500, shows the parsed message and stops.
		if (result != null && !isReject) {
			EcaDefaultResult defaultResult = getEcaDefaultResult(result);
			if (defaultResult == null) {
				getResult().setMessage(result.getMessage());
			} else {
				if (defaultResult.getCode() == 200) {
					getResult().setNextAction(getActionFinalizeActivityTask5PostConfirmation());
				} else {
					getResult().setMessage(defaultResult.getMessage());
				}
			}
		} else {
			getResult().setNextAction(getActionFinalizeActivityTask5PostConfirmation());
		}
	}

	@Override
	public LinkedAction getAction() {
		return this;
	}

	public Context getContext() {
		return getActivity();
	}

	public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
		this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
	}

	/**
	 * Builds the next action and copies the payment flag onto it, so the flag must be set before
	 * doActionFlow runs.
	 */
	private ActionFinalizeActivityTask5PostConfirmation getActionFinalizeActivityTask5PostConfirmation() {
		ActionFinalizeActivityTask5PostConfirmation actionFinalizeActivityTask5PostConfirmation =
				new ActionFinalizeActivityTask5PostConfirmation(getActivity());
		actionFinalizeActivityTask5PostConfirmation.setActivityTaskFinalizationFromPaymentSuccess(activityTaskFinalizationFromPaymentSuccess);
		return actionFinalizeActivityTask5PostConfirmation;
	}

	@Override
	public void saveStateForRestore() {
		//nothing
	}

	@Override
	public void undoAction() {
		//nothing
	}

	/**
	 * Uses XStream's default security setup, allows only EcaDefaultResult, and maps the root
	 * element "result" onto it. Any exception while parsing is printed and turned into null, which
	 * doActionFlow treats as content it could not parse.
	 */
	private EcaDefaultResult getEcaDefaultResult(Result result) {
		try {
			EcaDefaultResult ecaDefaultResult;
			XStream xStream = new XStream();
			XStream.setupDefaultSecurity(xStream);
			xStream.allowTypes(new Class[]{EcaDefaultResult.class});
			xStream.alias("result", EcaDefaultResult.class);
			ecaDefaultResult = (EcaDefaultResult) xStream.fromXML(result.getContent());
			return ecaDefaultResult;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
