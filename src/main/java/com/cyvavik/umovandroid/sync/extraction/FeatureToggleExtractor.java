package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.FeatureToggleDAO;
import com.cyvavik.umovandroid.model.FeatureToggle;

/**
 * Replaces the enabled features: each record is the id of a feature enabled for the workspace.
 */
public class FeatureToggleExtractor extends EntityExtractor {

	private final FeatureToggleDAO featureToggleDAO;

	public FeatureToggleExtractor(Context context) {
		featureToggleDAO = new FeatureToggleDAO(context);
	}

	@Override
	public void onExtractBegin() {
		featureToggleDAO.deleteAll();
	}

	@Override
	public void extractRecord(RecordData recordData) {
		FeatureToggle featureToggle = new FeatureToggle();
		featureToggle.setFeatureId(recordData.getNextLong());
		featureToggleDAO.create(featureToggle);
	}
}
