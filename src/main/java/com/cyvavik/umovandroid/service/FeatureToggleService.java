package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.dao.FeatureToggleDAO;
import com.cyvavik.umovandroid.model.FeatureToggle;

/**
 * The features enabled for the workspace, one FEATURETOGGLE row each.
 */
public class FeatureToggleService extends CrudService<FeatureToggle> {

    public FeatureToggleService() {
        this(UMovApplication.getInstance());
    }

    public FeatureToggleService(Context context) {
        super(new FeatureToggleDAO(context));
    }

    /**
     * All stored rows joined in one object, read at each call.
     */
    public FeatureToggle getFeatureToggle() {
        return new FeatureToggle(retrieveAll().getQueryResult());
    }
}
