/*
 * Base for horizontally scrolling strips of inflated items; subclasses choose the icons, default
 * colors and default images. Each call to addViewOnUMovHorizontalScrollViewAndActionForEachView
 * inflates one item, tags it with an id and appends it to the container. It also points the shared
 * iconView, progressBar, alertIconView and descriptionView fields at that item's parts, so
 * subclasses fill an item right after adding it. Description views are also kept in a list so they
 * can all be reset to the unselected color, and release empties the container, that list and the
 * item data.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.ArrayList;
import java.util.List;

public abstract class UMovHorizontalScrollView<Model> extends HorizontalScrollView {

    /**
     * Found on the first add and null before that.
     */
    protected LinearLayout itemContainer;
    /**
     * These four fields point only at the item added last and are replaced on each add.
     */
    protected ImageView iconView;
    protected ImageView alertIconView;
    protected TextView descriptionView;

    /**
     * Holds one entry per added item, in the order added, and is cleared by release.
     */
    private List<TextView> descriptionViews = new ArrayList<>();
    protected List<Model> items;
    protected SystemParameters systemParameters;
    protected MultimediaLinksService multimediaLinksService;
    protected ProgressBar progressBar;
    private int imageIconSize = 0;

    public UMovHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.systemParameters = new SystemParametersService(getContext()).getSystemParameters();
        this.multimediaLinksService = new MultimediaLinksService(getContext());
        imageIconSize = (int) context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
    }

    private void loaduMovHorizontalScrollViewItemContainer() {
        if (itemContainer == null) {
            // The strip's layout must contain this id, or later addView calls fail.
            itemContainer = (LinearLayout) findViewById(R.id.uMovHorizontalScrollViewItemContainer);
        }
    }

    @SuppressLint("InflateParams")
    public void addViewOnUMovHorizontalScrollViewAndActionForEachView(LinkedAction action, long id) {
        loaduMovHorizontalScrollViewItemContainer();
        // Inflating with a null parent drops the item root's layout params, so the container
        // applies its default params when adding it.
        LinearLayout itemGroupHorizontalScrollViewItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.horizontal_scroll_view_item, null);
        // The tag is a boxed Long; the subgroup strip looks it up to scroll to the current item.
        itemGroupHorizontalScrollViewItem.setTag(id);
        iconView = itemGroupHorizontalScrollViewItem.findViewById(R.id.horizontalScrollViewItemImage);
        progressBar = itemGroupHorizontalScrollViewItem.findViewById(R.id.itemGroupProgressBar);
        alertIconView = itemGroupHorizontalScrollViewItem.findViewById(R.id.horizontalScrollViewItemAlertImage);
        descriptionView = (TextView) itemGroupHorizontalScrollViewItem.findViewById(R.id.horizontalScrollViewItemDescription);
        descriptionViews.add(descriptionView);
        itemContainer.addView(itemGroupHorizontalScrollViewItem);
        itemGroupHorizontalScrollViewItem.setOnClickListener(action);
        // Actions that update the view receive this item's description view and this strip, so
        // they can change how the selection looks.
        if (action instanceof UpdateViewFromHorizontalScrollViewInterface) {
            UpdateViewFromHorizontalScrollViewInterface updateViewAction = (UpdateViewFromHorizontalScrollViewInterface) action;
            updateViewAction.setDescriptionTextView(descriptionView);
            updateViewAction.setUMovHorizontalScrollView(this);
        }
    }

    public void release() {
        // Looks the container up again instead of using itemContainer; the shared item view fields
        // are not reset and keep pointing at removed views until the next add.
        LinearLayout uMovHorizontalScrollViewItemContainer = (LinearLayout) findViewById(R.id.uMovHorizontalScrollViewItemContainer);
        uMovHorizontalScrollViewItemContainer.removeAllViews();
        items = null;
        descriptionViews.clear();
    }

    public void restoreAllDescriptionsToUnselectedState() {
        // Applies the subclass default color to every added description, whatever its current
        // color.
        for (TextView descriptionView : descriptionViews) {
            descriptionView.setTextColor(getDefaultDescriptionColor());
        }
    }

    protected abstract int getDefaultDescriptionColor();

    protected abstract Bitmap getDefaultImage();

    public List<Model> getList() {
        return items;
    }

    public void setList(List<Model> list) {
        this.items = list;
    }

    protected abstract void setIcon(Model model);

    /**
     * Returns the icon size in pixels from the imageIconSizeForListViewItem dimension, truncated
     * to int.
     */
    protected int getImageViewDimension() {
        return imageIconSize;
    }
}
