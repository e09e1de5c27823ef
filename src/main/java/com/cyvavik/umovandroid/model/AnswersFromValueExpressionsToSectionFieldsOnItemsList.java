/*
 * Holds, for the section fields shown in an items list, the value that value expressions produced
 * for each of three components (read-only, edit text and logic) and whether validation expressions
 * hid each one. It has only getters and setters, so callers decide when each field is written and
 * read.
 */
package com.cyvavik.umovandroid.model;

/**
 * Respostas que as expressoes de valor dao aos campos de secao mostrados na lista de itens
 * (somente leitura, texto e logico), e se cada campo ficou oculto pelas expressoes de validacao.
 */
public class AnswersFromValueExpressionsToSectionFieldsOnItemsList {
	/**
	 * Every answer starts as an empty string, so reads before any expression runs give "" rather
	 * than null.
	 */
	private String readOnlyComponentAnswerFromValueExpression = "";
	private String editTextComponentAnswerFromValueExpression = "";
	private String logicComponentAnswerFromValueExpression = "";
	/**
	 * Only the edit text and logic components keep a last value set by value expressions separate
	 * from the answer; the read-only component has none.
	 */
	private String editTextComponentLastValueSettedByValueExpressions = "";
	private String logicComponentLastValueSettedByValueExpressions = "";
	/**
	 * The hidden flags start false, so each component counts as shown until a setter marks it
	 * hidden.
	 */
	private boolean readOnlyComponentHiddenAfterValidationExpression;
	private boolean editTextComponentHiddenAfterValidationExpression;
	private boolean logicComponentHiddenAfterValidationExpression;

	public String getEditTextComponentAnswerFromValueExpression() {
		return editTextComponentAnswerFromValueExpression;
	}

	public String getEditTextComponentLastValueSettedByValueExpressions() {
		return editTextComponentLastValueSettedByValueExpressions;
	}

	public String getLogicComponentAnswerFromValueExpression() {
		return logicComponentAnswerFromValueExpression;
	}

	public String getLogicComponentLastValueSettedByValueExpressions() {
		return logicComponentLastValueSettedByValueExpressions;
	}

	public String getReadOnlyComponentAnswerFromValueExpression() {
		return readOnlyComponentAnswerFromValueExpression;
	}

	public boolean isEditTextComponentHiddenAfterValidationExpression() {
		return editTextComponentHiddenAfterValidationExpression;
	}

	public boolean isLogicComponentHiddenAfterValidationExpression() {
		return logicComponentHiddenAfterValidationExpression;
	}

	public boolean isReadOnlyComponentHiddenAfterValidationExpression() {
		return readOnlyComponentHiddenAfterValidationExpression;
	}

	/**
	 * Accepts null, which replaces the empty default; the same holds for every string setter here.
	 */
	public void setEditTextComponentAnswerFromValueExpression(String editTextComponentAnswerFromValueExpression) {
		this.editTextComponentAnswerFromValueExpression = editTextComponentAnswerFromValueExpression;
	}

	public void setEditTextComponentHiddenAfterValidationExpression(boolean editTextComponentHiddenAfterValidationExpression) {
		this.editTextComponentHiddenAfterValidationExpression = editTextComponentHiddenAfterValidationExpression;
	}

	/**
	 * Stored separately from the answer, so updating one leaves the other unchanged.
	 */
	public void setEditTextComponentLastValueSettedByValueExpressions(String editTextComponentLastValueSettedByValueExpressions) {
		this.editTextComponentLastValueSettedByValueExpressions = editTextComponentLastValueSettedByValueExpressions;
	}

	public void setLogicComponentAnswerFromValueExpression(String logicComponentAnswerFromValueExpression) {
		this.logicComponentAnswerFromValueExpression = logicComponentAnswerFromValueExpression;
	}

	public void setLogicComponentHiddenAfterValidationExpression(boolean logicComponentHiddenAfterValidationExpression) {
		this.logicComponentHiddenAfterValidationExpression = logicComponentHiddenAfterValidationExpression;
	}

	public void setLogicComponentLastValueSettedByValueExpressions(String logicComponentLastValueSettedByValueExpressions) {
		this.logicComponentLastValueSettedByValueExpressions = logicComponentLastValueSettedByValueExpressions;
	}

	public void setReadOnlyComponentAnswerFromValueExpression(String readOnlyComponentAnswerFromValueExpression) {
		this.readOnlyComponentAnswerFromValueExpression = readOnlyComponentAnswerFromValueExpression;
	}

	/**
	 * Each hidden flag is independent; setting one leaves the other two as they were.
	 */
	public void setReadOnlyComponentHiddenAfterValidationExpression(boolean readOnlyComponentHiddenAfterValidationExpression) {
		this.readOnlyComponentHiddenAfterValidationExpression = readOnlyComponentHiddenAfterValidationExpression;
	}

}
