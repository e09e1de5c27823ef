/*
 * Carries the outcome of a constraint check (pass or fail, an optional message and an optional
 * redirection action) and turns it into an ActionResult for the action being run. A passing result
 * converts to a fresh ActionResult with nothing set. A failing one marks the action undone. It
 * then either shows the message and redirects after the message is dismissed, or redirects at once
 * when there is no message.
 */
package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.ActionResult;
import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * Result do ActionConstraint
 *
 */
public class ActionConstraintResult {

	private String message;
	private LinkedAction redirectionAction;
	private boolean validated;

    /**
     * Converte para um ActionResult executável em uma LinkedAction
     *
     * @param linkedAction        LinkedAction
     * @return ActionResult
     */
    public ActionResult convertToActionResult(LinkedAction linkedAction) {
        // When validated, this result is returned with its default values, so a passing check lets
        // the action go on.
        ActionResult actionResult = new ActionResult();
        if (!isValidated()) {
            actionResult.setUndo(true);
            if (getMessage() != null) {
                actionResult.setMessage(new ActionMessage(null, getMessage(), convertValidatorRedirectionToMessageCallback(linkedAction)));
            } else {
                // With no message there is nothing to dismiss, so the redirection becomes the next
                // action right away; it is null if none was set.
                actionResult.setNextAction(getRedirectionAction());
            }
        }

        return actionResult;
    }

	/**
	 * Defaults to a passing result with no message.
	 */
	public ActionConstraintResult() {
		this(true);
	}

	public ActionConstraintResult(boolean validated) {
		this(validated, null);
	}

	public ActionConstraintResult(boolean validated, String message) {
		this.validated = validated;
		this.message = message;
	}

    private ActionMessage.ActionMessageCallback convertValidatorRedirectionToMessageCallback(final LinkedAction linkedAction) {
        return new ActionMessage.ActionMessageCallback() {

            @Override
            public void onMessageDismissed(boolean ok) {
                // setar a proxima acao
                linkedAction.getResult().setNextAction(getRedirectionAction());
            }

        };
    }

	public String getMessage() {
		return message;
	}

	public LinkedAction getRedirectionAction() {
		return redirectionAction;
	}

	public boolean isValidated() {
		return validated;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRedirectionAction(LinkedAction redirectionAction) {
		this.redirectionAction = redirectionAction;
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
	}

}
