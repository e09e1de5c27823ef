/*
 * Carries value-expression results computed on a background thread back to the UI thread and
 * applies them to one item row: it refreshes the three section-field views and then sets the save
 * and undo buttons. ExecuteExpressionsTask creates and posts it, and supplies the flags for fields
 * that received a new answer.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;

class ApplyExpressionsUiRunnable implements Runnable {

    final ExecuteExpressionsTask task;

    final AnswersFromValueExpressionsToSectionFieldsOnItemsList answers;

    /**
     * Each flag is true when the expression filled that field and no historical existed; it
     * controls whether that view's text is replaced.
     */
    final boolean readOnlyChanged;

    final boolean editTextChanged;

    final boolean logicChanged;

    ApplyExpressionsUiRunnable(ExecuteExpressionsTask task, AnswersFromValueExpressionsToSectionFieldsOnItemsList answers,
                               boolean readOnlyChanged, boolean editTextChanged, boolean logicChanged) {
        this.task = task;
        this.answers = answers;
        this.readOnlyChanged = readOnlyChanged;
        this.editTextChanged = editTextChanged;
        this.logicChanged = logicChanged;
    }

    @Override
    public void run() {
        // Only applies the results if the holder still shows the same position
        if (this.task.holder.getAdapterPosition() == this.task.position) {
            this.task.adapter.setComponentsValuesFromValueExpression(this.answers, this.task.holder,
                    this.task.item, this.readOnlyChanged, this.editTextChanged, this.logicChanged);
            this.task.adapter.manageEditableSectionFieldsButtons(this.task.item, this.task.holder, this.task.adapter.mustEnableSaveButtonAfterRunExpressions(this.answers, this.editTextChanged, this.logicChanged, this.task.item));
        }
    }
}
