/*
 * Holds one recorded answer to a section field during an activity execution, keyed by activity
 * historical, section, item, field and grouping ids. The answer can be text, external text, a list
 * of values or a media reference. Copies of the field's description, alternative id, type and
 * single-value setting sit alongside it. Shallow cloning and a toString that prefers the
 * duplicate-list text let the same answer be copied or listed without building a new one.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Resposta dada a um campo de secao (para um item, quando a secao tem itens) na execucao de uma atividade.
 */
public class FieldHistorical extends BaseEntity implements Cloneable {
	private static final long serialVersionUID = 1L;
	private long activityHistoricalId;
	private long sectionId;
	private long itemId;
	private long fieldId;
	private long groupingDuplicateItem;
	private long itemGroupId;
	private long masterGroupId;
	/**
	 * Starts as "", so toString on a fresh answer returns an empty string rather than null.
	 */
	private String value = "";
	private String externalValue = "";
	/**
	 * Each instance gets its own empty list, but a clone shares it with the original, so adding to
	 * one adds to the other.
	 */
	private List<SimpleModel> listValue = new ArrayList<SimpleModel>();
	private String fieldDescription = "";
	private String fieldAlternativeId = "";
	private String fieldType = "";
	/**
	 * Starts as NO_SINGLE_VALUE, matching Field's default.
	 */
	private FieldSingleValue fieldSingleValue = FieldSingleValue.NO_SINGLE_VALUE;
	private String sectionDescription = "";
	private long syncCounter;
	/**
	 * Null until set, unlike the String properties above that start empty.
	 */
	private String mediaIdentifier;
	private boolean mediaAnswer;
	private boolean fieldShowAtItemsList;
	/**
	 * Starts as ""; stored separately from value.
	 */
	private String lastValueSettedByValueExpressions = "";
	/**
	 * Preenchidos so para mostrar a resposta (conferencia e lista de itens duplicados); nao sao gravados.
	 */
	private Field field;
	private String mediaAnswerFileNameWithPath;
	/**
	 * Null by default; once set to any non-null text, even "", it replaces value in toString.
	 */
	private String toStringOfHistoricalsDuplicates;

	/**
	 * Copia rasa: a lista de valores e o campo sao compartilhados com o original.
	 */
	@Override
	public FieldHistorical clone() throws CloneNotSupportedException {
		// Object.clone copies every field, the BaseEntity id included, so the copy keeps the same
		// id. Because the class implements Cloneable, the declared CloneNotSupportedException is
		// not thrown by this call.
		return (FieldHistorical) super.clone();
	}

	/**
	 * Texto mostrado na lista de itens duplicados; sem ele, o valor da resposta.
	 */
	@Override
	public String toString() {
		// Example: value "12" and no duplicate text gives "12"; after
		// setToStringOfHistoricalsDuplicates("Item A") it gives "Item A". If value was set to null
		// and no duplicate text exists, this returns null.
		return toStringOfHistoricalsDuplicates != null ? toStringOfHistoricalsDuplicates : getValue();
	}

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public String getExternalValue() {
		return externalValue;
	}

	public Field getField() {
		return field;
	}

	public String getFieldAlternativeId() {
		return fieldAlternativeId;
	}

	public String getFieldDescription() {
		return fieldDescription;
	}

	public long getFieldId() {
		return fieldId;
	}

	public FieldSingleValue getFieldSingleValue() {
		return fieldSingleValue;
	}

	public String getFieldType() {
		return fieldType;
	}

	public long getGroupingDuplicateItem() {
		return groupingDuplicateItem;
	}

	public long getItemGroupId() {
		return itemGroupId;
	}

	public long getItemId() {
		return itemId;
	}

	public String getLastValueSettedByValueExpressions() {
		return lastValueSettedByValueExpressions;
	}

	public List<SimpleModel> getListValue() {
		return listValue;
	}

	public long getMasterGroupId() {
		return masterGroupId;
	}

	public String getMediaAnswerFileNameWithPath() {
		return mediaAnswerFileNameWithPath;
	}

	public String getMediaIdentifier() {
		return mediaIdentifier;
	}

	public String getSectionDescription() {
		return sectionDescription;
	}

	public long getSectionId() {
		return sectionId;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public String getToStringOfHistoricalsDuplicates() {
		return toStringOfHistoricalsDuplicates;
	}

	public String getValue() {
		return value;
	}

	public boolean isFieldShowAtItemsList() {
		return fieldShowAtItemsList;
	}

	public boolean isMediaAnswer() {
		return mediaAnswer;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public void setExternalValue(String externalValue) {
		this.externalValue = externalValue;
	}

	/**
	 * Stores the reference; clones share the same Field.
	 */
	public void setField(Field field) {
		this.field = field;
	}

	public void setFieldAlternativeId(String fieldAlternativeId) {
		this.fieldAlternativeId = fieldAlternativeId;
	}

	public void setFieldDescription(String fieldDescription) {
		this.fieldDescription = fieldDescription;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public void setFieldShowAtItemsList(boolean fieldShowAtItemsList) {
		this.fieldShowAtItemsList = fieldShowAtItemsList;
	}

	public void setFieldSingleValue(FieldSingleValue fieldSingleValue) {
		this.fieldSingleValue = fieldSingleValue;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * Set independently of itemId; no check links the two.
	 */
	public void setGroupingDuplicateItem(long groupingDuplicateItem) {
		this.groupingDuplicateItem = groupingDuplicateItem;
	}

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setLastValueSettedByValueExpressions(String lastValueSettedByValueExpressions) {
		this.lastValueSettedByValueExpressions = lastValueSettedByValueExpressions;
	}

	/**
	 * Replaces the list reference without copying; passing null makes getListValue return null.
	 */
	public void setListValue(List<SimpleModel> listValue) {
		this.listValue = listValue;
	}

	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}

	public void setMediaAnswer(boolean mediaAnswer) {
		this.mediaAnswer = mediaAnswer;
	}

	public void setMediaAnswerFileNameWithPath(String mediaAnswerFileNameWithPath) {
		this.mediaAnswerFileNameWithPath = mediaAnswerFileNameWithPath;
	}

	public void setMediaIdentifier(String mediaIdentifier) {
		this.mediaIdentifier = mediaIdentifier;
	}

	public void setSectionDescription(String sectionDescription) {
		this.sectionDescription = sectionDescription;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setToStringOfHistoricalsDuplicates(String toStringOfHistoricalsDuplicates) {
		this.toStringOfHistoricalsDuplicates = toStringOfHistoricalsDuplicates;
	}

	/**
	 * Stored as given, null included; toString falls back to it.
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
