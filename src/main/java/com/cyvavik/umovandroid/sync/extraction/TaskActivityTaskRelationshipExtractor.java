/*
 * Reads one relationship record. It then either queues the relationship id for deletion, or looks
 * it up through the service and creates it or updates only the stored copy.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;

/**
 * Stores which activities each task offers. A relationship already stored takes the server's
 * mandatory flag and keeps its executed, finalized and keep-on-mobile flags, which the device sets.
 */
public class TaskActivityTaskRelationshipExtractor extends EntityExtractor {

	private final TaskActivityTaskRelationshipService relationshipService;

	public TaskActivityTaskRelationshipExtractor(Context context) {
		relationshipService = new TaskActivityTaskRelationshipService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
		relationship.setId(recordData.getNextLong());
		relationship.setTaskId(recordData.getNextLong());
		relationship.setActivityTaskId(recordData.getNextLong());
		relationship.setMandatoryActivityTaskOnTaskRelationship(recordData.getNextBooleanAs1Or0());
		relationship.setActivityTaskKeepOnMobile(recordData.getNextBooleanAs1Or0());
		// The sixth and last column. All columns are read before any storage call.
		boolean isToDelete = recordData.getNextBooleanAs1Or0();

		if (isToDelete) {
			super.addIdToBeDeleted(relationship.getId());
		} else {
			// The service decides what retrieve matches on. The first result, if any, is treated
			// as the existing row.
			TaskActivityTaskRelationship stored = relationshipService.retrieve(relationship).getFirstElementFromQueryResult();
			if (stored == null) {
				relationshipService.create(relationship);
			} else {
				// Only the mandatory flag is copied onto the stored row. The keep-on-mobile value
				// read from the record therefore reaches storage only when the relationship is
				// new.
				stored.setMandatoryActivityTaskOnTaskRelationship(relationship.isMandatoryActivityTaskOnTaskRelationship());
				relationshipService.update(stored);
			}
		}
	}

	@Override
	public CrudService getService() {
		return relationshipService;
	}
}
