package com.cyvavik.umovandroid.listdatasource;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.ActivityListContent;

/**
 * List written in the field itself: the first arg holds the options separated by ";", each one
 * both identifier and description ("Yes;No").
 */
public class ConstantListDataSource extends ListDataSource {

    @Override
    public ActivityListContent getData() {
        return createContent(getArgs() == null || getArgs().isEmpty() ? "" : getArgs().get(0).toString());
    }

    protected static ActivityListContent createContent(String options) {
        ActivityListContent content = new ActivityListContent();
        if (!TextUtils.isEmpty(options)) {
            for (String option : options.split(";")) {
                String value = option.trim();
                if (!value.isEmpty()) {
                    content.toListableObject().add(new SimpleModel(value, value, ""));
                }
            }
        }
        return content;
    }

    @Override
    public long getCustomEntityId() {
        return 0;
    }
}
