/*
 * Turns one FIELD record into a Field by reading its columns strictly in order through RecordData.
 * It then either queues the field id for deletion through the inherited addIdToBeDeleted or writes
 * the field with createOrUpdate. Each getNext call consumes one value, so the order of the setters
 * is the column layout: moving or inserting a read shifts every later column. The
 * validation-expression service is used only to clear the field's expressions, whichever way the
 * delete flag goes.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.type.FieldSingleValue;

/**
 * Stores the fields of sections. A delete flag in the last column sends the id to deletion.
 * The validation expressions of a field received are dropped; its VALIDATIONEXPRESSION records
 * that follow store them again.
 */
public class FieldExtractor extends EntityExtractor {

	/**
	 * The same instance that getService returns.
	 */
	private final FieldService fieldService;
	private final ValidationExpressionService validationExpressionService;

	public FieldExtractor(Context context) {
		fieldService = new FieldService(context);
		validationExpressionService = new ValidationExpressionService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		// The first 37 columns hold values, from the id to the hide-if-without-content flag, and
		// the delete flag is the 38th. Numeric columns go through parseLong or parseInt, so an
		// empty or non-numeric value there throws EntityExtractorException with its 0-based index.
		// An empty boolean column reads as false, and a value such as "2" in one throws.
		Field field = new Field();
		field.setId(recordData.getNextLong());
		field.setSectionId(recordData.getNextLong());
		field.setDescription(recordData.getNextString());
		field.setAlternativeId(recordData.getNextString());
		field.setFieldType(recordData.getNextString());
		field.setFieldSize(recordData.getNextInt());
		field.setDecimalSize(recordData.getNextInt());
		field.setAcceptNull(recordData.getNextBooleanAs1Or0());
		field.setEditable(recordData.getNextBooleanAs1Or0());
		field.setVisible(recordData.getNextBooleanAs1Or0());
		field.setOrderIndex(recordData.getNextInt());
		field.setListData(recordData.getNextString());
		field.setFieldShowAtItemsList(recordData.getNextBooleanAs1Or0());
		field.setListType(recordData.getNextString());
		field.setInputMethod(recordData.getNextInt());
		field.setApplyMask(recordData.getNextInt());
		field.setHasEditPhoto(recordData.getNextBooleanAs1Or0());
		field.setTrueBooleanValue(recordData.getNextString());
		field.setFalseBooleanValue(recordData.getNextString());
		field.setSubType(recordData.getNextString());
		field.setWebOpeningMode(recordData.getNextString());
		field.setShareField(recordData.getNextBooleanAs1Or0());
		field.setAdditionalSettings(recordData.getNextString());
		field.setShowAtCheckData(recordData.getNextBooleanAs1Or0());
		field.setReferenceSectionForSectionFieldType(recordData.getNextLong());
		field.setStructuralFunction(recordData.getNextString());
		field.setFieldSizeMinimum(recordData.getNextInt());
		field.setTip(recordData.getNextString());
		field.setUserMustWaitForGeopositionToLeaveFieldsScreen(recordData.getNextBooleanAs1Or0());
		field.setSingleValue(FieldSingleValue.parseByIdentifier(recordData.getNextInt()));
		field.setRoundingNumericField(recordData.getNextBooleanAs1Or0());
		field.setKeepsLeadingZeros(recordData.getNextBooleanAs1Or0());
		field.setLineBreak(recordData.getNextBooleanAs1Or0());
		field.setFieldOrdinationOnGrid(recordData.getNextString());
		field.setOpenCameraWithScanApp(recordData.getNextBooleanAs1Or0());
		field.setShowNoneOfPreviousOption(recordData.getNextBooleanAs1Or0());
		field.setHideIfWithoutContent(recordData.getNextBooleanAs1Or0());

		// This runs before the flag is read. A field being deleted therefore also loses its
		// expressions, and an updated one has none until its own VALIDATIONEXPRESSION records
		// arrive.
		validationExpressionService.deleteByFieldId(field.getId());
		if (recordData.getNextBooleanAs1Or0())
			super.addIdToBeDeleted(field.getId());
		else
			fieldService.createOrUpdate(field);
	}

	/**
	 * Overrides EntityExtractor.getService with the same FieldService that the records are written
	 * through.
	 */
	@Override
	public CrudService getService() {
		return fieldService;
	}
}
