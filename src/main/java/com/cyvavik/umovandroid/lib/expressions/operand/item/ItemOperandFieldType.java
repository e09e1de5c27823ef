package com.cyvavik.umovandroid.lib.expressions.operand.item;

/**
 * The kind of item attribute an ItemOperand reads.
 */
public enum ItemOperandFieldType {
	ID,
	DESCRIPTION,
	ALTERNATIVE_ID,
	CUSTOM_FIELD
}
