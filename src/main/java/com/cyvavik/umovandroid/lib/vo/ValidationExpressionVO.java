/*
 * Extends a stored expression with what happens when it evaluates to false: an action code, a
 * message and how it is shown, and conditions on running it. Apart from the clone override and
 * mustBlockIfReturnsFalse, it only holds state.
 */
package com.cyvavik.umovandroid.lib.vo;

/**
 * A validation expression. whatDoIfReturnsFalse: 1 warns with the message, 2 blocks (or hides the
 * activity or item at the moments that show them), 8 finalizes the task and 9 the activity task.
 */
public class ValidationExpressionVO extends ExpressionVO {

	private int whatDoIfReturnsFalse;
	private String validationMessage;
	private boolean playAlertOnError;
	private boolean executeOnlyIfFieldIsVisible;
	private boolean clearFieldsOfLastShowedPageWhenValidationIsFalse;
	private boolean showMessageAsToast;
	private String negativeOrPositiveSentence;

	/**
	 * The parent's clone copies every field, this class's included, and resets id to 0.
	 * Object.clone keeps the runtime class, so the cast holds. String fields are shared with the
	 * original.
	 */
	@Override
	public ValidationExpressionVO clone() {
		return (ValidationExpressionVO) super.clone();
	}

	/**
	 * True only for code 2, so a warning (1) or finalizing (8, 9) answers false here.
	 */
	public boolean mustBlockIfReturnsFalse() {
		return whatDoIfReturnsFalse == 2;
	}

	public int getWhatDoIfReturnsFalse() {
		return whatDoIfReturnsFalse;
	}

	public void setWhatDoIfReturnsFalse(int whatDoIfReturnsFalse) {
		this.whatDoIfReturnsFalse = whatDoIfReturnsFalse;
	}

	public String getValidationMessage() {
		return validationMessage;
	}

	public void setValidationMessage(String validationMessage) {
		this.validationMessage = validationMessage;
	}

	public boolean isPlayAlertOnError() {
		return playAlertOnError;
	}

	public void setPlayAlertOnError(boolean playAlertOnError) {
		this.playAlertOnError = playAlertOnError;
	}

	public boolean isExecuteOnlyIfFieldIsVisible() {
		return executeOnlyIfFieldIsVisible;
	}

	public void setExecuteOnlyIfFieldIsVisible(boolean executeOnlyIfFieldIsVisible) {
		this.executeOnlyIfFieldIsVisible = executeOnlyIfFieldIsVisible;
	}

	public boolean isClearFieldsOfLastShowedPageWhenValidationIsFalse() {
		return clearFieldsOfLastShowedPageWhenValidationIsFalse;
	}

	public void setClearFieldsOfLastShowedPageWhenValidationIsFalse(boolean clearFieldsOfLastShowedPageWhenValidationIsFalse) {
		this.clearFieldsOfLastShowedPageWhenValidationIsFalse = clearFieldsOfLastShowedPageWhenValidationIsFalse;
	}

	public boolean isShowMessageAsToast() {
		return showMessageAsToast;
	}

	public void setShowMessageAsToast(boolean showMessageAsToast) {
		this.showMessageAsToast = showMessageAsToast;
	}

	public String getNegativeOrPositiveSentence() {
		return negativeOrPositiveSentence;
	}

	public void setNegativeOrPositiveSentence(String negativeOrPositiveSentence) {
		this.negativeOrPositiveSentence = negativeOrPositiveSentence;
	}
}
