/*
 * Fails an action during downtime with a localized message and a redirection to the downtime
 * action. It uses the activity given at construction rather than the linked action's, and builds a
 * new service on each call.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionDowntime;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.DowntimeService;

/**
 * Validação de: Downtime
 *
 */
public class DowntimeConstraint implements ActionConstraint {

	private Activity context;

	public DowntimeConstraint(Activity context) {
		this.context = context;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action) {

		DowntimeService downtimeService = new DowntimeService(context);

		// A true answer from checkDowntime lets the action pass.
		if (downtimeService.checkDowntime()) {
			return new ActionConstraintResult(true);
		}
		else {
			ActionConstraintResult result = new ActionConstraintResult(false, context.getString(R.string.downtimeMessage));
			result.setRedirectionAction(new ActionDowntime(context));

			return result;

		}
	}
}
