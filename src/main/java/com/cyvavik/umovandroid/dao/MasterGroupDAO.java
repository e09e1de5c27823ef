/*
 * Persists master groups in MASTERGROUP, sorted by exhibitionOrder with description breaking ties.
 * It can also fetch the master groups referenced by a list of item groups, and prune the table
 * down to a given set of ids.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MasterGroupDAO extends DAO<MasterGroup>{

	@Override
	protected Criteria getDefaultCriteriaToCompare(MasterGroup masterGroup) {
		return new Criteria("id", masterGroup.getId());
	}

	@Override
	protected MasterGroup readFromCursor(Cursor cursor) {
		MasterGroup masterGroup = new MasterGroup();
		
		masterGroup.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		masterGroup.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
		masterGroup.setUrlIconDownload(cursor.getString(cursor.getColumnIndexOrThrow("urlIconDownload")));
		masterGroup.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
		masterGroup.setExhibitionOrder(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionOrder")));
		
		return masterGroup;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(MasterGroup masterGroup, ContentValues cv) {
		cv.put("id", masterGroup.getId());
		cv.put("description", masterGroup.getDescription());
		cv.put("urlIconDownload", masterGroup.getUrlIconDownload());
		cv.put("alternativeId", masterGroup.getAlternativeId());
		cv.put("exhibitionOrder", masterGroup.getExhibitionOrder());
	}

	public MasterGroupDAO(Context ctx){
		super("MASTERGROUP", ctx);
	}
	
	public DataResult<MasterGroup> retrieveMasterGroupsFromItemGroupsIds(List<ItemGroup> itemGroups) {
		// The set limits each master group id to a single OR term on an initially empty criteria.
		// For example, item groups with master ids 3, 3 and 7 give id = 3 OR id = 7.
		Set<Long> masterGroupIds = new HashSet<Long>();
		Criteria criteria = new Criteria();
		
		for(ItemGroup itemGroup : itemGroups){
			if(!masterGroupIds.contains(itemGroup.getMasterGroupId())){
				masterGroupIds.add(itemGroup.getMasterGroupId());			
				criteria.or("id", itemGroup.getMasterGroupId());
			}
		}
				
		return retrieve(criteria);
	}

	public DataResult<MasterGroup> deleteMasterGroupWithNotInById(List<Long> ids) {
		// Removes every master group whose id is not in the list, so after the call only the
		// listed ids can remain.
		return delete(new Criteria("id", "NOT IN", ids));
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// description only decides the order between groups that share an exhibitionOrder.
		return new String[]{"exhibitionOrder", "description"};
	}

}
