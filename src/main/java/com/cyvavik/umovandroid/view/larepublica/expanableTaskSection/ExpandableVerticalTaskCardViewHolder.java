/*
 * Looks up every view of a task card once, when the holder is made. Binding code such as
 * ExpandableTaskSection.setValuesToDetails and setTaskStatus then reuses these references each
 * time the card is recycled. Each detail has a text view paired with a web view, and the binding
 * code decides which one of a pair is visible. All fields are final.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;

/**
 * Card of one task. The image, chat, WhatsApp and web view details are optional in the item
 * layout: a view the layout lacks stays null.
 */
public class ExpandableVerticalTaskCardViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;
    public final ImageView imgItem;
    public final ProgressBar progressBar;
    public final ImageView taskStatus;
    public final ImageView chat;
    public final ImageView whatsApp;
    public final TextView taskSectionFirstDetail;
    public final TextView taskSectionSecondDetail;
    public final TextView taskSectionThirthDetail;
    public final TextView taskSectionFourthDetail;
    /**
     * Paired by position with the four text views above. setValuesToDetails takes both views of a
     * pair and shows at most one of them.
     */
    public final WebView taskSectionFirstDetailAsWebView;
    public final WebView taskSectionSecondDetailAsWebView;
    public final WebView taskSectionThirthDetailAsWebView;
    public final WebView taskSectionFourthDetailAsWebView;

    public ExpandableVerticalTaskCardViewHolder(View view) {
        super(view);
        rootView = view;
        imgItem = view.findViewById(R.id.taskSectionImage);
        progressBar = view.findViewById(R.id.taskSectionProgressBar);
        taskStatus = view.findViewById(R.id.taskSectionStatus);
        chat = view.findViewById(R.id.taskSectionChat);
        whatsApp = view.findViewById(R.id.taskSectionWhatsApp);
        taskSectionFirstDetail = view.findViewById(R.id.taskSectionFirstDetail);
        taskSectionSecondDetail = view.findViewById(R.id.taskSectionSecondDetail);
        taskSectionThirthDetail = view.findViewById(R.id.taskSectionThirthDetail);
        taskSectionFourthDetail = view.findViewById(R.id.taskSectionFourthDetail);
        taskSectionFirstDetailAsWebView = view.findViewById(R.id.taskSectionFirstDetailAsWebView);
        taskSectionSecondDetailAsWebView = view.findViewById(R.id.taskSectionSecondDetailAsWebView);
        taskSectionThirthDetailAsWebView = view.findViewById(R.id.taskSectionThirthDetailAsWebView);
        taskSectionFourthDetailAsWebView = view.findViewById(R.id.taskSectionFourthDetailAsWebView);
    }
}
