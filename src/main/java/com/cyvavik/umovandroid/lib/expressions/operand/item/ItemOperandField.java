package com.cyvavik.umovandroid.lib.expressions.operand.item;

/**
 * The item attribute named in an ItemOperand: "id", "description", "alternativeId", or the
 * central id of an item custom field.
 */
public class ItemOperandField {

	private final ItemOperandFieldType type;
	private final long customFieldId;

	public ItemOperandField(String attribute) {
		if (attribute.equals("id")) {
			type = ItemOperandFieldType.ID;
			customFieldId = 0;
		} else if (attribute.equals("description")) {
			type = ItemOperandFieldType.DESCRIPTION;
			customFieldId = 0;
		} else if (attribute.equals("alternativeId")) {
			type = ItemOperandFieldType.ALTERNATIVE_ID;
			customFieldId = 0;
		} else {
			type = ItemOperandFieldType.CUSTOM_FIELD;
			customFieldId = Long.parseLong(attribute);
		}
	}

	public ItemOperandFieldType getType() {
		return type;
	}

	public long getCustomFieldId() {
		return customFieldId;
	}
}
