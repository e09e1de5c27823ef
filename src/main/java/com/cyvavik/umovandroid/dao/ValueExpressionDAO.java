/*
 * Maps rows of the VALUEEXPRESSION table to ValueExpressionVO objects for the generic DAO base;
 * each row holds an expression together with the activity, section and field ids it is stored
 * under. The added queries either count rows by one id column through Criteria or run raw SQL with
 * SQLite's instr to find expression text that contains an operand. The deletions remove every
 * expression stored under one activity, section or field id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;

/**
 * VALUEEXPRESSION rows: the expression that gives the value of a section field, with the activity
 * and section of that field.
 */
public class ValueExpressionDAO extends DAO<ValueExpressionVO> {

	/** The operand whose field receives the distance of the last execution when it is finalized. */
	public static final String CHECKOUT_DISTANCE_OPERAND = "$M{CHECKOUT_DISTANCE}";

	public ValueExpressionDAO(Context context) {
		// The table name handed to the base decides where every inherited operation runs.
		super("VALUEEXPRESSION", context);
	}

	@Override
	protected ValueExpressionVO readFromCursor(Cursor cursor) {
		// getColumnIndexOrThrow throws when a column is missing from the cursor, so queries
		// feeding this reader must select every column read here.
		ValueExpressionVO vo = new ValueExpressionVO();
		vo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		vo.setObjectType(cursor.getInt(cursor.getColumnIndexOrThrow("objectType")));
		vo.setObjectId(cursor.getLong(cursor.getColumnIndexOrThrow("objectId")));
		vo.setActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("activityId")));
		vo.setSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("sectionId")));
		vo.setMoment(cursor.getInt(cursor.getColumnIndexOrThrow("moment")));
		vo.setExpression(cursor.getString(cursor.getColumnIndexOrThrow("expression")));
		vo.setOrdination(cursor.getInt(cursor.getColumnIndexOrThrow("ordination")));
		return vo;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ValueExpressionVO vo, ContentValues values) {
		// Leaving out an id of 0 lets the AUTOINCREMENT primary key of VALUEEXPRESSION assign one;
		// a non-zero id is stored as given.
		if (vo.getId() != 0) {
			values.put("id", vo.getId());
		}
		values.put("objectType", vo.getObjectType());
		values.put("objectId", vo.getObjectId());
		values.put("activityId", vo.getActivityId());
		values.put("sectionId", vo.getSectionId());
		// fieldId is what thereIsValueExpressionByField and deleteByFieldId filter on.
		values.put("fieldId", vo.getFieldId());
		values.put("moment", vo.getMoment());
		values.put("expression", vo.getExpression());
		values.put("ordination", vo.getOrdination());
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ValueExpressionVO vo) {
		// Updates and deletes through the base match a single row by id.
		return new Criteria("id", vo.getId());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Ordination first, id as tie-breaker, giving a stable order among equal ordinations.
		return new String[]{"ordination", "id"};
	}

	/**
	 * The activity's expressions whose text holds the content, e.g. "$M{LINEAR_DISTANCE}".
	 */
	public int countValueExpressionsFromActivity(long activityId, String content) {
		// The activity id and the searched text are both bind arguments; instr is a case-sensitive
		// substring test, so a row counts whenever the text appears anywhere in its expression.
		return getRecordsCountBySQL("select count(*) from VALUEEXPRESSION where activityId = ? and instr(expression, ?) > 0",
				new String[]{String.valueOf(activityId), content});
	}

	public boolean hasCheckoutDistanceOperand() {
		// Searches every activity's expressions for the checkout distance operand and stops caring
		// after the first match by comparing the count to zero.
		return getRecordsCountBySQL("select count(*) from VALUEEXPRESSION where instr(expression, ?) > 0",
				new String[]{CHECKOUT_DISTANCE_OPERAND}) > 0;
	}

	public boolean thereIsValueExpressionByField(long fieldId) {
		// Matches the stored fieldId column, of any activity or section.
		return getRecordsCount(new Criteria("fieldId", fieldId)) > 0;
	}

	public boolean thereIsValueExpressionsForActivityTask(long activityTaskId) {
		// The id given is compared with the activityId column.
		return getRecordsCount(new Criteria("activityId", activityTaskId)) > 0;
	}

	public boolean thereIsValueExpressionsForSection(Section section) {
		// Reads the id from the section, so the section must not be null.
		return getRecordsCount(new Criteria("sectionId", section.getId())) > 0;
	}

	public DataResult<ValueExpressionVO> deleteByActivityId(long activityId) {
		// Removes every expression stored under the activity, whatever its section or field.
		return delete(new Criteria("activityId", activityId));
	}

	public DataResult<ValueExpressionVO> deleteByFieldId(long fieldId) {
		// Removes every expression stored under the field id.
		return delete(new Criteria("fieldId", fieldId));
	}

	public DataResult<ValueExpressionVO> deleteBySectionId(long sectionId) {
		// Removes every expression stored under the section id.
		return delete(new Criteria("sectionId", sectionId));
	}
}
