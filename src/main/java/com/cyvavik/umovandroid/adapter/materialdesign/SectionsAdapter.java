/*
 * Shows a task's visible sections as cards with an icon, a description and a status icon. It dims
 * sections that cannot be started yet and launches execute or cancel actions on tap. The
 * constructor keeps only the sections that SectionService reports as visible, and that filtered
 * list backs positions, the item count and the finisher-section check. Each bind runs five steps
 * in order: content and status, delete text color, enabled or dimmed look, card click to execute,
 * and status icon click to cancel. The execution state passed in decides which section holds an
 * incomplete item.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionCancelSection;
import com.cyvavik.umovandroid.action.ActionExecuteSection;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class SectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Section> sections;
    private final SectionService sectionService;
    private final ExecutionState executionState;
    private final int iconSize;
    private final MultimediaLinksService multimediaLinksService;
    private final SystemParameters systemParameters;
    private final CustomTheme customTheme;

    public SectionsAdapter(Context context, List<Section> sections, ExecutionState executionState) {
        this.context = context;
        this.executionState = executionState;
        this.sectionService = new SectionService(context);
        // Positions refer to this filtered list. When any section is hidden, a position no longer
        // indexes the list given to the constructor.
        this.sections = this.sectionService.getVisibleSections(sections);
        this.multimediaLinksService = new MultimediaLinksService(context);
        this.iconSize = (int) (context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem));
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
        customTheme = new CustomThemeService(context).getCustomTheme();
    }

    private void setIconDescriptionAndStatus(Section section, SectionViewHolder sectionViewHolder) {
        sectionViewHolder.description.setText(section.getDescription());

        // A section holding the incomplete item and a completed section both show the gray remove
        // icon, which cancels the section when tapped. Any other section hides the icon. The
        // delete container is hidden in all three cases.
        if (isSectionHasIncompleteItem(section)) {
            sectionViewHolder.status.setVisibility(View.VISIBLE);
            sectionViewHolder.status.setImageResource(R.drawable.icon_remove_gray);
            sectionViewHolder.deleteContainer.setVisibility(View.GONE);
        } else if (section.isComplete()) {
            sectionViewHolder.status.setVisibility(View.VISIBLE);
            sectionViewHolder.status.setImageResource(R.drawable.icon_remove_gray);
            sectionViewHolder.deleteContainer.setVisibility(View.GONE);
        } else {
            sectionViewHolder.status.setVisibility(View.GONE);
            sectionViewHolder.deleteContainer.setVisibility(View.GONE);
        }

        // Runs for every section, whatever its status. The section icon URL and the system default
        // section image URL are both passed, with the image bounded to iconSize by iconSize.
        multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlSectionImageDefault(),
                section.getUrlIconDownload(), sectionViewHolder.icon, false, 0, iconSize, iconSize);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final SectionViewHolder holder = (SectionViewHolder) viewHolder;
        final Section section = sections.get(position);

        setIconDescriptionAndStatus(section, holder);
        setSectionDeleteDescriptionColor(holder);
        setSectionAsEnableOrDisable(section, holder);
        setOnSelectedClickListener(section, holder);
        setSectionDeleteListener(section, holder);
    }

    protected void setSectionAsEnableOrDisable(Section section, SectionViewHolder holder) {

        // The flag is stored on the section object itself, computed against the visible sections
        // list, and then read back by the dimming check below.
        section.setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(
                sectionService.isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(section, this.sections));

        // A section is dimmed when it is not complete, holds no incomplete item and
        // hasPredecessorSection returns true, or when the finisher flag is set. For example, such
        // a fresh section gets icon alpha 126 and gray text at half alpha, while the same section
        // once complete gets 255 and full alpha. Both branches set both values, so recycled cards
        // do not keep another section's look.
        if ((!section.isComplete() && !isSectionHasIncompleteItem(section) && sectionService.hasPredecessorSection(section, TaskExecutionManager.getInstance())) ||
                (section.isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted())) {
            holder.icon.setImageAlpha(126);

            holder.description.setTextColor(UMovUtils.adjustAlpha
                    (ContextCompat.getColor(context, R.color.gray_4), 0.5f));
        } else {
            holder.icon.setImageAlpha(255);

            holder.description.setTextColor(UMovUtils.adjustAlpha
                    (ContextCompat.getColor(context, R.color.gray_4), 1f));
        }
    }

    private boolean isSectionHasIncompleteItem(Section section) {
        // Only the section whose id equals the execution state's incomplete-item section id
        // counts.
        return executionState.getIncompleteItemSectionId() == section.getId();
    }

    private void setOnSelectedClickListener(final Section section, SectionViewHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to Activity, so the adapter must be built with an Activity,
                // or a tap throws ClassCastException.
                new ActionExecuteSection((Activity) context, section).execute();
            }
        });
    }

    private void setSectionDeleteDescriptionColor(SectionViewHolder holder) {
        holder.deleteDescription.setTextColor(customTheme.getComponentsPrimaryColor());
    }

    private void setSectionDeleteListener(final Section section, SectionViewHolder holder) {
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sits on the status icon, which is visible only in the two cases set
                // in setIconDescriptionAndStatus, so cancelling is reachable only from those
                // cards.
                new ActionCancelSection((Activity) context, section).execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Inflated with the parent but not attached, so the card's layout params are resolved
        // against the RecyclerView.
        return new SectionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.section_card, viewGroup, false));
    }


    class SectionViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final ImageView icon;
        final TextView description;
        final ImageView status;
        final TextView deleteDescription;
        final LinearLayout deleteContainer;


        public SectionViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.icon = rootView.findViewById(R.id.sectionIcon);
            this.description = rootView.findViewById(R.id.sectionDescription);
            this.status = rootView.findViewById(R.id.sectionStatus);

            this.deleteDescription = rootView.findViewById(R.id.sectionDeleteDescription);
            this.deleteContainer = rootView.findViewById(R.id.sectionDeleteContainer);
        }
    }

}
