/*
 * Models an item as a bean of text, id and flag fields on top of CustomFieldObject, with ten free
 * custom text fields and a two-level grouping of master group and item group. getHeader builds a
 * breadcrumb from the two group descriptions, and doLikeSimplifiedObject nulls the custom fields.
 * clone copies the item through the superclass, and toString yields the description.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

/**
 * 
 * Representa um item da aplicacao
 * 
 *
 */
public class Item extends CustomFieldObject implements Cloneable {
	/**
	 * Text fields start as the empty string, so their getters return "" rather than null until a
	 * setter stores something else.
	 */
	private String description = "";
	private boolean delete;
	private String alternativeId = "";
	private long itemGroupId;
	private long masterGroupId;
	/**
	 * The two group descriptions have no initializer and start as null; getHeader tolerates that
	 * through isNotEmpty.
	 */
	private String masterGroupDescription;
	private String itemGroupDescription;

	/**
	 * The ten custom fields start empty, but after doLikeSimplifiedObject they read back as null,
	 * so callers must accept both values.
	 */
	private String customField1 = "";
	private String customField2 = "";
	private String customField3 = "";
	private String customField4 = "";
	private String customField5 = "";
	private String customField6 = "";
	private String customField7 = "";
	private String customField8 = "";
	private String customField9 = "";
	private String customField10 = "";

	private String tags = "";
	private boolean mandatory;
	private String urlIconDownload;
	private long groupingDuplicateItemId;
	private boolean onlyHeader;
	private long dateTimeOnInsertOrUpdateItem;
	
	/**
	 * additionalInfo has no initializer and stays null until setAdditionalInfo is called.
	 */
	private String additionalInfo;
	
	/**
	 * Delegates to the superclass clone. Any exception, including CloneNotSupportedException, is
	 * printed and turned into a null result, so callers must check for null rather than catch.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Limpa os campos complementares do item.
	 */
	public void doLikeSimplifiedObject() {		 
		// Only the ten custom fields are cleared. Description, tags, group data, ids and flags
		// keep their values, and the cleared fields hold null instead of their empty-string
		// default.
		this.customField1 = null;
		this.customField2 = null;
		this.customField3 = null;
		this.customField4 = null;
		this.customField5 = null;
		this.customField6 = null;
		this.customField7 = null;
		this.customField8 = null;
		this.customField9 = null;
		this.customField10 = null;
	}
	
	/**
	 * Joins the master and item group descriptions with " > ", skipping any that is null or empty.
	 * Example: "Drinks" and "Soda" give "Drinks > Soda"; only "Drinks" gives "Drinks > " with the
	 * separator kept; only "Soda" gives "Soda"; neither gives "".
	 */
	public String getHeader() {
		StringBuilder header = new StringBuilder();
		if (isNotEmpty(getMasterGroupDescription()))
			header.append(getMasterGroupDescription()).append(" > ");
		
		if (isNotEmpty(getItemGroupDescription()))
			header.append(getItemGroupDescription());
		
		return header.toString();
	}
	
	/**
	 * True only for a non-null string of length one or more, so a string of spaces still counts as
	 * non-empty.
	 */
	private boolean isNotEmpty(String str) {
		return str != null && !TextUtils.isEmpty(str);
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}
	
	public String getAlternativeId() {
		return alternativeId;
	}

	public String getCustomField1() {
		return customField1;
	}

	public String getCustomField10() {
		return customField10;
	}

	public String getCustomField2() {
		return customField2;
	}

	public String getCustomField3() {
		return customField3;
	}

	public String getCustomField4() {
		return customField4;
	}

	public String getCustomField5() {
		return customField5;
	}

	public String getCustomField6() {
		return customField6;
	}

	public String getCustomField7() {
		return customField7;
	}

	public String getCustomField8() {
		return customField8;
	}

	public String getCustomField9() {
		return customField9;
	}

	public long getDateTimeOnInsertOrUpdateItem() {
		return dateTimeOnInsertOrUpdateItem;
	}

	public String getDescription() {
		return description;
	}

	public long getGroupingDuplicateItemId() {
		return groupingDuplicateItemId;
	}

	public String getItemGroupDescription() {
		return itemGroupDescription;
	}

	public long getItemGroupId() {
		return itemGroupId;
	}

	public String getMasterGroupDescription() {
		return masterGroupDescription;
	}

	public long getMasterGroupId() {
		return masterGroupId;
	}

	public String getTags() {
		return tags;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public boolean isDelete() {
		return delete;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isOnlyHeader() {
		return onlyHeader;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}
	
	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}

	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}

	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}

	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}

	public void setDateTimeOnInsertOrUpdateItem(long dateTimeOnInsertOrUpdateItem) {
		this.dateTimeOnInsertOrUpdateItem = dateTimeOnInsertOrUpdateItem;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroupingDuplicateItemId(long groupingDuplicateItemId) {
		this.groupingDuplicateItemId = groupingDuplicateItemId;
	}

	public void setItemGroupDescription(String itemGroupDescription) {
		this.itemGroupDescription = itemGroupDescription;
	}

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setMasterGroupDescription(String masterGroupDescription) {
		this.masterGroupDescription = masterGroupDescription;
	}

	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}

	public void setOnlyHeader(boolean onlyHeader) {
		this.onlyHeader = onlyHeader;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	/**
	 * Returns the description, which starts as "" but is null if setDescription was given null.
	 */
	@Override
	public String toString() {
		return getDescription();
	}
}
