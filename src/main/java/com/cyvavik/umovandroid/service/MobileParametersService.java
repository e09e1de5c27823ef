/*
 * Keeps one MobileParameters row. getMobileParameters reads it and, if none exists, creates it
 * with defaults, so every other method sees a stored row. Each getter and update rereads the row,
 * so no state is cached between calls.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.MobileParametersDAO;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;

/**
 * The single MOBILEPARAMETERS row, created with the defaults of MobileParameters on first read.
 */
public class MobileParametersService extends CrudService<MobileParameters> {

    public MobileParametersService(Context context) {
        super(new MobileParametersDAO(context));
    }

    public MobileParameters getMobileParameters() {
        // Only the first row counts; any extra rows are ignored.
        MobileParameters mobileParameters = retrieveAll().getFirstElementFromQueryResult();
        if (mobileParameters == null) {
            mobileParameters = new MobileParameters();
            // Storing the defaults means the next read finds a row, and update in
            // updateUserLoggedOut has a record to change.
            create(mobileParameters);
        }
        return mobileParameters;
    }

    public void updateUserLoggedOut(boolean userLoggedOut) {
        MobileParameters mobileParameters = getMobileParameters();
        mobileParameters.setUserLoggedOut(userLoggedOut);
        update(mobileParameters);
    }

    public int getItemsSearchInputType() {
        // The items search shares the keyboard setting of the tasks search.
        return getTasksSearchInputType();
    }

    /**
     * The search fields take the keyboard saved in the settings (a KeyboardLayoutType ordinal).
     */
    public int getTasksSearchInputType() {
        // The stored keyboard type is used as an index into values(), so it must lie between 0 and
        // values().length - 1.
        return KeyboardLayoutType.values()[getMobileParameters().getKeyboardType()].getInputType();
    }

    public boolean isArrangeFieldsOrientationHorizontal() {
        return getMobileParameters().isArrangeFieldsOrientationHorizontal();
    }
}
