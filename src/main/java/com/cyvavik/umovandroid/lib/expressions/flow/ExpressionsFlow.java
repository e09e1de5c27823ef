/*
 * Carries the outcome of running expressions: a flow code, a message, alert, toast and
 * clear-fields flags, and a boolean result. mergeExpressionsFlow folds two flows into a new one. A
 * code of 3 on either side wins, then any other pair not made only of 1s and 2s gives 0, two 2s
 * join their messages, and a 1 with a 2 gives the 2's message and alert. The merge also ORs the
 * clear-fields flags, ANDs the toast flags and turns the result false if either side's result is
 * false.
 */
package com.cyvavik.umovandroid.lib.expressions.flow;

import com.cyvavik.umovandroid.lib.expressions.result.BooleanResult;

public class ExpressionsFlow {

	private boolean playAlert;
	private boolean showMessageAsToast;
	/**
	 * Merge replaces this default only when either input result is false, so a merged flow
	 * otherwise reports valid true.
	 */
	private BooleanResult booleanResult = BooleanResult.createValidResult(true);
	private byte flow;
	private boolean clearFieldsOfLastShowedPage;
	private String message = "";
	
	public static ExpressionsFlow mergeExpressionsFlow(ExpressionsFlow expressionsFlowPrevious, ExpressionsFlow expressionsFlowAtual) {
		boolean clearFieldsOfLastShowedPage = expressionsFlowPrevious.isClearFieldsOfLastShowedPage() || expressionsFlowAtual.isClearFieldsOfLastShowedPage();
		
		String theMessage = "";
		boolean playAlertTheSame; 
		byte theFlow;
		
		// Previous is tested first, so when both flows are 3 the previous message and alert win.
		if (expressionsFlowPrevious.getFlow() == 3) {
			
			theFlow = 3;
			theMessage = expressionsFlowPrevious.getMessage();
			playAlertTheSame = expressionsFlowPrevious.isPlayAlert();
			
		} else if (expressionsFlowAtual.getFlow() == 3) {

			theFlow = 3;
			theMessage = expressionsFlowAtual.getMessage();
			playAlertTheSame = expressionsFlowAtual.isPlayAlert();
			
		} else if (expressionsFlowPrevious.getFlow() == 1 && expressionsFlowAtual.getFlow() == 1) {

			theFlow = 1;
			playAlertTheSame = false;
			
		} else if (expressionsFlowPrevious.getFlow() == 2 && expressionsFlowAtual.getFlow() == 2) {

			theFlow = 2;
			// E.g. messages "A" and "B" give "A\n\nB", and an alert plays if either side asked for
			// one.
			theMessage = createOneMessageFromTwo(expressionsFlowPrevious.getMessage(), expressionsFlowAtual.getMessage()); 
			playAlertTheSame = expressionsFlowPrevious.isPlayAlert() || expressionsFlowAtual.isPlayAlert();
			
		} else if (expressionsFlowPrevious.getFlow() == 1 && expressionsFlowAtual.getFlow() == 2) {

			theFlow = 2;
			theMessage = expressionsFlowAtual.getMessage();
			playAlertTheSame = expressionsFlowAtual.isPlayAlert();
			
		} else if (expressionsFlowPrevious.getFlow() == 2 && expressionsFlowAtual.getFlow() == 1) {

			theFlow = 2;
			theMessage = expressionsFlowPrevious.getMessage();
			playAlertTheSame = expressionsFlowPrevious.isPlayAlert();
			
		} else {
			
			// Reached by any pair that is neither all 1s and 2s nor has a 3, e.g. 0 with 2, giving
			// code 0, message "" and no alert.
			playAlertTheSame = false;
			theFlow = 0;
			
		}

		ExpressionsFlow flowAux = new ExpressionsFlow(theFlow, theMessage, playAlertTheSame, clearFieldsOfLastShowedPage);
		// Both inputs must want a toast. A default-constructed flow has the flag false, so merging
		// with one turns the toast off.
		if (expressionsFlowPrevious.isShowMessageAsToast() && expressionsFlowAtual.isShowMessageAsToast()) {
			flowAux.setShowMessageAsToast(true);
		} else {
			flowAux.setShowMessageAsToast(false);
		}
		
		if (expressionsFlowPrevious.getBooleanResult().isFalse() || expressionsFlowAtual.getBooleanResult().isFalse()) {
			flowAux.setBooleanResult(BooleanResult.createValidResult(false));
		}
		
		return flowAux;
	}
	
	/**
	 * Unlike the other constructors, this one leaves showMessageAsToast false, the flow code 0 and
	 * the message "".
	 */
	public ExpressionsFlow() {
		super();
	}


	public ExpressionsFlow(byte flow, String message) {
		this(flow, message, false, false);
	}

	public ExpressionsFlow(byte flow, String message, boolean playAlert) {
		this(flow, message, playAlert, false);
	}
	
	public ExpressionsFlow(byte flow, String message, boolean playAlert, boolean clearFieldsOfLastShowedPage) {
		super();
		this.message = message;
		this.flow = flow;
		this.playAlert = playAlert;
		this.clearFieldsOfLastShowedPage = clearFieldsOfLastShowedPage;
		this.showMessageAsToast = true;
	}

	/**
	 * Empty parts are not skipped: "" and "B" give "\n\nB".
	 */
	private static String createOneMessageFromTwo(String expressionMessagePrevious, String expressionMessage) {
		StringBuffer message = new StringBuffer();
		message.append(expressionMessagePrevious);
		message.append("\n\n");
		message.append(expressionMessage);
		return message.toString();
	}


	public BooleanResult getBooleanResult() {
		return booleanResult;
	}


	public byte getFlow() {
		return flow;
	}


	public String getMessage() {
		return message;
	}

	public boolean isClearFieldsOfLastShowedPage() {
		return clearFieldsOfLastShowedPage;
	}
	
	public boolean isPlayAlert() {
		return playAlert;
	}


	public boolean isShowMessageAsToast() {
		return showMessageAsToast;
	}

	public void setBooleanResult(BooleanResult booleanResult) {
		this.booleanResult = booleanResult;
	}


	public void setClearFieldsOfLastShowedPage(boolean clearFieldsOfLastShowedPage) {
		this.clearFieldsOfLastShowedPage = clearFieldsOfLastShowedPage;
	}


	public void setShowMessageAsToast(boolean showMessageAsToast) {
		this.showMessageAsToast = showMessageAsToast;
	}
	
}
