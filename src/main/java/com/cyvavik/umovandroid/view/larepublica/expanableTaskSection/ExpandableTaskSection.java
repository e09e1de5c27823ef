/*
 * Base for the task list sections placed in a SectionedRecyclerViewAdapter. Subclasses bind the
 * headers and cards, and this class supplies the shared binding steps. setValuesToDetails maps the
 * four configured field keys to task values and routes each value to its text view or its web
 * view. setTaskStatus marks tasks with executed activities, and the long-press menu opens the map
 * or the task's public link. System parameters are read once in the constructor, while
 * getCustomTheme reads the theme again on each call.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.cyvavik.umovandroid.action.ActionSelectTask;
import com.cyvavik.umovandroid.action.ActionShowGeocoordinatesOrAddressOnMap;
import com.cyvavik.umovandroid.action.ActionShowPublicLinkUrlFromTask;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

import java.util.ArrayList;
import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * A section of the task list: a header that expands or collapses it and one card for each of its
 * tasks. The four details of a card show the task fields named by taskExhibitionField1..4; a value
 * written in HTML goes to the detail's web view.
 */
public abstract class ExpandableTaskSection extends Section {

    /**
     * Keys accepted in taskExhibitionField1..4. Any other key, or null, gives the detail no value,
     * and the detail is then hidden.
     */
    public static final String TASK_DESCRIPTION = "description";
    public static final String LOCATION_DESCRIPTION = "locationDescription";
    public static final String LOCATION_ADDRESS = "locationAddress";
    public static final String DATE_AND_TIME = "dateAndTime";

    /**
     * These are both the item ids and the order of the long-press menu. Any clicked id other than
     * MENU_MAP opens the public link.
     */
    private static final int MENU_MAP = 1;
    private static final int MENU_QUERIES = 2;

    protected final Activity activity;
    protected final String title;
    protected final SectionedRecyclerViewAdapter sectionAdapter;
    protected final SystemParameters systemParameters;
    protected final String customTemplateTaskViewDescription;
    /**
     * Sections start expanded; nothing in this class changes the flag, so subclasses toggle it.
     */
    protected boolean expanded = true;
    protected int imageViewDimensionAsGrid;
    protected boolean showHeaderDataLocationAndTask;
    protected String taskExhibitionField1;
    protected String taskExhibitionField2;
    protected String taskExhibitionField3;
    protected String taskExhibitionField4;

    private List<Task> tasks = new ArrayList<Task>();
    private ActivityType activityType;
    private MultimediaLinksService multimediaLinksService;

    public ExpandableTaskSection(String title, Activity activity, int headerLayout, int itemLayout, String customTemplateTaskViewDescription, SectionedRecyclerViewAdapter sectionAdapter) {
        super(headerLayout, itemLayout);
        this.title = title;
        this.activity = activity;
        this.customTemplateTaskViewDescription = customTemplateTaskViewDescription;
        this.sectionAdapter = sectionAdapter;
        this.systemParameters = new SystemParametersService(activity).getSystemParameters();
        // 64 dp in pixels: a density of 2.0 gives 128 and 1.5 gives 96. The cast drops any
        // fraction.
        this.imageViewDimensionAsGrid = (int) (activity.getResources().getDisplayMetrics().density * 64);
    }

    /**
     * A new CustomThemeService is made and the theme is read on every call.
     */
    public CustomTheme getCustomTheme() {
        return new CustomThemeService(activity).getCustomTheme();
    }

    /**
     * Created on first use, then the same instance is kept for the section's life.
     */
    public MultimediaLinksService getMultimediaLinksService() {
        if (multimediaLinksService == null) {
            multimediaLinksService = new MultimediaLinksService(activity);
        }
        return multimediaLinksService;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show in the section.
     */
    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    /**
     * The tapped task goes through the checks before it opens; from the WhatsApp icon its
     * activities are run for the WhatsApp message.
     */
    protected void selectedTask(Task task, int itemIndex, boolean mustExecuteSendWhatsAppActivityTask) {
        // The last argument is always true. The item index is not used here, but overrides in
        // subclasses receive it.
        new ActionSelectTask(activity, task, mustExecuteSendWhatsAppActivityTask, true).execute();
    }

    protected void setValuesToDetails(Task task, TextView firstDetail, TextView secondDetail, TextView thirthDetail, TextView fourthDetail,
                                      WebView firstDetailAsWebView, WebView secondDetailAsWebView, WebView thirthDetailAsWebView, WebView fourthDetailAsWebView) {
        // Only the first detail gets the location prefix. With showHeaderDataLocationAndTask set
        // and location description "Store 5", a value "Visit" becomes "Store 5 - Visit" and an
        // empty value becomes "Store 5".
        String firstValue = getTaskFieldValue(task, taskExhibitionField1);
        if (showHeaderDataLocationAndTask && !TextUtils.isEmpty(task.getLocationDescription())) {
            firstValue = TextUtils.isEmpty(firstValue) ? task.getLocationDescription() : task.getLocationDescription() + " - " + firstValue;
        }
        setValueToDetail(firstValue, firstDetail, firstDetailAsWebView);
        setValueToDetail(getTaskFieldValue(task, taskExhibitionField2), secondDetail, secondDetailAsWebView);
        setValueToDetail(getTaskFieldValue(task, taskExhibitionField3), thirthDetail, thirthDetailAsWebView);
        setValueToDetail(getTaskFieldValue(task, taskExhibitionField4), fourthDetail, fourthDetailAsWebView);
    }

    private String getTaskFieldValue(Task task, String field) {
        if (TASK_DESCRIPTION.equals(field)) {
            return task.getDescription();
        } else if (LOCATION_DESCRIPTION.equals(field)) {
            return task.getLocationDescription();
        } else if (LOCATION_ADDRESS.equals(field)) {
            return task.getLocationAddress();
        } else if (DATE_AND_TIME.equals(field)) {
            return task.getDateAndTime();
        }
        return null;
    }

    private void setValueToDetail(String value, TextView textView, WebView webView) {
        // A value counts as HTML when it contains "</": "<b>x</b>" goes to the web view, while "a
        // < b" stays text. A null value is not HTML and hides the text view.
        boolean html = value != null && value.contains("</");
        if (textView != null) {
            // The text is cleared for HTML values too, because recycled cards would otherwise keep
            // the previous task's text.
            textView.setText(html ? "" : value);
            textView.setVisibility(!html && !TextUtils.isEmpty(value) ? View.VISIBLE : View.GONE);
        }
        if (webView != null) {
            if (html) {
                // The value itself is the page, with no base or history URL.
                webView.loadDataWithBaseURL(null, value, "text/html", "UTF-8", null);
            }
            // At most one view of each detail's pair is visible. With an empty or null value, both
            // are gone.
            webView.setVisibility(html ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A task with some activity executed gets the partially filled mark.
     */
    protected void setTaskStatus(Task task, ImageView taskStatus) {
        // Layouts without a status view skip the mark.
        if (taskStatus == null) {
            return;
        }
        if (task.isHasSomeActivityTaskExecuted()) {
            taskStatus.setImageBitmap(BitmapStaticIcons.partiallyFilledIcon);
            taskStatus.setVisibility(View.VISIBLE);
        } else {
            taskStatus.setVisibility(View.GONE);
        }
    }

    /**
     * A long press on the card offers the task on a map and, with a public link base, its query.
     */
    protected void showOptionsMenuFromMapDataLocationTaskAndAnaliticalQuery(final View rootView, final Task task) {
        // The listener is replaced on each bind, so a recycled card opens the menu of the task it
        // now shows.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                PopupMenu popupMenu = new PopupMenu(activity, rootView);
                popupMenu.getMenu().add(Menu.NONE, MENU_MAP, MENU_MAP, LanguageService.getValue(activity, "menu.map"));
                // The queries entry needs the URL base from historicals; without it, only the map
                // entry is offered.
                if (!TextUtils.isEmpty(systemParameters.getUrlBaseFromHistoricals())) {
                    popupMenu.getMenu().add(Menu.NONE, MENU_QUERIES, MENU_QUERIES, LanguageService.getValue(activity, "menu.queries"));
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == MENU_MAP) {
                            new ActionShowGeocoordinatesOrAddressOnMap(activity, task).execute();
                        } else {
                            // The link is built at tap time from the URL base, the task id and the
                            // task token.
                            String url = new TaskService(activity).getPublicLinkUrlFromTask(systemParameters.getUrlBaseFromHistoricals(), task.getId(), task.getTaskToken());
                            new ActionShowPublicLinkUrlFromTask(activity, url).execute();
                        }
                        return true;
                    }
                });
                popupMenu.show();
                // Returning true consumes the long press, so the card's normal click does not also
                // fire.
                return true;
            }
        });
    }
}
