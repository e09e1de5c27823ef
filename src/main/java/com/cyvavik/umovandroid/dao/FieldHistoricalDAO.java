/*
 * Stores and reads field answers in the FIELDHISTORICAL table, or in another table whose name a
 * subclass passes in, turning each row into a FieldHistorical and back. readFromCursor and
 * setContentValuesToCreateOrUpdate mirror each other, so a column added to one must be added to
 * the other. The list answer is held as JSON text through writeListValue and readListValue, and
 * fieldSingleValue is held as its identifier. The query methods either build Criteria for the
 * inherited retrieve, count, delete and update calls, or run raw SQL with ? placeholders whose
 * arguments are bound in the order the marks appear.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.type.FieldSingleValue;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers given to fields while an activity runs. A new answer gets its id from the database.
 */
public class FieldHistoricalDAO extends DAO<FieldHistorical> {

	/**
	 * Binds the column mapping to the working table; the protected constructor lets a subclass
	 * reuse the same mapping on another table.
	 */
	public FieldHistoricalDAO(Context context) {
		this("FIELDHISTORICAL", context);
	}

	protected FieldHistoricalDAO(String tableName, Context context) {
		super(tableName, context);
	}

	/**
	 * Rows are sorted by id, the same column the distinct queries below use when they keep min(id)
	 * of each group.
	 */
	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"id"};
	}

	/**
	 * An answer is matched to its stored row by id alone.
	 */
	@Override
	protected Criteria getDefaultCriteriaToCompare(FieldHistorical fieldHistorical) {
		return new Criteria("id", fieldHistorical.getId());
	}

	@Override
	protected FieldHistorical readFromCursor(Cursor cursor) {
		// Every column is read by name, so the cursor must carry every column listed here under
		// these exact names.
		CursorReader reader = new CursorReader(cursor);
		FieldHistorical fieldHistorical = new FieldHistorical();
		fieldHistorical.setId(reader.getLong("id"));
		fieldHistorical.setActivityHistoricalId(reader.getLong("activityHistoricalId"));
		fieldHistorical.setSectionId(reader.getLong("sectionId"));
		fieldHistorical.setItemId(reader.getLong("itemId"));
		fieldHistorical.setFieldId(reader.getLong("fieldId"));
		fieldHistorical.setGroupingDuplicateItem(reader.getLong("groupingDuplicateItem"));
		fieldHistorical.setItemGroupId(reader.getLong("itemGroupId"));
		fieldHistorical.setMasterGroupId(reader.getLong("masterGroupId"));
		fieldHistorical.setValue(reader.getString("value"));
		fieldHistorical.setExternalValue(reader.getString("externalValue"));
		// Because readListValue returns a new list in every case, a missing, empty or malformed
		// column gives an empty list and never null.
		fieldHistorical.setListValue(readListValue(reader.getString("listValue")));
		fieldHistorical.setFieldDescription(reader.getString("fieldDescription"));
		fieldHistorical.setFieldAlternativeId(reader.getString("fieldAlternativeId"));
		fieldHistorical.setFieldType(reader.getString("fieldType"));
		// The stored integer is turned back into the enum through parseByIdentifier, the inverse
		// of the getIdentifier call made on write.
		fieldHistorical.setFieldSingleValue(FieldSingleValue.parseByIdentifier(reader.getInt("fieldSingleValue")));
		fieldHistorical.setSectionDescription(reader.getString("sectionDescription"));
		fieldHistorical.setSyncCounter(reader.getLong("syncCounter"));
		fieldHistorical.setMediaIdentifier(reader.getString("mediaIdentifier"));
		// Only a stored 1 reads as true, and any other integer reads as false.
		fieldHistorical.setMediaAnswer(reader.getInt("mediaAnswer") == 1);
		fieldHistorical.setFieldShowAtItemsList(reader.getInt("fieldShowAtItemsList") == 1);
		fieldHistorical.setLastValueSettedByValueExpressions(reader.getString("lastValueSettedByValueExpressions"));
		return fieldHistorical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(FieldHistorical fieldHistorical, ContentValues values) {
		// An id of 0 is left out, so the database gives the new row its id.
		if (fieldHistorical.getId() != 0) {
			values.put("id", fieldHistorical.getId());
		}
		values.put("activityHistoricalId", fieldHistorical.getActivityHistoricalId());
		values.put("sectionId", fieldHistorical.getSectionId());
		values.put("itemId", fieldHistorical.getItemId());
		values.put("fieldId", fieldHistorical.getFieldId());
		values.put("groupingDuplicateItem", fieldHistorical.getGroupingDuplicateItem());
		values.put("itemGroupId", fieldHistorical.getItemGroupId());
		values.put("masterGroupId", fieldHistorical.getMasterGroupId());
		values.put("value", fieldHistorical.getValue());
		values.put("externalValue", fieldHistorical.getExternalValue());
		// A null list is written as "[]", the same text as an empty list, so the column never
		// holds null from this path.
		values.put("listValue", writeListValue(fieldHistorical.getListValue()));
		values.put("fieldDescription", fieldHistorical.getFieldDescription());
		values.put("fieldAlternativeId", fieldHistorical.getFieldAlternativeId());
		values.put("fieldType", fieldHistorical.getFieldType());
		// getFieldSingleValue is dereferenced without a check, so an answer must carry a
		// FieldSingleValue before it is saved.
		values.put("fieldSingleValue", fieldHistorical.getFieldSingleValue().getIdentifier());
		values.put("sectionDescription", fieldHistorical.getSectionDescription());
		values.put("syncCounter", fieldHistorical.getSyncCounter());
		values.put("mediaIdentifier", fieldHistorical.getMediaIdentifier());
		// Booleans are bound as 1 or 0 by SQLite, which is what the == 1 tests in readFromCursor
		// expect.
		values.put("mediaAnswer", fieldHistorical.isMediaAnswer());
		values.put("fieldShowAtItemsList", fieldHistorical.isFieldShowAtItemsList());
		values.put("lastValueSettedByValueExpressions", fieldHistorical.getLastValueSettedByValueExpressions());
	}

	/**
	 * The list answer is kept as a JSON array of {id, value, objectId} objects.
	 */
	private String writeListValue(List<SimpleModel> listValue) {
		// Each element supplies its own JSON object through toJsonObject, and elements keep their
		// list order in the array.
		JSONArray array = new JSONArray();
		if (listValue != null) {
			for (SimpleModel simpleModel : listValue) {
				array.put(simpleModel.toJsonObject());
			}
		}
		return array.toString();
	}

	/**
	 * Null or empty text skips parsing. The list is filled while the array is walked, so a JSON
	 * error partway through keeps the elements already added; for example, an array holding one
	 * object and then the number 5 yields a list of one element.
	 */
	private List<SimpleModel> readListValue(String json) {
		List<SimpleModel> listValue = new ArrayList<SimpleModel>();
		if (json != null && !json.isEmpty()) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					SimpleModel simpleModel = new SimpleModel();
					simpleModel.fromJsonObject(array.getJSONObject(i));
					listValue.add(simpleModel);
				}
			} catch (JSONException e) {
				// A value that is not a JSON array leaves the list empty.
			}
		}
		return listValue;
	}

	//****************************************************************
	//*                  QUERIES OF THE SERVICES                     *
	//****************************************************************

	public DataResult<FieldHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
		// Returns every answer stored for one activity historical.
		return retrieve(new Criteria("activityHistoricalId", activityHistoricalId));
	}

	public DataResult<FieldHistorical> retrieveBySectionIdAndActivityHistorical(long sectionId, long activityHistoricalId) {
		return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId));
	}

	public DataResult<FieldHistorical> retrieveByActivityHistoricalAndSectionAndItemAndGroupingDuplicateItem(long activityHistoricalId, long sectionId,
			long itemId, long groupingDuplicateItem) {
		// All four values must match, which narrows the result to the answers of one grouping of
		// duplicates of the item.
		return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId).and("itemId", itemId)
				.and("groupingDuplicateItem", groupingDuplicateItem));
	}

	/**
	 * One row for each grouping of duplicated items of the item, the first answer of the grouping.
	 */
	public DataResult<FieldHistorical> retrieveByActivityHistoricalAndSectionAndItemDistinctGroupingDuplicateItem(long activityHistoricalId,
			long sectionId, long itemId) {
		// The inner select keeps the smallest id for each groupingDuplicateItem, and the outer
		// select loads those whole rows. For example, ids 5 and 6 in grouping 0 and ids 7 and 8 in
		// grouping 1 give rows 5 and 7. The three arguments are bound to the ? marks in the order
		// activity, section, item.
		return doQueryBySQL("select * from " + getTableName() + " where id in (select min(id) from " + getTableName()
						+ " where activityHistoricalId = ? and sectionId = ? and itemId = ? group by groupingDuplicateItem) order by id",
				new String[]{String.valueOf(activityHistoricalId), String.valueOf(sectionId), String.valueOf(itemId)});
	}

	/**
	 * One row for each section answered in the activity historical, the first answer of the section.
	 */
	public DataResult<FieldHistorical> retrieveByActivityHistoricalDistinctSectionId(long activityHistoricalId) {
		// This uses the same min(id) pattern grouped by sectionId, so sections come back ordered
		// by the smallest id of each.
		return doQueryBySQL("select * from " + getTableName() + " where id in (select min(id) from " + getTableName()
				+ " where activityHistoricalId = ? group by sectionId) order by id", new String[]{String.valueOf(activityHistoricalId)});
	}

	/**
	 * One row for each item and grouping of duplicated items answered in the section, in answer order.
	 */
	public DataResult<FieldHistorical> retrieveByActivityHistoricalAndSectionDistinctItemIdAndGroupingDuplicateItem(long activityHistoricalId,
			long sectionId) {
		// Grouping by the pair keeps one row for each item and grouping; for example, item 9
		// answered in groupings 0 and 1 gives two rows.
		return doQueryBySQL("select * from " + getTableName() + " where id in (select min(id) from " + getTableName()
						+ " where activityHistoricalId = ? and sectionId = ? group by itemId, groupingDuplicateItem) order by id",
				new String[]{String.valueOf(activityHistoricalId), String.valueOf(sectionId)});
	}

	public DataResult<FieldHistorical> retrieveByFieldId(long fieldId) {
		// Matches every answer of the field in all activity historicals.
		return retrieve(new Criteria("fieldId", fieldId));
	}

	public DataResult<FieldHistorical> retrieveByActivityHistoricalAndFieldId(long activityHistoricalId, long fieldId) {
		return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("fieldId", fieldId));
	}

	public int countByActivityHistorical(long activityHistoricalId) {
		// Counts the rows, that is, the answered fields, and not the distinct items or sections.
		return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId));
	}

	public int countByActivityHistoricalAndSectionAndItem(long activityHistoricalId, long sectionId, long itemId) {
		return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId).and("itemId", itemId));
	}

	public int countByActivityHistoricalAndItemGroup(long activityHistoricalId, long itemGroupId) {
		return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId).and("itemGroupId", itemGroupId));
	}

	public int countByActivityHistoricalAndMasterGroup(long activityHistoricalId, long masterGroupId) {
		return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId).and("masterGroupId", masterGroupId));
	}

	/**
	 * Number of distinct items answered in the section and item group.
	 */
	public int countItemsByActivityHistoricalAndSectionAndItemGroup(long activityHistoricalId, long sectionId, long itemGroupId) {
		// count(distinct itemId) counts each item once, however many of its fields were answered;
		// for example, three answers on item 4 and one on item 5 give 2.
		return getRecordsCountBySQL("select count(distinct itemId) from " + getTableName()
						+ " where activityHistoricalId = ? and sectionId = ? and itemGroupId = ?",
				new String[]{String.valueOf(activityHistoricalId), String.valueOf(sectionId), String.valueOf(itemGroupId)});
	}

	public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId) {
		// Removes every answer of the activity historical in a single call.
		return delete(new Criteria("activityHistoricalId", activityHistoricalId));
	}

	/**
	 * Deletes the answers of the activity historical whose field is no longer stored.
	 */
	public DataResult<FieldHistorical> deleteByActivityHistoricalWithoutField(long activityHistoricalId) {
		// The statement is run through doQueryBySQL with the id bound to its single ? mark. Rows
		// with fieldId 0 or less are kept whatever the FIELD table holds, and only fieldIds
		// missing from FIELD's id column are removed.
		return doQueryBySQL("delete from " + getTableName() + " where activityHistoricalId = ? and fieldId > 0 and fieldId not in (select id from FIELD)",
				new String[]{String.valueOf(activityHistoricalId)});
	}

	/**
	 * Writes the value on the answers of the activity historical whose field takes a value expression
	 * with the given operand.
	 */
	public DataResult<FieldHistorical> updateValueOnFieldsWithValueExpressionOperand(String value, long activityHistoricalId, String operand) {
		// The new value is bound twice, once to value and once to externalValue. instr(expression,
		// ?) > 0 matches any expression that contains the operand as a substring, so operand "a"
		// also matches an expression containing "ab".
		return doQueryBySQL("update " + getTableName() + " set value = ?, externalValue = ? where activityHistoricalId = ? and fieldId in "
				+ "(select fieldId from VALUEEXPRESSION where instr(expression, ?) > 0)", new String[]{value, value, String.valueOf(activityHistoricalId), operand});
	}

	/**
	 * The time the item was last opened, on its answers in the section; only this working table has
	 * the column.
	 */
	public DataResult<FieldHistorical> updateDateTimeOnInsertOrUpdateItem(long dateTimeOnInsertOrUpdateItem, long activityHistoricalId, long sectionId, long itemId) {
		// Only the dateTimeOnInsertOrUpdateItem column is set, on every row that matches all three
		// ids, and the other columns keep their values.
		ContentValues values = new ContentValues();
		values.put("dateTimeOnInsertOrUpdateItem", dateTimeOnInsertOrUpdateItem);
		return update(values, new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId).and("itemId", itemId));
	}
}
