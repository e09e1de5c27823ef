/*
 * Holds up to three field and value pairs for filtering the records of one custom entity, plus the
 * id of the field whose value is wanted back. It only stores strings and does not validate, trim
 * or combine them.
 */
package com.cyvavik.umovandroid.model;

/**
 * Filtro de ate tres campos sobre os registros de uma entidade customizada, com o campo a retornar.
 */
public class CustomEntityMultipleFilter {
	/**
	 * A String id, unlike the long ids used by BaseEntity; null until set.
	 */
	private String customEntityId;
	/**
	 * Null until set, like every property of this class.
	 */
	private String fieldIdToBeReturned;
	/**
	 * Field N pairs with value N, but the setters are independent, so a field can be set without
	 * its value and every unset slot stays null.
	 */
	private String whereClauseField1;
	private String whereClauseValue1;
	private String whereClauseField2;
	private String whereClauseValue2;
	private String whereClauseField3;
	private String whereClauseValue3;

	public String getCustomEntityId() {
		return customEntityId;
	}

	public String getFieldIdToBeReturned() {
		return fieldIdToBeReturned;
	}

	public String getWhereClauseField1() {
		return whereClauseField1;
	}

	public String getWhereClauseField2() {
		return whereClauseField2;
	}

	public String getWhereClauseField3() {
		return whereClauseField3;
	}

	public String getWhereClauseValue1() {
		return whereClauseValue1;
	}

	public String getWhereClauseValue2() {
		return whereClauseValue2;
	}

	public String getWhereClauseValue3() {
		return whereClauseValue3;
	}

	public void setCustomEntityId(String customEntityId) {
		this.customEntityId = customEntityId;
	}

	public void setFieldIdToBeReturned(String fieldIdToBeReturned) {
		this.fieldIdToBeReturned = fieldIdToBeReturned;
	}

	public void setWhereClauseField1(String whereClauseField1) {
		this.whereClauseField1 = whereClauseField1;
	}

	public void setWhereClauseField2(String whereClauseField2) {
		this.whereClauseField2 = whereClauseField2;
	}

	public void setWhereClauseField3(String whereClauseField3) {
		this.whereClauseField3 = whereClauseField3;
	}

	public void setWhereClauseValue1(String whereClauseValue1) {
		this.whereClauseValue1 = whereClauseValue1;
	}

	public void setWhereClauseValue2(String whereClauseValue2) {
		this.whereClauseValue2 = whereClauseValue2;
	}

	public void setWhereClauseValue3(String whereClauseValue3) {
		this.whereClauseValue3 = whereClauseValue3;
	}

}
