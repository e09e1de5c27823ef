/*
 * Checks answers entered in field components and returns a DataResult whose ok flag and message
 * describe the first rule that fails. validate runs the screen-level checks for blocked exit,
 * mandatory answer and partial fill, then passes the answer to
 * validateReaderFieldOrTextFieldValue. That method applies digit-count and minimum-size limits
 * from the section Field, and callers also use it directly for values read from a Bluetooth
 * reader, which are checked under the reader field types. validateSingleValueFields separately
 * rejects repeated single-value answers, comparing them with saved FieldHistorical rows from
 * FieldHistoricalService or with the other components on screen.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.util.ValuesValidator;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.util.ArrayList;
import java.util.List;

public class FieldValidatorService {

	private Context context;
	/**
	 * Performs the counting and emptiness tests; one instance is reused for every call on this
	 * service.
	 */
	private ValuesValidator valuesValidator = new ValuesValidator();
	/**
	 * Supplies the saved field histories that the single-value checks compare against; it is
	 * package-private and can be replaced through the second constructor.
	 */
	FieldHistoricalService fieldHistoricalService;
	
	public FieldValidatorService(Context context) {
		this.context = context;
		this.fieldHistoricalService = new FieldHistoricalService(context);
	}
	
	/**
	 * Takes an existing FieldHistoricalService instead of building one, so one instance can be
	 * shared or supplied from outside.
	 */
	public FieldValidatorService(Context context, FieldHistoricalService fieldHistoricalService) {
		this.context = context;
		this.fieldHistoricalService = fieldHistoricalService;
	}

	/**
	 * The checks run in a fixed order and the first failure wins: a component that blocks leaving
	 * the screen, then an empty mandatory answer, then a partially filled component, and last the
	 * value limits. For example, a blocked component that is also empty is reported only as
	 * blocked.
	 */
	public DataResult<Object> validate(TTComponent component, boolean validateIfEmpty) {

		if(component.isMustBlockExitFromFieldsScreen())
			return new DataResult<Object>(false, component.getBlockExitFromFieldsScreenMessage(), null);
		
		// validateMandatoryField returns true when the field is satisfied, so the negation marks a
		// missing required answer; with validateIfEmpty false this step never fails.
		boolean validateMandatory = validateIfEmpty && !validateMandatoryField(component);
		if (validateMandatory)
			return new DataResult<Object>(false, getEmptyValueError(component.getField()), null);

		if (component.isComponentPartiallyFilled())
			return new DataResult<Object>(false, getComponentPartiallyFilledError(component.getField()), null);


		Object value = component.getAnswer();

		// The answer is passed with viaBluetoothReader false, so only the N and A field types are
		// checked against the limits.
		return validateReaderFieldOrTextFieldValue(component, value, false);
	}
	
	
	
	/**
	 * viaBluetoothReader chooses which field type each limit applies to: RN and RA for reader
	 * input, N and A otherwise. A field of the other kind skips the limit entirely. When the type
	 * matches, the value is cast to String, so it must be a String in that case. Integer digits
	 * are checked first, then decimal digits, then minimum size. Success returns a DataResult with
	 * no message and no data.
	 */
	public DataResult<Object> validateReaderFieldOrTextFieldValue(TTComponent component, Object value, boolean viaBluetoothReader){
		Field field = component.getSectionField();
		boolean integerAlgarismsOutOfLimit = false;
		
		if (viaBluetoothReader)
			integerAlgarismsOutOfLimit = (field.getFieldType().equalsIgnoreCase("RN") && valuesValidator.isIntegerAlgarismsCountGreaterThanMax((String) value, field.getFieldSize()));
		else
			integerAlgarismsOutOfLimit = (field.getFieldType().equalsIgnoreCase("N") && valuesValidator.isIntegerAlgarismsCountGreaterThanMax((String) value, field.getFieldSize()));
		
		if (integerAlgarismsOutOfLimit)
			return new DataResult<Object>(false, getIntegerAlgarismsCountError(field), null);
		
		
		
		boolean decimalAlgarismsOutOfLimit = false;
		
		if (viaBluetoothReader)
			decimalAlgarismsOutOfLimit = (field.getFieldType().equalsIgnoreCase("RN") && valuesValidator.isDecimalAlgarismsCountGreaterThanMax((String) value, field.getDecimalSize()));
		else
			decimalAlgarismsOutOfLimit = (field.getFieldType().equalsIgnoreCase("N") && valuesValidator.isDecimalAlgarismsCountGreaterThanMax((String) value, field.getDecimalSize()));
	
		if (decimalAlgarismsOutOfLimit)
			return new DataResult<Object>(false, getNumericDecimalSizeError(field), null);
		
		
		
		boolean isEmpty;
		
		// Reader input is judged by the string alone, while screen input uses the component test,
		// which also treats selected list values as an answer.
		if (viaBluetoothReader)
			isEmpty = TextUtils.isEmpty((String) value);
		else
			isEmpty = isComponentWithEmptyAnswer(component);
		
		boolean smallerFieldSize = false;
		// A minimum of 0 turns the minimum-size rule off, and an empty answer skips it as well, so
		// a blank optional field never gets a minimum-size error.
		if (field.getFieldSizeMinimum() != 0 && !isEmpty) {
			
			
			if (viaBluetoothReader)
				smallerFieldSize = (field.getFieldType().equalsIgnoreCase("RN") && valuesValidator.isNumericAlgarismsCountSmallerThanMinimumFieldSize((String) value, field.getFieldSizeMinimum()));
			else
				smallerFieldSize = (field.getFieldType().equalsIgnoreCase("N") && valuesValidator.isNumericAlgarismsCountSmallerThanMinimumFieldSize((String) value, field.getFieldSizeMinimum()));
		
			if (smallerFieldSize)
				return new DataResult<Object>(false, getFieldSizeMinimumError(field), null);
			
			
			
			// The smallerFieldSize flag can only be false here, because a true numeric result has
			// already returned. A field has one type, so at most one of the numeric and
			// alphanumeric tests can apply to it.
			if (viaBluetoothReader)
				smallerFieldSize = (field.getFieldType().equalsIgnoreCase("RA") && valuesValidator.isAlphanumericSmallerThanMinimumFieldSize((String) value, field.getFieldSizeMinimum()));
			else
				smallerFieldSize = (field.getFieldType().equalsIgnoreCase("A") && valuesValidator.isAlphanumericSmallerThanMinimumFieldSize((String) value, field.getFieldSizeMinimum()));
		
			if (smallerFieldSize)
				return new DataResult<Object>(false, getFieldSizeMinimumError(field), null);
		
		}
		
		return new DataResult<Object>(true, null, null);
	}

	private String getEmptyValueError(Field field) {
		return LanguageService.getValue(this.context, "message.nullAcceptsError") + "\n" + "\"" + field.getDescription() + "\"";
	}

	private String getFieldSizeMinimumError(Field field) {
		return LanguageService.getValue(this.context, "message.invalidFieldValueError") + "\n" + "\"" + field.getDescription() + "\"\n" + LanguageService.getValue(this.context, "message.errorFieldSizeMinimumLenght", field.getFieldSizeMinimum());
	}

	private String getIntegerAlgarismsCountError(Field field) {
		return LanguageService.getValue(this.context, "message.invalidFieldValueError") + "\n" + "\"" + field.getDescription() + "\"" + "\n" + LanguageService.getValue(this.context, "message.errorIntegerLenght", field.getFieldSize());
	}

	private String getNumericDecimalSizeError(Field field) {
		return LanguageService.getValue(this.context, "message.invalidFieldValueError") + "\n" + "\"" + field.getDescription() + "\"" + "\n" + LanguageService.getValue(this.context, "message.errorDecimalLenght", field.getDecimalSize());
	}


	/**
	 * Unlike the other messages, this one comes from an Android string resource, with the field
	 * description as its format argument.
	 */
	private String getComponentPartiallyFilledError(Field field) {
		return this.context.getString(R.string.componentPartiallyFilledMessage, field.getDescription());
	}

	/**
	 * Returns true when the field may stay as it is, meaning it has an answer or accepts null. For
	 * qualification fields of type Q, an answer of "0" also counts as empty. For example, answer
	 * "0" with acceptNull false returns false.
	 */
	public boolean validateMandatoryField(TTComponent component) {
		Field field = component.getSectionField();

		boolean componentEmpty = isComponentWithEmptyAnswer(component);
		boolean componentEmptyWhenTTQualification = isQualificationField(field) ?
				isComponentWithEmptyAnswerWhenTTQualification(component) : false;

		return (!(componentEmpty || componentEmptyWhenTTQualification) || field.isAcceptNull());
	}

	/**
	 * A component counts as empty only when both the single answer and the list of answer values
	 * are empty. Selecting list values alone is enough to count as answered.
	 */
	public boolean isComponentWithEmptyAnswer(TTComponent component) {
		return valuesValidator.isEmptyValue(component.getAnswer()) && component.getAnswerListValue().isEmpty();
	}

	private boolean isComponentWithEmptyAnswerWhenTTQualification(TTComponent component) {
		// String.valueOf turns a null answer into "null", which does not equal "0", so null does
		// not count as empty by this test.
		return String.valueOf(component.getAnswer()).equalsIgnoreCase("0");
	}

	private boolean isQualificationField(Field field) {
		return "Q".equals(field.getFieldType());
	}

	/**
	 * Walks the components in order and stops at the first failed single-value check, returning
	 * that failure. Components whose type is not A or N, or whose setting matches neither case,
	 * leave the previous ok result unchanged. A failure carries a one-element list holding the
	 * conflicting component.
	 */
	public DataResult<Object> validateSingleValueFields(List<TTComponent> fieldsComponents, Item item, ActivityHistorical historical) {

		DataResult<Object> result = new DataResult<Object>(true, null, null);

		for (TTComponent component : fieldsComponents) {
			Field field = component.getSectionField();

			if (fieldTypeRequiresSingleValueValidation(component)) {

				switch (field.getSingleValue()) {
					case SINGLE_VALUE_FOR_ENTIRE_SECTION:
						result = validateFieldWithSingleValueOnEntireSection(component, fieldsComponents, item, historical);
						break;
					case SINGLE_VALUE_FOR_THIS_FIELD:
						result = validateFieldWithSingleValue(component, item, historical);
						break;
				}
			}

			if (!result.isOk())
				break;
		}
		return result;
	}

	/**
	 * Looks for a saved history row of the same field in this section and activity history, on a
	 * different item, with the same single-value setting and an equal answer. The first match
	 * fails the check.
	 */
	private DataResult<Object> validateFieldWithSingleValue(TTComponent currentComponent, Item currentItem, ActivityHistorical historical) {

		// Holds only the conflicting component, which is returned as the result data.
		List<TTComponent> componentsOnTheEntireSection = new ArrayList<TTComponent>(1);
		DataResult<Object> result = new DataResult<Object>(true, null, null);

		FieldSingleValue singleValue = FieldSingleValue.SINGLE_VALUE_FOR_THIS_FIELD;

		DataResult<FieldHistorical> fieldHistoricalsDataResult = fieldHistoricalService.retrieveFieldHistoricalsBySectionIdAndActivityHistorical(currentComponent.getSectionField().getSectionId(), historical);

		for (FieldHistorical fieldHistorical : fieldHistoricalsDataResult.getQueryResult()) {

			if ((fieldHistorical.getItemId() == currentItem.getId())) // Verifica se é chamado o mesmo item
				continue;

			if ((fieldHistorical.getFieldId() == currentComponent.getSectionField().getId()) &&
					fieldHistorical.getFieldSingleValue() == singleValue &&
					compareValuesForSingleValueValidation(fieldHistorical.getValue(), currentComponent.getAnswer())){

				componentsOnTheEntireSection.add(currentComponent);

				result = new DataResult<Object>(false, context.getString(R.string.field_single_value_on_section_message,
                        currentComponent.getSectionField().getDescription()), componentsOnTheEntireSection);
				break;
			}

		}
		return result;
	}

	/**
	 * Saved histories are checked first, and the on-screen components only if those pass. Either
	 * conflict produces the same message and a one-element component list.
	 */
	private DataResult<Object> validateFieldWithSingleValueOnEntireSection(TTComponent component, List<TTComponent> fieldsComponents,
			Item item, ActivityHistorical historical) {

		boolean isOk = true;

		isOk = validateComponentWithSingleValueOnEntireSectionWithSavedHistoricals(component, item, historical);
		if (isOk)
			isOk = validateComponentWithSingleValueOnEntireSectionWithOtherComponents(component, fieldsComponents);

		if (isOk) {
			return new DataResult<Object>(true, null, null);
		} else {
			List<TTComponent> componentsOnTheEntireSection = new ArrayList<TTComponent>(1);
			componentsOnTheEntireSection.add(component);
			return new DataResult<Object>(false, context.getString(R.string.field_single_value_on_section_message,
                    component.getSectionField().getDescription()), componentsOnTheEntireSection);
		}

	}

	/**
	 * A saved row conflicts when its type is A or N, it is marked single value for the whole
	 * section, its value equals the answer, and it is not this same item-and-field pair. Unlike
	 * the per-field check, a different field on the same item can also conflict. For example, two
	 * fields of one item both answered "X" under whole-section uniqueness conflict.
	 */
	private boolean validateComponentWithSingleValueOnEntireSectionWithSavedHistoricals(TTComponent component, Item item, ActivityHistorical historical) {

		DataResult<FieldHistorical> fieldHistoricalDataResult = fieldHistoricalService.retrieveFieldHistoricalsBySectionIdAndActivityHistorical(component.getSectionField().getSectionId(), historical);
		for (FieldHistorical fieldHistorical : fieldHistoricalDataResult.getQueryResult()) {

			boolean fieldInSectionNeedToBeConsidered = fieldTypeRequiresSingleValueValidation(fieldHistorical.getFieldType());
			// Excludes only the row for this same field on this same item, because that row holds
			// the answer being checked.
			boolean itemAndFieldAreDifferents = (fieldHistorical.getItemId() != item.getId()) || (fieldHistorical.getFieldId() != component.getSectionField().getId());

			boolean fieldBelongToValidatedSection = fieldHistorical.getFieldSingleValue() == FieldSingleValue.SINGLE_VALUE_FOR_ENTIRE_SECTION;
			boolean isEqual = compareValuesForSingleValueValidation(fieldHistorical.getValue(), component.getAnswer());


			boolean conflictsWithAnotherItem = fieldInSectionNeedToBeConsidered &&
					itemAndFieldAreDifferents &&
					fieldBelongToValidatedSection && 
					isEqual;
			
			if(conflictsWithAnotherItem)
				return false;
		}
		return true;
	}

	/**
	 * Compares the answer with every other component on screen. The component itself is excluded
	 * by reference, because its answer would always equal itself.
	 */
	private boolean validateComponentWithSingleValueOnEntireSectionWithOtherComponents(TTComponent component, List<TTComponent> fieldsComponents) {
		for (TTComponent currentComponent : fieldsComponents) {
			boolean fieldInSectionNeedToBeConsidered = fieldTypeRequiresSingleValueValidation(currentComponent);
			boolean itemAndFieldAreDifferents = false;
			boolean fieldBelongToValidatedSection = currentComponent.getSectionField().getSingleValue() == FieldSingleValue.SINGLE_VALUE_FOR_ENTIRE_SECTION;
	
			if (currentComponent != component) {
				itemAndFieldAreDifferents = (currentComponent != component) || (currentComponent.getSectionField().getId() != component.getSectionField().getId());
			}

			boolean isEqual = false;
			//Temos implicação nessa validação de singleValue para foto: foto não será considerada no singleValue
			if(!currentComponent.isMediaType())
				isEqual = compareValuesForSingleValueValidation(component.getAnswer(), currentComponent.getAnswer());

			if (fieldInSectionNeedToBeConsidered &&
					itemAndFieldAreDifferents &&
					isEqual &&
					fieldBelongToValidatedSection) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Blank values never match, so two empty answers do not conflict. Otherwise the comparison
	 * ignores case: "abc" and "ABC" conflict, but "abc " and "abc" do not, because trim is used
	 * only for the blank test.
	 */
	private boolean compareValuesForSingleValueValidation(String value1, String value2) {
		return value1.trim().length() > 0 && value2.trim().length() > 0 && value1.equalsIgnoreCase(value2);
	}

	private boolean fieldTypeRequiresSingleValueValidation(TTComponent component){
		return fieldTypeRequiresSingleValueValidation(component.getSectionField().getFieldType());
	}
	/**
	 * Only the plain alphanumeric and numeric types take part in single-value checks; reader and
	 * qualification types do not.
	 */
	private boolean fieldTypeRequiresSingleValueValidation(String fieldType) {
		return fieldType.equals("A") || fieldType.equals("N");
	}
}
