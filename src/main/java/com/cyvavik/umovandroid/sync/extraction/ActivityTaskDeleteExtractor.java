/*
 * Gathers the long id read from each record and, once the extraction ends, deletes all activities
 * with those ids in one call to the activity task service.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskDeleteExtractor extends EntityExtractor {

	private List<Long> ids;
	private ActivityTaskService activityTaskService;
	
	public ActivityTaskDeleteExtractor(Context context){
		 activityTaskService = new ActivityTaskService(context); 
	}
	
	@Override
	public void onExtractEnd() {
		super.onExtractEnd();
		activityTaskService.deleteActivitiesByIds(ids);
		
	}
	
	@Override
	public void extractRecord(RecordData recordData) {
		ids.add(recordData.getNextLong());
	}
	
	@Override
	public CrudService getService() {
		return activityTaskService;
	}
	
	@Override
	public void onExtractBegin() {
		// Must run before any extractRecord call; otherwise ids is null and adding the first id
		// throws.
		ids = new ArrayList<Long>();
	}
}
