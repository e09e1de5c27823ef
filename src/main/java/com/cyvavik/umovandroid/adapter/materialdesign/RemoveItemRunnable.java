/*
 * Removal callback handed to the item action; when run, it posts the item's validation-based
 * removal to the UI thread through RemoveItemUiRunnable.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import com.cyvavik.umovandroid.model.Item;

class RemoveItemRunnable implements Runnable {

    final ItemsAdapterForRecyclerView adapter;

    final Item item;

    RemoveItemRunnable(ItemsAdapterForRecyclerView adapter, Item item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        this.adapter.activity.runOnUiThread(new RemoveItemUiRunnable(this));
    }
}
