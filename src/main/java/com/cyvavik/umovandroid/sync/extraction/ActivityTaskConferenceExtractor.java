/*
 * Collects the long id from each record into a list during an extraction and, when the extraction
 * ends, hands the whole list to the activity task service to check which activities must be
 * activated.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskConferenceExtractor extends EntityExtractor {

	private List<Long> ids;
	private ActivityTaskService activityTaskService;
	
	public ActivityTaskConferenceExtractor(Context context){
		 activityTaskService = new ActivityTaskService(context); 
	}
	
	@Override
	public void onExtractEnd() {
		super.onExtractEnd();
		activityTaskService.verifyActivitiesThatMustBeActivated(ids);
		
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
		// Must run before any extractRecord call, because ids starts null; a new list per
		// extraction keeps ids from an earlier run out.
		ids = new ArrayList<Long>();
	}
}
