/*
 * Builds the text of a SQL condition by appending parenthesised clauses joined with AND or OR, and
 * returns it through toString. Each constructor and chaining method funnels into put. The
 * name/operator/value form renders "name operator value", quoting plain values and wrapping lists
 * in parentheses. It then hands that text to the single-value put, which wraps it in parentheses
 * and prefixes the join word unless it is the first clause. For example, new Criteria("ID",
 * 5).and("NAME", "a'b") yields (ID = '5') AND (NAME = 'a''b').
 */
package com.cyvavik.umovandroid.db;

import java.util.Arrays;
import java.util.Collection;

public class Criteria {
	/**
	 * Accumulated condition text; it stays empty until the first non-blank clause is added.
	 */
	private StringBuffer conditions = new StringBuffer();

	public Criteria(String paramName, Object paramValue) {
		put("", paramName, paramValue);
	}

	public Criteria(Object paramValue) {
		put("", paramValue);
	}

	public Criteria(String paramName, String operator, Object paramValue) {
		put("", paramName, operator, paramValue);
	}
	
	public Criteria() {
		super();
	}

	/**
	 * Renders each element with toString, doubles its single quotes, wraps it in quotes and joins
	 * the results with commas inside parentheses. A list of a and b gives ('a','b'), and an empty
	 * collection gives (). Elements must be non-null, as toString is called on each.
	 */
	private String convertCollectionValue(Collection dataList) {
		StringBuilder returnString = new StringBuilder();
		returnString.append("(");
		int count = 0;
		for (Object obj : dataList) {
			returnString.append("\'");
			returnString.append(obj.toString().replace("\'", "\'\'"));
			returnString.append("\'");
			if (count < dataList.size() - 1) {
				returnString.append(",");
			}
			count++;
		}
		returnString.append(")");
		return returnString.toString();
	}

	public Criteria and(String paramName, Object paramValue) {
		put("AND", paramName, paramValue);
		return this;
	}

	/**
	 * Booleans become 1 or 0, collections and arrays become a quoted parenthesised list, null
	 * becomes the word null, and anything else becomes its toString.
	 */
	protected String convertValue(Object obj) {
		String conditionString;
		if (obj == null) {
			conditionString = "null";
		} else {
			if (obj instanceof Boolean) {
				conditionString = ((Boolean) obj).booleanValue() ? "1" : "0";
			} else if (obj instanceof Collection) {
				conditionString = convertCollectionValue((Collection) obj);
			} else if (obj instanceof Object[]) {
				conditionString = convertCollectionValue(Arrays.asList((Object[]) obj));
			} else {
				conditionString = obj.toString();
			}
		}

		return conditionString;
	}

	public Criteria or(String paramName, Object paramValue) {
		put("OR", paramName, paramValue);
		return this;
	}

	/**
	 * The third parameter is the operator. A value counts as a list when it is an array or
	 * collection, or when the operator is IN or NOT IN, so the operator must be non-null. Only
	 * non-null, non-list values are quoted; null is written unquoted, as in ID = null.
	 */
	private void put(String conditionType, String paramName, String paramValue, Object obj) {
		boolean isCollection = ((obj instanceof Object[])) || ((obj instanceof Collection))
				|| (paramValue.equalsIgnoreCase("IN")) || (paramValue.equalsIgnoreCase("NOT IN"));

		boolean isPlainStringValue = (obj != null) && (!isCollection);

		String value = convertValue(obj);

		StringBuilder sb = new StringBuilder();

		sb.append(paramName);
		sb.append(' ');
		sb.append(paramValue);
		sb.append(' ');

		if (isPlainStringValue) {
			sb.append(putBetweenQuotes(value));
		} else {
			// With an IN operator and a scalar value, the value is read as a semicolon-separated
			// string. For example, "1;2;" becomes "1,2," and then "1,2", and the steps below wrap
			// it to give STATUS IN (1,2).
			if (isCollection && !(obj instanceof Object[]) && !(obj instanceof Collection)) {
				value = value.replace(';', ',');
				if (value.endsWith(",")) {
					value = value.substring(0, value.length() - 1);
				}

			}

			// Parentheses are added only when the value lacks them, because collection values
			// already come back wrapped from convertCollectionValue.
			if ((isCollection) && (!value.startsWith("("))) {
				sb.append('(');
			}

			sb.append(value);

			if ((isCollection) && (!value.endsWith(")"))) {
				sb.append(')');
			}

		}

		put(conditionType, sb);
	}

	public Criteria and(String paramName, String paramValue, Object paramTypeValue) {
		put("AND", paramName, paramValue, paramTypeValue);
		return this;
	}

	public Criteria or(Object paramValue) {
		put("OR", paramValue);
		return this;
	}

	public Criteria and(Object paramValue) {
		put("AND", paramValue);
		return this;
	}

	/**
	 * Blank values add nothing, so an empty Criteria stays empty and a join word never leads the
	 * string. The join word is written only once a clause exists, which is why the constructors
	 * can pass an empty one.
	 */
	private void put(String conditionType, Object paramValue) {
		String strValue = convertValue(paramValue);
		if (strValue.trim().length() <= 0) {
			return;
		}
		if (this.conditions.length() > 0) {
			this.conditions.append(' ');
			this.conditions.append(conditionType);
		}
		if (this.conditions.length() > 0) {
			this.conditions.append(' ');
		}
		this.conditions.append('(');
		this.conditions.append(strValue);
		this.conditions.append(')');
	}

	private void put(String conditionType, String paramName, Object paramValue) {
		put(conditionType, paramName, "=", paramValue);
	}

	private String putBetweenQuotes(Object value) {
		return "\'" + value.toString().replace("\'", "\'\'") + "\'";
	}

	@Override
	public String toString() {
		return this.conditions.toString();
	}

}
