package com.cyvavik.umovandroid.view.lib;

/**
 * What leaving the fields screen does (see FieldsPagesManager.checkBehaviorOnBackFromFieldsScreen):
 * whether the data is deleted, whether the user is asked first, and whether the question speaks of
 * deleting.
 */
public class BackFromFieldsScreenBehavior {

    private boolean mustDeleteData;
    private boolean mustAskConfirmation;
    private boolean deleteMessageType;

    public boolean isDeleteMessageType() {
        return deleteMessageType;
    }

    public boolean isMustAskConfirmation() {
        return mustAskConfirmation;
    }

    public boolean isMustDeleteData() {
        return mustDeleteData;
    }

    public void setDeleteMessageType(boolean deleteMessageType) {
        this.deleteMessageType = deleteMessageType;
    }

    public void setMustAskConfirmation(boolean mustAskConfirmation) {
        this.mustAskConfirmation = mustAskConfirmation;
    }

    public void setMustDeleteData(boolean mustDeleteData) {
        this.mustDeleteData = mustDeleteData;
    }
}
