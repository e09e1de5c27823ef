/*
 * Keeps the inflated footer view of a task section for the sectioned adapter to bind; it looks up
 * no child views.
 */
package com.cyvavik.umovandroid.view.larepublica;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Footer row of a task section.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;

    public FooterViewHolder(View view) {
        super(view);
        rootView = view;
    }
}
