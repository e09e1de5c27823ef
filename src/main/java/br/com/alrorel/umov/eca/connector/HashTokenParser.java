package br.com.alrorel.umov.eca.connector;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces each #key# of a text by the value of that key, e.g. "id=#agentId#" with agentId 7 gives
 * "id=7". Tokens without a value are left as they are.
 */
public class HashTokenParser {

	public String replaceTokensByValues(String text, HashMap<String, Object> values) {
		if (text == null || values == null) {
			return text;
		}
		String parsed = text;
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String value = entry.getValue() == null ? "" : entry.getValue().toString();
			parsed = parsed.replace("#" + entry.getKey() + "#", value);
		}
		return parsed;
	}
}
