/*
 * Fixes the layout of the newer multimedia components to the shared ttmultimedia_new resource, so
 * subclasses pass only the field and the task manager.
 */
package com.cyvavik.umovandroid.component.multimedia;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public abstract class TTMultiMediaNew extends TTMultiMedia {

    protected TTMultiMediaNew(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttmultimedia_new, taskExecutionManager);
    }
}
