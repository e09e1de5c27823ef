package com.cyvavik.umovandroid.view.larepublica;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;

/**
 * Header row of a task section: its title, the line under it and the expand/collapse arrow.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;
    public final TextView tvTitle;
    public final View line;
    public final ImageView imgArrow;

    public HeaderViewHolder(Activity activity, View view) {
        super(view);
        rootView = view;
        tvTitle = view.findViewById(R.id.taskSectionHeaderTitle);
        line = view.findViewById(R.id.taskSectionHeaderLine);
        imgArrow = view.findViewById(R.id.taskSectionHeaderArrow);
    }
}
