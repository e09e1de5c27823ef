/*
 * Binds one collapsible section of task cards inside a SectionedRecyclerViewAdapter. The adapter
 * asks getContentItemsTotal how many cards to show, calls onBindHeaderViewHolder for the title row
 * and calls onBindItemViewHolder once per visible task. The section's expanded flag is shared
 * state between them. Tapping the header flips it, clears any menu-wide expand/collapse override
 * and refreshes the whole adapter, so the item count is recomputed. Each card binding wires click
 * listeners, detail texts, the task image, the status, the options menu and the optional WhatsApp
 * and chat icons.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionOpenChat;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableVerticalTaskSection extends ExpandableTaskSection {

    /**
     * Item layout resource this section was built with; onBindItemViewHolder compares it with the
     * banner layout to choose how the task image is sized and loaded.
     */
    private final int layout;

    /**
     * Header layout is always fragment_task_section_header, while the item layout comes from the
     * caller. The activity type is applied last, after the tasks and display fields are stored.
     */
    public ExpandableVerticalTaskSection(String title, Activity activity, ActivityType templateTaskViewType, String customTemplateTaskViewDescription, List<Task> tasks, int layout, SectionedRecyclerViewAdapter sectionAdapter, boolean showHeaderDataLocationAndTask, String taskExhibitionField1, String taskExhibitionField2, String taskExhibitionField3, String taskExhibitionField4) {
        super(title, activity, R.layout.fragment_task_section_header, layout, customTemplateTaskViewDescription, sectionAdapter);
        setTasks(tasks);
        this.layout = layout;
        this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
        this.taskExhibitionField1 = taskExhibitionField1;
        this.taskExhibitionField2 = taskExhibitionField2;
        this.taskExhibitionField3 = taskExhibitionField3;
        this.taskExhibitionField4 = taskExhibitionField4;
        setActivityType(templateTaskViewType);
    }

    /**
     * On extra-large screens the banner image height is forced to 200 dp converted to pixels, so
     * at a density of 2.0 it becomes 400 px. Other screens keep the height from the layout.
     */
    private void inflateImageViewWhenBannerLayout(final ExpandableVerticalTaskCardViewHolder item, final Task task, ImageLoaderListener imageLoaderListener) {
        if (UMovUtils.isXLargeScreen(activity)) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, activity.getResources().getDisplayMetrics());
            item.imgItem.getLayoutParams().height = px;
        }

        item.imgItem.setContentDescription(task.getDescription());

        // Uses a different argument set from the grid path in onBindItemViewHolder (true and zero
        // sizes instead of false and imageViewDimensionAsGrid). It also takes an extra trailing
        // false.
        getMultimediaLinksService().setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), task.getUrlIconDownload(), item.imgItem, true, imageLoaderListener, 0, 0, 0, PicassoService.createPicassoCallback(item.progressBar), false);
    }

    /**
     * Layouts without a chat view leave item.chat null, so the method does nothing for them.
     * Visibility is set on both branches because recycled holders may still show the icon from a
     * previous task.
     */
    private void showChatIcon(final Task task, ExpandableVerticalTaskCardViewHolder item) {
        if (item.chat == null) {
            return;
        }

        if (task.isEnableChat()) {
            // The unread-message icon takes precedence over the plain chat icon whenever the task
            // reports an unread message.
            if (task.isHasChatMessageNotRead()) {
                item.chat.setImageBitmap(BitmapStaticIcons.chatMessageNotReadIcon);
            } else {
                item.chat.setImageBitmap(BitmapStaticIcons.chatIcon);
            }
            item.chat.setVisibility(View.VISIBLE);
            item.chat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener captures this task's id at bind time, so tapping opens the chat
                    // of the task the card currently shows.
                    ActionOpenChat actionOpenChat = new ActionOpenChat(activity, task.getId());
                    actionOpenChat.execute();
                }
            });
        } else {
            item.chat.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped when the layout has no WhatsApp view. Unlike a tap on the card, this click calls
     * selectedTask with true as its third argument.
     */
    private void showWhatsAppIcon(final Task task, final int itemIndex, ExpandableVerticalTaskCardViewHolder item) {
        if (item.whatsApp == null) {
            return;
        }

        if (task.isMustShowWhatsAppActivityTaskIcon()) {
            item.whatsApp.setImageBitmap(BitmapStaticIcons.whatsAppIcon);
            item.whatsApp.setVisibility(View.VISIBLE);
            item.whatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTask(task, itemIndex, true);
                }
            });
        } else {
            item.whatsApp.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentItemsTotal() {
        ExpandOrCollapseAllTasksModel.Companion companion = ExpandOrCollapseAllTasksModel.Companion;
        // When the menu-wide expand/collapse flag is active, its global state overwrites this
        // section's own expanded value. A header tap clears that flag, so per-section toggling
        // then takes effect.
        expanded = companion.getAdjustExpandOrCollapseByMenu() ? companion.getExpanded() : expanded;
        int showOnlyDynaCodeTasks = 1;
        // Mode 1 shows every task regardless of collapse state. For example, a collapsed section
        // in mode 0 reports 0 items and only its header is drawn.
        if (expanded || TaskExecutionManager.getModeShowTasks() == showOnlyDynaCodeTasks) {
            return getTasks().size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
        headerHolder.tvTitle.setText(title);
        // Title text and divider line share the same gray_5 color, resolved from resources on each
        // bind.
        int gray5 = ContextCompat.getColor(activity, R.color.gray_5);
        headerHolder.tvTitle.setTextColor(gray5);
        headerHolder.line.setBackgroundColor(gray5);
        // A null title hides the whole header row, leaving no visible toggle. The cards still
        // appear if the section is expanded or the show mode is 1.
        if (title == null) {
            headerHolder.rootView.setVisibility(View.GONE);
        } else {
            headerHolder.rootView.setVisibility(View.VISIBLE);
        }

        headerHolder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the menu override before toggling; otherwise getContentItemsTotal would
                // reapply the global state and the tap would have no effect. notifyDataSetChanged
                // then makes the adapter ask again for the item count.
                ExpandOrCollapseAllTasksModel.Companion.clearExpandOrCollapseByMenu();
                expanded = !expanded;
                headerHolder.imgArrow.setImageResource(expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp);
                sectionAdapter.notifyDataSetChanged();
            }
        });
        // Set at every bind, not only on click, so a recycled header shows the arrow that matches
        // the current expanded state.
        headerHolder.imgArrow.setImageResource(expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int itemIndex) {
        // The cast relies on getItemViewHolder having created an
        // ExpandableVerticalTaskCardViewHolder for this section's item views.
        ExpandableVerticalTaskCardViewHolder item = (ExpandableVerticalTaskCardViewHolder) viewHolder;
        ImageView imageView = item.imgItem;
        if (imageView instanceof CircleImageView) {
            ((CircleImageView) imageView).setBorderColor(getCustomTheme().getComponentsPrimaryColor());
        }
        final Task task = getTasks().get(itemIndex);

        // Each detail web view gets the same click target as the card root, so tapping inside the
        // detail text still selects the task. Null web views are skipped.
        setClickListenerOnUMovWebView(task, itemIndex, item.taskSectionFirstDetailAsWebView);
        setClickListenerOnUMovWebView(task, itemIndex, item.taskSectionSecondDetailAsWebView);
        setClickListenerOnUMovWebView(task, itemIndex, item.taskSectionThirthDetailAsWebView);
        setClickListenerOnUMovWebView(task, itemIndex, item.taskSectionFourthDetailAsWebView);

        setValuesToDetails(task, item.taskSectionFirstDetail, item.taskSectionSecondDetail,
                item.taskSectionThirthDetail, item.taskSectionFourthDetail,
                item.taskSectionFirstDetailAsWebView, item.taskSectionSecondDetailAsWebView,
                item.taskSectionThirthDetailAsWebView, item.taskSectionFourthDetailAsWebView);

        View rootView = item.rootView;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTask(task, itemIndex, false);
            }
        });

        // Layouts without an image view skip loading entirely. A progress-bar-backed listener is
        // created per bind for whichever loading path follows.
        if (item.imgItem != null) {
            ImageLoaderListener imageLoaderListener = getMultimediaLinksService().createImageLoaderListener(item.progressBar);
            if (layout == R.layout.fragment_task_section_item_banner) {
                inflateImageViewWhenBannerLayout(item, task, imageLoaderListener);
            } else {
                getMultimediaLinksService().setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), task.getUrlIconDownload(), item.imgItem, false, imageLoaderListener, 0, imageViewDimensionAsGrid, imageViewDimensionAsGrid,
                        PicassoService.createPicassoCallback(item.progressBar));
            }
        }
        setTaskStatus(task, item.taskStatus);
        showOptionsMenuFromMapDataLocationTaskAndAnaliticalQuery(rootView, task);

        showWhatsAppIcon(task, itemIndex, item);
        showChatIcon(task, item);
    }

    /**
     * Null-tolerant because the item layouts may omit any of the four web-view details.
     */
    private void setClickListenerOnUMovWebView(final Task task, final int itemIndex, WebView webView){
        if (webView != null) {
            webView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTask(task, itemIndex, false);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(activity, view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // Must match the cast in onBindItemViewHolder for every item view of this section.
        return new ExpandableVerticalTaskCardViewHolder(view);
    }

}
