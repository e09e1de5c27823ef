/*
 * Maps rows of the VALIDATIONEXPRESSION table to ValidationExpressionVO objects and back for the
 * generic DAO base, storing the boolean flags as 0/1 integers. Lookups either combine column
 * conditions through Criteria or run raw SQL that uses SQLite's instr to find expressions whose
 * text holds a "$F{<fieldId>}" operand. Deletions remove all expressions of one activity, section
 * or field by pairing an objectType with an objectId. create reads the row id SQLite assigned
 * right after the insert. deleteDuplicatedExpressionsForMomentBeforeShowField prunes moment-1 rows
 * around a list of freshly made clones.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * VALIDATIONEXPRESSION rows. objectType 1 is an activity, 2 a section, 3 a section field; moment
 * 4 marks the expressions that filter the content of a list field; whatDoIfReturnsFalse 8 and 9
 * finalize the task or the activity task.
 */
public class ValidationExpressionDAO extends DAO<ValidationExpressionVO> {

	/**
	 * Used as the moment value by the Criteria lookup and, turned into a string bind argument, by
	 * the instr search.
	 */
	public static final int MOMENT_FILTER_LIST_CONTENT = 4;

	public ValidationExpressionDAO(Context context) {
		// The base class is given the table name; every inherited create, retrieve, count and
		// delete runs against it.
		super("VALIDATIONEXPRESSION", context);
	}

	@Override
	protected ValidationExpressionVO readFromCursor(Cursor cursor) {
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
		// query feeding this reader must select every column read below. Boolean flags count as
		// true only for the stored value 1, so any other number reads as false. SQL NULL in a text
		// column comes back as a null String.
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		vo.setObjectType(cursor.getInt(cursor.getColumnIndexOrThrow("objectType")));
		vo.setObjectId(cursor.getLong(cursor.getColumnIndexOrThrow("objectId")));
		vo.setMoment(cursor.getInt(cursor.getColumnIndexOrThrow("moment")));
		vo.setExpression(cursor.getString(cursor.getColumnIndexOrThrow("expression")));
		vo.setWhatDoIfReturnsFalse(cursor.getInt(cursor.getColumnIndexOrThrow("whatDoIfReturnsFalse")));
		vo.setValidationMessage(cursor.getString(cursor.getColumnIndexOrThrow("validationMessage")));
		vo.setPlayAlertOnError(cursor.getInt(cursor.getColumnIndexOrThrow("playAlertOnError")) == 1);
		vo.setOrdination(cursor.getInt(cursor.getColumnIndexOrThrow("ordination")));
		vo.setExecuteOnlyIfFieldIsVisible(cursor.getInt(cursor.getColumnIndexOrThrow("executeOnlyIfFieldIsVisible")) == 1);
		vo.setClearFieldsOfLastShowedPageWhenValidationIsFalse(cursor.getInt(cursor.getColumnIndexOrThrow("clearFieldsOfLastShowedPageWhenValidationIsFalse")) == 1);
		vo.setShowMessageAsToast(cursor.getInt(cursor.getColumnIndexOrThrow("showMessageAsToast")) == 1);
		vo.setNegativeOrPositiveSentence(cursor.getString(cursor.getColumnIndexOrThrow("negativeOrPositiveSentence")));
		vo.setExpressionSeparatorToken(cursor.getString(cursor.getColumnIndexOrThrow("expressionSeparatorToken")));
		return vo;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ValidationExpressionVO vo, ContentValues values) {
		// An id of 0 marks an unsaved expression; leaving the column out lets the AUTOINCREMENT
		// primary key of VALIDATIONEXPRESSION pick the id. A non-zero id is written as given.
		if (vo.getId() != 0) {
			values.put("id", vo.getId());
		}
		values.put("objectType", vo.getObjectType());
		values.put("objectId", vo.getObjectId());
		values.put("moment", vo.getMoment());
		values.put("expression", vo.getExpression());
		values.put("whatDoIfReturnsFalse", vo.getWhatDoIfReturnsFalse());
		values.put("validationMessage", vo.getValidationMessage());
		// Boolean objects are bound by Android's SQLite layer as 1 or 0, which is what
		// readFromCursor's "== 1" test reads back.
		values.put("playAlertOnError", vo.isPlayAlertOnError());
		values.put("ordination", vo.getOrdination());
		values.put("executeOnlyIfFieldIsVisible", vo.isExecuteOnlyIfFieldIsVisible());
		values.put("clearFieldsOfLastShowedPageWhenValidationIsFalse", vo.isClearFieldsOfLastShowedPageWhenValidationIsFalse());
		values.put("showMessageAsToast", vo.isShowMessageAsToast());
		values.put("negativeOrPositiveSentence", vo.getNegativeOrPositiveSentence());
		values.put("expressionSeparatorToken", vo.getExpressionSeparatorToken());
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ValidationExpressionVO vo) {
		// Rows are matched to an expression by id alone, so updates and deletes through the base
		// only touch the row with that id.
		return new Criteria("id", vo.getId());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Ordination is the primary sort key; id breaks ties between equal ordinations so the
		// order is stable.
		return new String[]{"ordination", "id"};
	}

	/**
	 * Sets the id the database gave to a new row on the expression.
	 */
	@Override
	public DataResult<ValidationExpressionVO> create(ValidationExpressionVO vo, boolean setGeneratedId) {
		// The base insert runs first; the id is filled in afterwards only when it succeeded, the
		// caller asked for it, and the object still has no id.
		DataResult<ValidationExpressionVO> result = super.create(vo, setGeneratedId);
		if (result.isOk() && setGeneratedId && vo.getId() == 0) {
			// last_insert_rowid() gives the rowid of the latest successful insert on the same
			// connection. Because id is INTEGER PRIMARY KEY it is that rowid, but this holds only
			// if no other insert runs on the connection between the base insert and this query.
			vo.setId(getRecordsCountBySQL("select last_insert_rowid()"));
		}
		return result;
	}

	/**
	 * All four conditions are joined with AND and each is an equality, so every argument must
	 * match exactly; there is no wildcard value.
	 */
	private Criteria createCriteria(int objectType, long objectId, int moment, int whatDoIfReturnsFalse) {
		return new Criteria("objectType", objectType).and("objectId", objectId).and("moment", moment)
				.and("whatDoIfReturnsFalse", whatDoIfReturnsFalse);
	}

	/**
	 * Returns the rows of one object at one moment with one false-outcome action, in ordination
	 * then id order from the base.
	 */
	public DataResult<ValidationExpressionVO> retrieve(int objectType, long objectId, int moment, int whatDoIfReturnsFalse) {
		return retrieve(createCriteria(objectType, objectId, moment, whatDoIfReturnsFalse));
	}

	public int getRecordsCount(int objectType, long objectId, int moment, int whatDoIfReturnsFalse) {
		return getRecordsCount(createCriteria(objectType, objectId, moment, whatDoIfReturnsFalse));
	}

	public DataResult<ValidationExpressionVO> retrieveExpressionsThatFilterListContentOfFieldId(long fieldId) {
		// objectType 3 restricts this to section-field expressions at moment 4;
		// whatDoIfReturnsFalse is not filtered.
		return retrieve(new Criteria("objectType", 3).and("objectId", fieldId).and("moment", MOMENT_FILTER_LIST_CONTENT));
	}

	/**
	 * The list filters that read the field, through a "$F{<fieldId>}" operand.
	 */
	public DataResult<ValidationExpressionVO> retrieveExpressionsToFilterByFieldId(long fieldId) {
		// instr is a case-sensitive substring test, and the closing brace is part of the searched
		// text, so for field 12 an expression holding "$F{12}" matches while one holding only
		// "$F{123}" does not. No objectType condition is applied, so filters owned by any object
		// that mention the field are returned, ordered as the DAO orders its own retrievals.
		return doQueryBySQL("select * from VALIDATIONEXPRESSION where moment = ? and instr(expression, ?) > 0 order by ordination, id",
				new String[]{String.valueOf(MOMENT_FILTER_LIST_CONTENT), "$F{" + fieldId + "}"});
	}

	public DataResult<ValidationExpressionVO> retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(long objectId) {
		// The match is on objectId alone for any objectType, with whatDoIfReturnsFalse equal to 8
		// or 9.
		return retrieve(new Criteria("objectId", objectId).and("whatDoIfReturnsFalse", "IN", new Integer[]{8, 9}));
	}

	public boolean thereAreValidationExpressionForField(long fieldId) {
		// Counts field-owned expressions of any moment and any false-outcome action.
		return getRecordsCount(new Criteria("objectType", 3).and("objectId", fieldId)) > 0;
	}

	/**
	 * True when some expression reads the field through a "$F{<fieldId>}" operand.
	 */
	public boolean thereIsValidationExpressionByField(long fieldId) {
		// Same substring rule as retrieveExpressionsToFilterByFieldId, but across every moment and
		// objectType, and it only counts.
		return getRecordsCountBySQL("select count(*) from VALIDATIONEXPRESSION where instr(expression, ?) > 0",
				new String[]{"$F{" + fieldId + "}"}) > 0;
	}

	public DataResult<ValidationExpressionVO> deleteByActivityId(long activityId) {
		// objectType 1 marks activity-owned rows, so a section or field that has the same numeric
		// id is not touched.
		return delete(new Criteria("objectType", 1).and("objectId", activityId));
	}

	public DataResult<ValidationExpressionVO> deleteByFieldId(long fieldId) {
		// objectType 3 limits the delete to field-owned rows.
		return delete(new Criteria("objectType", 3).and("objectId", fieldId));
	}

	public DataResult<ValidationExpressionVO> deleteBySectionId(long sectionId) {
		// objectType 2 limits the delete to section-owned rows.
		return delete(new Criteria("objectType", 2).and("objectId", sectionId));
	}

	/**
	 * Keeps, for each clone made at moment 1, only the clone among the moment-1 rows of the same
	 * object with the same expression.
	 */
	public void deleteDuplicatedExpressionsForMomentBeforeShowField(List<ValidationExpressionVO> clones) {
		// Keys are "objectType:objectId:expression"; Set.add returns false for a key already seen,
		// so only the first clone of each key drives a delete. For clones with ids 10 and 11 of
		// the same key, with an older row 5, the first pass deletes rows 5 and 11 and the second
		// pass is skipped, leaving only row 10.
		Set<String> handled = new HashSet<String>();
		for (ValidationExpressionVO clone : clones) {
			if (!handled.add(clone.getObjectType() + ":" + clone.getObjectId() + ":" + clone.getExpression())) {
				continue;
			}
			// The delete always targets moment 1 whatever the clone's own moment, and excludes
			// only the clone's own id. Values go in as bind strings, so the expression text needs
			// no quoting.
			doQueryBySQL("delete from VALIDATIONEXPRESSION where moment = 1 and objectType = ? and objectId = ? and expression = ? and id <> ?",
					new String[]{String.valueOf(clone.getObjectType()), String.valueOf(clone.getObjectId()), clone.getExpression(), String.valueOf(clone.getId())});
		}
	}
}
