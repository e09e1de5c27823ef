/*
 * Maps the fields of sections to the FIELD table and serves the queries that pick fields by
 * section, alternative id, structural function, visibility or display flags. Every criteria-based
 * read is ordered by orderIndex, so callers get fields in display order without sorting. Entities
 * match by id, and the id is written on save, so create keeps the entity's own id. The single
 * value setting is stored as its numeric identifier and turned back into a FieldSingleValue on
 * read.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.util.List;

/**
 * Fields of a section, listed by orderIndex. Fake fields are made at run time and never stored.
 */
public class FieldDAO extends DAO<Field> {

	public FieldDAO(Context context) {
		super("FIELD", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Read by DAO.getOrderBy for every retrieve; the counts use no ordering.
		return new String[]{"orderIndex"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Field field) {
		// Used by update, delete and createOrUpdate: a field with id 12 matches only the row with
		// id 12.
		return new Criteria("id", field.getId());
	}

	@Override
	protected Field readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		Field field = new Field();
		field.setId(reader.getLong("id"));
		field.setSectionId(reader.getLong("sectionId"));
		field.setDescription(reader.getString("description"));
		field.setAlternativeId(reader.getString("alternativeId"));
		field.setFieldType(reader.getString("fieldType"));
		field.setListType(reader.getString("listType"));
		field.setInputMethod(reader.getInt("inputMethod"));
		field.setFieldSize(reader.getInt("fieldSize"));
		field.setDecimalSize(reader.getInt("decimalSize"));
		field.setFieldSizeMinimum(reader.getInt("fieldSizeMinimum"));
		// Flags are read as an int compared with 1, so a stored 1 is true and 0 or any other value
		// is false.
		field.setAcceptNull(reader.getInt("acceptNull") == 1);
		field.setEditable(reader.getInt("editable") == 1);
		field.setVisible(reader.getInt("visible") == 1);
		field.setOrderIndex(reader.getInt("orderIndex"));
		field.setShowAtCheckData(reader.getInt("showAtCheckData") == 1);
		// The int written from getIdentifier is turned back into the enum by parseByIdentifier, so
		// the two must stay in step.
		field.setSingleValue(FieldSingleValue.parseByIdentifier(reader.getInt("singleValue")));
		field.setTip(reader.getString("tip"));
		field.setTrueBooleanValue(reader.getString("trueBooleanValue"));
		field.setFalseBooleanValue(reader.getString("falseBooleanValue"));
		field.setApplyMask(reader.getInt("applyMask"));
		field.setSubType(reader.getString("subType"));
		field.setListData(reader.getString("listData"));
		field.setReferenceSectionForSectionFieldType(reader.getLong("referenceSectionForSectionFieldType"));
		field.setWebOpeningMode(reader.getString("webOpeningMode"));
		field.setRoundingNumericField(reader.getInt("roundingNumericField") == 1);
		field.setKeepsLeadingZeros(reader.getInt("keepsLeadingZeros") == 1);
		field.setLineBreak(reader.getInt("lineBreak") == 1);
		field.setFieldOrdinationOnGrid(reader.getString("fieldOrdinationOnGrid"));
		field.setOpenCameraWithScanApp(reader.getInt("openCameraWithScanApp") == 1);
		field.setHasEditPhoto(reader.getInt("hasEditPhoto") == 1);
		field.setStructuralFunction(reader.getString("structuralFunction"));
		field.setFieldShowAtItemsList(reader.getInt("fieldShowAtItemsList") == 1);
		field.setShowNoneOfPreviousOption(reader.getInt("showNoneOfPreviousOption") == 1);
		field.setAdditionalSettings(reader.getString("additionalSettings"));
		field.setShareField(reader.getInt("shareField") == 1);
		field.setUserMustWaitForGeopositionToLeaveFieldsScreen(reader.getInt("userMustWaitForGeopositionToLeaveFieldsScreen") == 1);
		field.setHideIfWithoutContent(reader.getInt("hideIfWithoutContent") == 1);
		return field;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Field field, ContentValues values) {
		values.put("id", field.getId());
		values.put("sectionId", field.getSectionId());
		values.put("description", field.getDescription());
		values.put("alternativeId", field.getAlternativeId());
		values.put("fieldType", field.getFieldType());
		values.put("listType", field.getListType());
		values.put("inputMethod", field.getInputMethod());
		values.put("fieldSize", field.getFieldSize());
		values.put("decimalSize", field.getDecimalSize());
		values.put("fieldSizeMinimum", field.getFieldSizeMinimum());
		values.put("acceptNull", field.isAcceptNull());
		values.put("editable", field.isEditable());
		values.put("visible", field.isVisible());
		values.put("orderIndex", field.getOrderIndex());
		values.put("showAtCheckData", field.isShowAtCheckData());
		// getSingleValue() is dereferenced directly, so a field must have a single value set
		// before it is saved.
		values.put("singleValue", field.getSingleValue().getIdentifier());
		values.put("tip", field.getTip());
		values.put("trueBooleanValue", field.getTrueBooleanValue());
		values.put("falseBooleanValue", field.getFalseBooleanValue());
		values.put("applyMask", field.getApplyMask());
		values.put("subType", field.getSubType());
		values.put("listData", field.getListData());
		values.put("referenceSectionForSectionFieldType", field.getReferenceSectionForSectionFieldType());
		values.put("webOpeningMode", field.getWebOpeningMode());
		values.put("roundingNumericField", field.isRoundingNumericField());
		values.put("keepsLeadingZeros", field.isKeepsLeadingZeros());
		values.put("lineBreak", field.isLineBreak());
		values.put("fieldOrdinationOnGrid", field.getFieldOrdinationOnGrid());
		values.put("openCameraWithScanApp", field.isOpenCameraWithScanApp());
		values.put("hasEditPhoto", field.isHasEditPhoto());
		values.put("structuralFunction", field.getStructuralFunction());
		values.put("fieldShowAtItemsList", field.isFieldShowAtItemsList());
		values.put("showNoneOfPreviousOption", field.isShowNoneOfPreviousOption());
		values.put("additionalSettings", field.getAdditionalSettings());
		values.put("shareField", field.isShareField());
		values.put("userMustWaitForGeopositionToLeaveFieldsScreen", field.isUserMustWaitForGeopositionToLeaveFieldsScreen());
		// The hideIfWithoutContent column is written from mustHideIfWithoutContent and read back
		// through setHideIfWithoutContent.
		values.put("hideIfWithoutContent", field.mustHideIfWithoutContent());
	}

	//****************************************************************
	//*                  QUERIES OF THE SERVICES                     *
	//****************************************************************

	public DataResult<Field> retrieveBySectionIds(List<Long> sectionIds) {
		// Fields of all the listed sections come back in one list ordered by orderIndex alone, so
		// fields of different sections are interleaved.
		return retrieve(new Criteria("sectionId", "IN", sectionIds));
	}

	/**
	 * The visible fields of the section that must be answered.
	 */
	public DataResult<Field> retrieveMandatoryBySectionId(long sectionId) {
		// Three conditions are joined with and: in the section, acceptNull false, and visible
		// true; a hidden field that refuses null is not returned.
		return retrieve(new Criteria("sectionId", sectionId).and("acceptNull", false).and("visible", true));
	}

	public DataResult<Field> retrieveByAlternativeIdAndSectionIds(String alternativeId, List<Long> sectionIds) {
		// Matches one alternative id across several sections, so more than one field can come back
		// when those sections share it.
		return retrieve(new Criteria("alternativeId", alternativeId).and("sectionId", "IN", sectionIds));
	}

	public DataResult<Field> retrieveShowAtCheckDataBySectionId(long sectionId) {
		// Only the section's fields flagged to show on the data check, in orderIndex order.
		return retrieve(new Criteria("sectionId", sectionId).and("showAtCheckData", true));
	}

	public DataResult<Field> retrieveShowAtItemsListBySectionId(long sectionId) {
		// Only the section's fields flagged to show in the items list, in orderIndex order.
		return retrieve(new Criteria("sectionId", sectionId).and("fieldShowAtItemsList", true));
	}

	public DataResult<Field> retrieveByStructuralFunctionAndSectionIds(String structuralFunction, List<Long> sectionIds) {
		// Same shape as the alternative id lookup, matching on structuralFunction within the
		// listed sections.
		return retrieve(new Criteria("structuralFunction", structuralFunction).and("sectionId", "IN", sectionIds));
	}

	public int countBySectionIdAndFieldTypes(long sectionId, List<String> fieldTypes) {
		// Counts rows rather than reading them; for example, a section with two fields of a listed
		// type and one of another type gives 2.
		return getRecordsCount(new Criteria("sectionId", sectionId).and("fieldType", "IN", fieldTypes));
	}
}
