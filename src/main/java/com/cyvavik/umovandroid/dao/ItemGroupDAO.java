/*
 * Reads and writes item groups in the ITEMGROUP table and runs group queries. The overridden hooks
 * map a row to an ItemGroup by column name and back, with description as the ordering column. The
 * section queries hand SQL building to a factory chosen from the section and run the resulting
 * text through doQueryBySQL. retrieveMasterGroupId builds its SQL inline.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemGroupFactory;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class ItemGroupDAO extends DAO<ItemGroup> {

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ItemGroup obj) {
		Criteria retorno = new Criteria("id", obj.getId());
		return retorno;
	}

	@Override
	protected ItemGroup readFromCursor(Cursor cursor) {
		CursorReader cursorReader = new CursorReader(cursor);
		ItemGroup itemGroup = new ItemGroup();
		// Columns are read by name through CursorReader rather than by index.
		itemGroup.setId(cursorReader.getLong("id"));
		itemGroup.setDescription(cursorReader.getString("description"));
		itemGroup.setMasterGroupId(cursorReader.getLong("masterGroupId"));
		itemGroup.setUrlIconDownload(cursorReader.getString("urlIconDownload"));
		itemGroup.setAlternativeId(cursorReader.getString("alternativeId"));
		itemGroup.setExhibitionOrder(cursorReader.getInt("exhibitionOrder"));
		return itemGroup;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ItemGroup obj, ContentValues values) {
		// id is always written here, including a value of 0.
		values.put("id", obj.getId());
		values.put("description", obj.getDescription());
		values.put("masterGroupId", obj.getMasterGroupId());
		values.put("urlIconDownload", obj.getUrlIconDownload());
		values.put("alternativeId", obj.getAlternativeId());
		values.put("exhibitionOrder", obj.getExhibitionOrder());
	}
	
	public DataResult<ItemGroup> retrieveItemGroupsFromSection(Section currentSection) {
		// No extra criteria is passed, so the result is whatever the section's SQL builder selects
		// on its own.
		String sql = CustomSelectCriteriaItemGroupFactory.getInstance(currentSection).getSql(currentSection, null);
		return this.doQueryBySQL(sql);
	}
	
	public DataResult<ItemGroup> retrieveItemGroupsBySectionAndLocalItemGroupsIds(Section section, long taskId, long locationId, boolean checkTaskIdIdAndLocationId) {
		// With the flag off, criteria stays null and the call gives the same SQL as
		// retrieveItemGroupsFromSection.
		Criteria criteria = null;
		if (checkTaskIdIdAndLocationId) {
			// Keeps only groups that own an item linked to the task through TaskItem or to the
			// location through LocationItem; union merges both sets. The condition names the group
			// table by the alias IG and embeds both ids as literals, e.g. taskId 12 and locationId
			// 30 give TI.taskId = 12 and LI.locationId = 30.
			criteria = new Criteria("IG.id in (" +
					"select I.groupId from Item I, TaskItem TI where I.id = TI.itemId and TI.taskId = " + taskId +
					" union select I.groupId from Item I, LocationItem LI where I.id = LI.itemId and LI.locationId = " + locationId + ")");
		}
		String sql = CustomSelectCriteriaItemGroupFactory.getInstance(section).getSql(section, criteria);
		return this.doQueryBySQL(sql);
	}
	
	public ItemGroupDAO(Context context) {
		super("ITEMGROUP", context);
	}

	public DataResult<ItemGroup> deleteItemGroupWithNotInById(List<Long> idsList) {
		// Keeps only the groups listed in idsList and deletes every other row.
		return delete(new Criteria("id", "NOT IN", idsList));
	}

	public DataResult<ItemGroup> retrieveMasterGroupId(List<Long> itemIds) {
		// DISTINCT returns each master group id once. With a null or empty list there is no WHERE
		// clause, so every master group in the table comes back.
		String sql = "SELECT DISTINCT masterGroupId FROM ITEMGROUP IG";
		if (itemIds != null && !itemIds.isEmpty()){
			sql += " WHERE IG.id IN (";
			String ids = "";
			for(Long itemId : itemIds){
				ids += itemId + ",";
			}
			// Each id is followed by a comma, so the last comma is cut off; e.g. [3, 7] gives 3,7
			// and the query ends WHERE IG.id IN (3,7).
			sql += ids.endsWith(",") ? ids.substring(0, ids.length() - 1) : ids;
			sql += ")";
		}
		return this.doQueryBySQL(sql);
	}
}
