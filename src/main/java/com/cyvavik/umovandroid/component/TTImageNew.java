package com.cyvavik.umovandroid.component;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * Image field of the fields screen, also shown read-only (without label and tip) on the check
 * data screen. The photo edit screens refresh its buttons after an edit.
 */
public class TTImageNew extends TTImage {

    public TTImageNew(Field field, boolean withoutLabelAndTip, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttimage_new, withoutLabelAndTip, taskExecutionManager);
    }

    @Override
    public void updatePhotoButton() {
        super.updatePhotoButton();
    }
}
