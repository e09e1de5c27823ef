/*
 * Runs the value expressions for one item row off the UI thread and stores the result in the
 * adapter's cache under the item id. It also records, as pending answers, the fields the
 * expressions filled that have no saved historical. It then posts an ApplyExpressionsUiRunnable
 * with those results; the holder and position kept here let that runnable drop them if the row has
 * been recycled for another position.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.text.TextUtils;

import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;
import com.cyvavik.umovandroid.model.Item;

class ExecuteExpressionsTask implements Runnable {

    final ItemsAdapterForRecyclerView adapter;

    final Item item;

    final ItemsAdapterForRecyclerView.ViewHolderItem holder;

    final int position;

    ExecuteExpressionsTask(ItemsAdapterForRecyclerView adapter, Item item,
                           ItemsAdapterForRecyclerView.ViewHolderItem holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        AnswersFromValueExpressionsToSectionFieldsOnItemsList exp = this.adapter.expressionsService.getFieldAnswerAfterToRunExpressions(this.item.getId(), this.adapter.readOnlyField, this.adapter.editTextField, this.adapter.logicField, this.adapter.taskExecutionManager);
        // Caching first lets later binds skip this item and lets the posted update read hidden
        // flags from the cache.
        this.adapter.expressionsCache.put(this.item.getId(), exp);
        // A field counts as answered only when it has no historical and the expression text is
        // non-empty, so a saved value is never replaced by an expression value.
        final boolean readOnlyAnswered = this.adapter.getFieldHistorical(this.item, this.adapter.readOnlyField) == null && !TextUtils.isEmpty(exp.getReadOnlyComponentAnswerFromValueExpression());
        final boolean editTextAnswered = this.adapter.getFieldHistorical(this.item, this.adapter.editTextField) == null && !TextUtils.isEmpty(exp.getEditTextComponentAnswerFromValueExpression());
        final boolean logicFieldAnswered = this.adapter.getFieldHistorical(this.item, this.adapter.logicField) == null && !TextUtils.isEmpty(exp.getLogicComponentAnswerFromValueExpression());
        if (readOnlyAnswered) {
            this.adapter.onChangeReadOnlySectionFieldValue(this.item, exp.getReadOnlyComponentAnswerFromValueExpression());
        }
        if (editTextAnswered) {
            this.adapter.onChangeEditTextSectionFieldValue(this.item, exp.getEditTextComponentAnswerFromValueExpression());
        }
        if (logicFieldAnswered) {
            this.adapter.onChangeLogicSectionFieldValue(this.item, exp.getLogicComponentAnswerFromValueExpression());
        }
        this.adapter.activity.runOnUiThread(new ApplyExpressionsUiRunnable(this, exp, readOnlyAnswered, editTextAnswered, logicFieldAnswered));
    }
}
