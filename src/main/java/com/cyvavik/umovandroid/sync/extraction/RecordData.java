package com.cyvavik.umovandroid.sync.extraction;

import java.util.List;

/**
 * One received record: its values in the order the extractor reads them. Each getNext or skip
 * consumes one value. A value that does not fit the type asked for, or a record with too few
 * values, raises EntityExtractorException with the 0-based field index.
 */
public class RecordData {

	private final List<String> values;
	private int index;

	public RecordData(List<String> values) {
		this.values = values;
	}

	private String next() {
		if (index >= values.size()) {
			throw new EntityExtractorException("Registro com menos campos que o esperado", index);
		}
		String value = values.get(index++);
		return value == null ? "" : value;
	}

	public long getNextLong() {
		String value = next();
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw new EntityExtractorException("Valor numérico inválido: " + value, index - 1);
		}
	}

	/**
	 * An empty value, or no value left in the record, gives the default.
	 */
	public long getNextLong(long defaultValue) {
		if (index >= values.size() || next().trim().length() == 0) {
			return defaultValue;
		}
		index--;
		return getNextLong();
	}

	public int getNextInt() {
		String value = next();
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new EntityExtractorException("Valor numérico inválido: " + value, index - 1);
		}
	}

	public String getNextString() {
		return next();
	}

	/**
	 * "1" is true; "0" or an empty value is false.
	 */
	public boolean getNextBooleanAs1Or0() {
		String value = next().trim();
		if (value.equals("1")) {
			return true;
		}
		if (value.equals("0") || value.length() == 0) {
			return false;
		}
		throw new EntityExtractorException("Valor booleano inválido: " + value, index - 1);
	}

	public void skip() {
		next();
	}
}
