/*
 * Runs on the UI thread after RemoveItemRunnable posts it, and asks the adapter to run validation
 * expressions and possibly drop the item.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

class RemoveItemUiRunnable implements Runnable {

    final RemoveItemRunnable removeItemRunnable;

    RemoveItemUiRunnable(RemoveItemRunnable removeItemRunnable) {
        this.removeItemRunnable = removeItemRunnable;
    }

    @Override
    public void run() {
        this.removeItemRunnable.adapter.removeFromAdapterByValidationExpression(this.removeItemRunnable.item);
    }
}
