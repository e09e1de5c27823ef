package com.cyvavik.umovandroid.lib.expressions.operand;

/**
 * The value an expression gave for one item, in an ExpressionValue computed over several items.
 */
public class ItemIdAndValue {

	private final long itemId;
	private final String value;

	public ItemIdAndValue(long itemId, String value) {
		this.itemId = itemId;
		this.value = value;
	}

	public long getItemId() {
		return itemId;
	}

	public String getValue() {
		return value;
	}
}
