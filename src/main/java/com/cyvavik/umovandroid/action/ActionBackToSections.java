/*
 * Handles going back from a section to the sections list. run reads the current section and either
 * shows the sections at once or asks for confirmation. onConfirmMessageYes then acts on the
 * mustCancelSection flag that run set: it cancels the section without a second prompt, or shows
 * the sections. run must come before onConfirmMessageYes, since the section and the flag are only
 * set there.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;

public class ActionBackToSections extends ActionBehavior {

    /**
     * Captured in run and reused when the user confirms.
     */
    private Section section;
    /**
     * Set only for an activity-finisher section that has field historicals. It is never reset, so
     * the same instance keeps it.
     */
    private boolean mustCancelSection;

    public ActionBackToSections(Activity activity) {
        super(activity, false); // we don't need GPS here
    }

    @Override
    public void onConfirmMessageYes() {
        if (mustCancelSection) {
            // Confirmation was already given here, so the cancel action is told to skip its own
            // prompt.
            ActionCancelSection actionCancelActivitySection = new ActionCancelSection(getActivity(), this.section);
            actionCancelActivitySection.setCancelWithoutConfirmation(true);
            executeProxyAction(actionCancelActivitySection);
        } else {
            ActionShowSections actionShowSections = new ActionShowSections(getActivity());
            executeProxyAction(actionShowSections);
        }
    }

    @Override
    public void run() {
        section = TaskExecutionManager.getInstance().getCurrentSection();
        ActionShowSections actionShowSections = new ActionShowSections(getActivity());
        if (section != null) {
            SectionService sectionService = new SectionService(getActivity());
            // The finisher check comes first and overrides the item completion mode. Such a
            // section is cancelled on confirmation rather than just left.
            if (section.isActivityFinisher() && sectionService.thereAreFieldsHistoricalsFromSection(section, TaskExecutionManager.getInstance())) {
                mustCancelSection = true;

                String message = LanguageService.getValue(getActivity(), "messages.confirmCancelActivityFinisherSection",
                        section.getDescription());
                showConfirmMessage(message);
            } else if (section.getItemCompletionMode() == 0 || section.getItemCompletionMode() == 2) {
                if (sectionService.sectionHasFieldHistoricalsAndIsIncompleted(section, TaskExecutionManager.getInstance())) {
                    String message = null;
                    // Mode 2: all items must be completed; mode 0: mandatory items must be completed
                    if (section.getItemCompletionMode() == 2) {
                        message = LanguageService.getValue(getActivity(), "messages.confirmBackSectionThatDoesntHaveAllItensCompleted");
                    } else if (section.getItemCompletionMode() == 0) {
                        message = LanguageService.getValue(getActivity(), "messages.confirmBackSectionThatDoesntHaveAllMandatoryItensCompleted");
                    }
                    showConfirmMessage(message);
                } else {
                    executeProxyAction(actionShowSections);
                }
            } else {
                executeProxyAction(actionShowSections);
            }
        } else {
            executeProxyAction(actionShowSections);
        }
    }
}
