/*
 * Holds an expression operand value in two views: the text in stringValue and a list of
 * SimpleModel entries. Each constructor derives one view from the other. The value is valid
 * exactly when stringValue is non-null. Numeric, date and time checks parse the text and cache
 * their answers in Boolean fields on first use. JSON helpers write and read both views, and
 * contains compares this value's list with another's.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FeatureToggle;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionValue {

	private String stringValue;
	private List<SimpleModel> listValue;
	private String customFieldDescription;
	/**
	 * A null in these Boolean fields means not yet computed. Once set, they are not refreshed when
	 * setStringValue changes the text.
	 */
	private Boolean isDecimalValue;
	private Boolean isIntegerValue;
	private Boolean isTimeValue;
	private DateFormatter dateFormatter;
	/**
	 * Starts as an empty list, so getItemIdAndValueList never returns null until the setter stores
	 * null.
	 */
	private List<ItemIdAndValue> itemIdAndValueList = new ArrayList<ItemIdAndValue>(0);
	private boolean valueFromCustomEntity;
	private Boolean isYearMonthDayValue;
	
	/**
	 * Reads text in the shape toJsonString writes. If JSONException is thrown, the entries read so far are
	 * kept, and stringValue keeps what was read, or "" if nothing was.
	 */
	public static ExpressionValue createFromJsonString(String jsonString) {
		List<SimpleModel> theList = new ArrayList<SimpleModel>();
		String theStringValue = "";
		try {
			JSONObject json = new JSONObject(jsonString);
			theStringValue = json.getString("stringValue"); 
			JSONArray array = json.getJSONArray("listValue");
			for (int i = 0; i < array.length(); i++) {
				SimpleModel simpleModel = new SimpleModel();
				simpleModel.fromJsonObject(array.getJSONObject(i));
				theList.add(simpleModel);
			}
		} catch (JSONException e) { }
		// The list constructor derives the text from the models' alternative ids. The next line
		// overwrites it with the stored text, so the JSON's stringValue wins.
		ExpressionValue expressionValue = new ExpressionValue(theList);
		expressionValue.stringValue = theStringValue;
		return expressionValue;
	}

	/**
	 * A null model gives a null list, which the list constructor turns into an invalid value with
	 * null text.
	 */
	private static List<SimpleModel> createListWithSimpleModel(
			SimpleModel simpleModel) {
		List<SimpleModel> list = null;
		if (simpleModel != null) {
			list = new ArrayList<SimpleModel>();
			list.add(simpleModel);
		}
		return list;
	}

	private DateFormatter getDateFormatter() {
		if (dateFormatter == null) {
			dateFormatter = new DateFormatter();
		}
		return dateFormatter;
	}
	
	/**
	 * With one element on each side, the check is a case-insensitive substring test. Normally this
	 * value's text must contain the other's, e.g. "Apple pie" contains "apple" is true; legacy
	 * mode reverses it, so the same pair gives false.
	 */
	public boolean contains(ExpressionValue expressionValueToCompare, FeatureToggle featureToggle) {
		List<SimpleModel> listValueToCompare = expressionValueToCompare.toList();
		if (mustCompareAsContainsWhenHasOneElementOnBothLists(listValueToCompare)) {
			if (listValue != null && !TextUtils.isEmpty(listValue.get(0).getInternalValue())  ) {
				if (featureToggle.isEnableContainsLegacyMode()) {
					return listValueToCompare.get(0).getInternalValue().toLowerCase().contains(listValue.get(0).getInternalValue().toLowerCase());
				} else {
					return listValue.get(0).getInternalValue().toLowerCase().contains(listValueToCompare.get(0).getInternalValue().toLowerCase());
				}
			}
			return false;
		} else {
			// Otherwise every element of this list must equal, ignoring case, some element of the
			// other list. E.g. [a, b] against [A, B, C] is true and [a, d] is false; a null or
			// empty own list gives false.
			if (listValue != null && !listValue.isEmpty()) {
				for (SimpleModel simpleModel : listValue) {
					if (!contains(simpleModel.getInternalValue(), listValueToCompare)) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * Joins the models' descriptions with ", ". A null list gives "".
	 */
	public String getDescription() {
		String description = "";
		List<SimpleModel> theListValue = toList();
		if (theListValue != null) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < theListValue.size(); i++) {
				SimpleModel simpleModel = theListValue.get(i);
				if (stringBuffer.length() > 0) {
					stringBuffer.append(", ");
				}
				stringBuffer.append(simpleModel.getDescription());
			}
			description = stringBuffer.toString();
		}
		return description;
	}
	
	public boolean isDecimalValue() {
		if (isDecimalValue == null) {
			// Computed once from the current text, so a later setStringValue does not change the
			// cached answer.
			this.isDecimalValue = toDecimal() != null;
		}
		return isDecimalValue.booleanValue();
	}
	
	public boolean isIntegerValue() {
		if (isIntegerValue == null) {
			this.isIntegerValue = toInteger() != null;
		}
		return isIntegerValue.booleanValue();
	}
	
	public boolean isTimeValue() {
		if (isTimeValue == null) {
			// The text must both convert to a date and match the time pattern. A value that parses
			// as a date but does not fit the time pattern is not a time.
			this.isTimeValue = toDate() != null && getDateFormatter().matchesWithTimePattern(toString());
		}
		return isTimeValue.booleanValue();
	}
	
	public boolean isYearMonthDayValue() {
		if (isYearMonthDayValue == null) {
			this.isYearMonthDayValue = toDate() != null && getDateFormatter().matchesWithDatePattern(toString());
		}
		return isYearMonthDayValue.booleanValue();
	}
	
	public Date toDate() {
		String value = toString();
		SectionFieldValuesConverter valuesConverter = new SectionFieldValuesConverter();
		return value != null ? valuesConverter.convertFormatedTextToDate(value) : null;
	}
	
	/**
	 * Commas become dots, so "1,5" parses as 1.5. If unlimited-precision parsing throws, parsing
	 * is retried with 34-digit DECIMAL128 rounding, and text that fails both gives null.
	 */
	public BigDecimal toDecimal() {
		BigDecimal result = null;
		String value = toString();
		if (value != null) {
			try {
				result = new BigDecimal(value.replace(',', '.'), MathContext.UNLIMITED);
			} catch (Exception e) {
				try {
					result = new BigDecimal(value.replace(',', '.'), MathContext.DECIMAL128);
				} catch (Exception e2) {
					// ok! invalid decimal
				}
			}
		}
		return result;
	}
	
	public BigInteger toInteger() {
		BigInteger result = null;
		String value = toString();
		if (value != null) {
			try {
				// Commas also become dots here, so "1,5" becomes "1.5", which BigInteger rejects,
				// giving null, while "12" gives 12.
				result = new BigInteger(value.replace(',', '.'));
			} catch (Exception e) {
				// ok! invalid integer
			}
		}
		return result;
	}
	
	/**
	 * Null fields are left out of the JSON. An invalid value therefore has no stringValue key, and
	 * createFromJsonString reads it back as "" with an empty list. Any exception yields "".
	 */
	public String toJsonString() {
		try {
			JSONObject json = new JSONObject();
			if (stringValue != null) {
				json.put("stringValue", stringValue);
			}
			if (listValue != null) {
				Vector list = new Vector();
				for (int i = 0 ; i < listValue.size(); i++) {
					SimpleModel aSimpleModel = listValue.get(i);
					list.add(aSimpleModel.toJsonObject());
				}
				json.put("listValue", new JSONArray(list));
			}
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	public List<SimpleModel> toList() {
		return listValue;
	}
	
	/**
	 * Returns a new list holding the same model objects. listValue must be non-null here.
	 */
	public List<SimpleModel> toModelList() {
		List<SimpleModel> theList = new ArrayList<SimpleModel>();
		for (int i  = 0; i < listValue.size(); i++) {
			theList.add(listValue.get(i));
		}
		return theList;
	}

	public SimpleModel toSimpleModel() {
		// A null list gives null, an empty list gives a new empty SimpleModel, and otherwise the
		// first model is returned.
		return listValue != null ? (listValue.size() > 0 ? listValue.get(0) : new SimpleModel("", "", "")) : null;
	}
	
	public ExpressionValue(List<SimpleModel> listValue) {
		this(listValue, false);
	}
	
	public ExpressionValue(List<SimpleModel> listValue, boolean useAtSeparator) {
		// A null list makes an invalid value; an empty list gives valid blank text "". The list
		// built by the String constructor is then replaced by the given list.
		this(listValue == null ? null : "");
		this.listValue = listValue;
		if (listValue != null && listValue.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (SimpleModel simpleModel : listValue) {
				builder.append(simpleModel.getAlternativeId());
				if (useAtSeparator) {
					builder.append('@');
				} else {
					builder.append(',');
				}
			}
			// With commas the trailing separator is cut, e.g. ids 7 and 9 give "7,9". The '@' form
			// keeps it, giving "7@9@".
			if (useAtSeparator) {
				stringValue = builder.toString();
			} else {
				stringValue = builder.toString().substring(0, builder.length() - 1); 
			}
		}
	}

	/**
	 * A case-insensitive exact match against any element's internal value. A null or empty list
	 * gives false.
	 */
	private boolean contains(String value, List<SimpleModel> listToLook) {
		if (listToLook != null && !listToLook.isEmpty()) {
			for (SimpleModel simpleModel : listToLook) {
				if (simpleModel.getInternalValue().equalsIgnoreCase(value)) {
					return true;
				}
			}
		}
		return false;
	}

	public ExpressionValue(SimpleModel simpleModel) {
		this(simpleModel, false);
	}
	
	public ExpressionValue(SimpleModel simpleModel, boolean useDescription) {
		this(createListWithSimpleModel(simpleModel));
		// With useDescription, the id-based text is replaced by the model's description.
		if (useDescription && simpleModel != null) {
			this.stringValue = simpleModel.getDescription();
		}
	}
	
	public ExpressionValue(String stringValue) {
		super();
		this.stringValue = stringValue;
		// Non-null text is wrapped in a one-element list built from the text itself, so list-based
		// checks such as contains also work on plain text.
		if (stringValue != null) {
			this.listValue = new ArrayList<SimpleModel>();
			this.listValue.add(new SimpleModel(stringValue, stringValue, ""));
		}
	}
	
	public ExpressionValue(String customFieldDescription, String value) {
		this(value);
		this.customFieldDescription = customFieldDescription;
	}

	public static ExpressionValue createInvalidValue() {
		// The cast picks the String constructor, whose null text leaves the list null and makes
		// isInvalid true.
		return new ExpressionValue((String)null);
	}

	private boolean mustCompareAsContainsWhenHasOneElementOnBothLists(
			List<SimpleModel> listValueToCompare) {
		return listValueToCompare != null && listValueToCompare.size() == 1 && listValue != null && listValue.size() == 1;
	}

	public String getFieldDescription() {
		return customFieldDescription;
	}

	public List<ItemIdAndValue> getItemIdAndValueList() {
		return itemIdAndValueList;
	}

	public boolean hasValueFromCustomEntity() {
		return valueFromCustomEntity;
	}

	public boolean isBlankValue() {
		// Null text counts as invalid, not blank. Blank means non-null and empty after trimming,
		// e.g. "  ".
		return stringValue != null && stringValue.trim().length() == 0;
	}
	
	public boolean isInvalid() {
		return this.stringValue == null;
	}

	public boolean isValid() {
		return this.stringValue != null;
	}

	public void setFieldDescription(String customFieldDescription) {
		this.customFieldDescription = customFieldDescription;
	}
	
	public void setItemIdAndValueList(List<ItemIdAndValue> itemIdAndValueList) {
		this.itemIdAndValueList = itemIdAndValueList;
	}
	
	/**
	 * The setters change one view only: the other view and the cached type flags are left as they
	 * were.
	 */
	public void setListValue(List<SimpleModel> listValue) {
		this.listValue = listValue;
	}


	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public void setValueFromCustomEntity(boolean valueFromCustomEntity) {
		this.valueFromCustomEntity = valueFromCustomEntity;
	}
		
	@Override
	public String toString() {
		return stringValue;
	}
	


}
