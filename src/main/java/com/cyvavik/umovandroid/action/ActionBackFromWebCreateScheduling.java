/*
 * Asks for confirmation before leaving the web scheduling screen, passing itself as the message
 * callback. When confirmed, navigation is handed to the SectionService method
 * gotSectionsAndConferenceOnStructuralFunctionErrorOrBack. When declined, nothing changes.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionBackFromWebCreateScheduling extends LinkedAction implements ActionMessage.ActionMessageCallback {


    public ActionBackFromWebCreateScheduling(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        getResult().setMessage(new ActionMessage(null, getActivity().getResources().getString(R.string.exitFromWebCreateScheduling),
                ActionMessageType.CONFIRMATION, this));
    }

    @Override
    public void onMessageDismissed(boolean confirmMessage) {
        if (confirmMessage) {
            SectionService sectionService = new SectionService(getActivity());
            sectionService.gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(getActivity());
        }
    }

    @Override
    public void saveStateForRestore() {
        // This action doesn't need to make any changes
    }

    @Override
    public void undoAction() {
        // This action doesn't need to make any changes
    }
}
