/*
 * The current section is switched back to the one saved before an item was picked from another
 * section through a Section field. The saved entry is cleared, the saved section becomes current,
 * and ActionExecuteSection is queued with the saved section first and the section being left
 * second.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

/**
 * Go back to the section before the user selected an item of another section by a Section field type.
 */

public class ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType extends LinkedAction {

    public ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        final TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        final Section sectionBefore = taskExecutionManager.getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();
        final Section currentSection = taskExecutionManager.getCurrentSection();
        // The stored section is read into a local before it is cleared, so it stays available for
        // the two calls below while a later return cannot reuse it.
        taskExecutionManager.clearSectionBeforeSelectItemOfAnotherSectionBySectionFieldType();
        taskExecutionManager.setCurrentSection(sectionBefore);
        getResult().setNextAction(new ActionExecuteSection(getActivity(), sectionBefore, currentSection));
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
