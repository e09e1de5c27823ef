/*
 * Base for extractors driven by onExtractBegin, then one extractRecord per record, then
 * onExtractEnd, which bulk-deletes the ids that subclasses mark.
 */
package com.cyvavik.umovandroid.sync.extraction;

import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;
import java.util.Set;

abstract public class EntityExtractor {
	/**
	 * Kept for the instance's whole life; onExtractEnd does not clear it.
	 */
	private Set<Long> idsToBeDeleted = new HashSet<Long>();

	abstract public void extractRecord(RecordData recordData);

	protected void addIdToBeDeleted(long id) {
		this.idsToBeDeleted.add(id);
	}

	public void onExtractBegin(){
		//implement if you need this behaviour
	}

	public void onExtractEnd() {
		CrudService service = this.getService();
		// getService returns null here, so subclasses that do not override it skip this deletion.
		if (this.idsToBeDeleted.size() > 0 && service != null)
			service.deleteIn(this.idsToBeDeleted);
	}

	protected Set<Long> getIdsToBeDeleted() {
		return this.idsToBeDeleted;
	}

	public CrudService getService() {
		return null;
	}
}
