package com.cyvavik.umovandroid.model;

/**
 * Respostas ainda nao gravadas dos campos de secao mostrados na lista de itens.
 */
public class SectionFieldAnswersOnListItems {

	private String editTextAnswer;
	private boolean editTextAnswerChanged;
	private String logicAnswer;
	private boolean logicAnswerChanged;
	private String readOnlyAnswer;

	/**
	 * True when the user changed the edit text or the logic answer. The read-only answer does not
	 * count.
	 */
	public boolean editableFieldsAnswerWasChanged() {
		return editTextAnswerChanged || logicAnswerChanged;
	}

	public String getEditTextAnswer() {
		return editTextAnswer;
	}

	public String getLogicAnswer() {
		return logicAnswer;
	}

	public String getReadOnlyAnswer() {
		return readOnlyAnswer;
	}

	public boolean isEditTextAnswerChanged() {
		return editTextAnswerChanged;
	}

	public boolean isLogicAnswerChanged() {
		return logicAnswerChanged;
	}

	public void setEditTextAnswer(String editTextAnswer) {
		this.editTextAnswer = editTextAnswer;
	}

	public void setEditTextAnswerChanged(boolean editTextAnswerChanged) {
		this.editTextAnswerChanged = editTextAnswerChanged;
	}

	public void setLogicAnswer(String logicAnswer) {
		this.logicAnswer = logicAnswer;
	}

	public void setLogicAnswerChanged(boolean logicAnswerChanged) {
		this.logicAnswerChanged = logicAnswerChanged;
	}

	public void setReadOnlyAnswer(String readOnlyAnswer) {
		this.readOnlyAnswer = readOnlyAnswer;
	}
}
