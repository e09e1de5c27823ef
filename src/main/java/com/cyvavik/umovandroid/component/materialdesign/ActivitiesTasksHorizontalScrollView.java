/*
 * Shows activity tasks as items in the base horizontal strip. After the base class adds an item,
 * setImageAndDescription fills that item's icon, alert marker and description. The alert marker
 * appears only for incomplete tasks that are not consultations. The icon loads from the task's
 * download URL, falls back to the system's default activity image, and uses a loader listener tied
 * to the current progress bar. Descriptions use gray_4, the same color
 * restoreAllDescriptionsToUnselectedState applies.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

public class ActivitiesTasksHorizontalScrollView extends UMovHorizontalScrollView<ActivityTask> {

    private final ActivityTaskService activityTaskService;
    private final AgentService agentService;
    private final MultimediaLinksService multimediaLinksService2;

    private final int iconSize;
    private Task task;

    public ActivitiesTasksHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activityTaskService = new ActivityTaskService(context);
        this.agentService = new AgentService(getContext());
        this.multimediaLinksService2 = new MultimediaLinksService(context);
        iconSize = (int) context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
    }

    /**
     * Works on the views of the most recently added item, so it must follow
     * addViewOnUMovHorizontalScrollViewAndActionForEachView for that task.
     */
    @Override
    protected void setIcon(ActivityTask activityTask) {
        if(showAlertIcon(activityTask)){
            alertIconView.setImageResource(R.drawable.icon_alert);
            alertIconView.setVisibility(View.VISIBLE);
        }
        else {
            alertIconView.setVisibility(View.GONE);
        }
        // Width and height both come from the base view's icon dimension.
        multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlActivityImageDefault(), activityTask.getUrlIconDownload(), iconView, false, getImageLoaderListener(), 0, getImageViewDimension(), getImageViewDimension(), null);
    }

    private ImageLoaderListener getImageLoaderListener() {
        // Reads progressBar at call time, so the listener belongs to the item added last.
        return multimediaLinksService2.createImageLoaderListener(progressBar);
    }

    private boolean showAlertIcon(ActivityTask activityTask) {
        return activityTask.isIncompleted() && !activityTask.isConsultation();
    }

    @Override
    protected int getDefaultDescriptionColor() {
        return ContextCompat.getColor(getContext(), R.color.gray_4);
    }

    @Override
    protected Bitmap getDefaultImage() {
        return BitmapStaticIcons.defaultActivityTaskIcon;
    }

    public void setImageAndDescription(ActivityTask activityTask) {
        setIcon(activityTask);
        descriptionView.setText(activityTask.getDescription());
        // Always sets the unselected color here, unlike the subgroup strip, which can apply the
        // theme accent.
        descriptionView.setTextColor(getDefaultDescriptionColor());
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
