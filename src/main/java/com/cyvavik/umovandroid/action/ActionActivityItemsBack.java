/*
 * Handles leaving the activity items screen. When the section service reports edits that have not
 * been applied, it first asks the user to confirm. The next action is queued only after a confirm,
 * or at once when nothing is pending. That next action is the section list when the task execution
 * manager says sections are in use, otherwise the return to the activity list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionActivityItemsBack extends LinkedAction {

    /**
     * The shared TaskExecutionManager flag is read when this runs. After a dialog, that is the
     * moment it is dismissed, not when doAction started.
     */
    private void executeNextAction() {
        if (TaskExecutionManager.getInstance().isUsingSectionList()) {
            ActionShowSections sections = new ActionShowSections(getActivity());
            getResult().setNextAction(sections);
        } else {
            getResult().setNextAction(new ActionBackToActivities(getActivity()));
        }
    }

    @Override
    public void doAction() {

        SectionService sectionService = new SectionService(getActivity());

        boolean thereArePendingEditions = sectionService.hasPendingEditions();

        if (thereArePendingEditions) {
            getResult().setMessage(new ActionMessage(
                    "",
                        LanguageService.
                            getValue(this.getActivity(), "item.sectionFieldsOnListItemsNotAppliedMessage"),
                                ActionMessageType.CONFIRMATION,
                                    new ActionMessage.ActionMessageCallback() {
                                        @Override
                                        public void onMessageDismissed(boolean confirmed) {
                                            // Declining sets no next action on the result.
                                            if(confirmed) {
                                                executeNextAction();
                                            }
                                        }
                                    }));
            // Returning here keeps the next action from being queued before the user answers the
            // dialog.
            return;
        }

        executeNextAction();

    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    public ActionActivityItemsBack(Activity activityReference) {
        super(activityReference);
    }
}
