package com.cyvavik.umovandroid.lib.util;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Custom fields kept as one JSON text on their owner (a location, a custom entity): an object
 * keyed by the custom field central id, each entry holding the field's description, type, value,
 * identifiers and values (the list elements), and its display settings.
 */
public class CustomFieldManager {

	/**
	 * The custom fields of the text by central id; empty for invalid text.
	 */
	public Hashtable<String, CustomFieldImpl> getCustomFields(String customFieldsAsJSON) {
		Hashtable<String, CustomFieldImpl> customFields = new Hashtable<String, CustomFieldImpl>();
		try {
			JSONObject json = new JSONObject(customFieldsAsJSON);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject entry = json.getJSONObject(key);
				CustomField customField = new CustomField();
				customField.setCentralId(entry.optLong("centralId"));
				customField.setDescription(entry.optString("description"));
				customField.setType(entry.optString("type"));
				customField.setValue(entry.optString("value"));
				customField.setIdentifiers(toVector(entry.optJSONArray("identifiers")));
				customField.setValues(toVector(entry.optJSONArray("values")));
				customField.setAllowedToView(entry.optBoolean("allowedToView"));
				customField.setCustomEntityId(entry.optLong("customEntityId"));
				customField.setCustomEntityDataSourceId(entry.optLong("customEntityDataSourceId"));
				customField.setDisplayOrder(entry.optInt("displayOrder"));
				customField.setActive(entry.optBoolean("active"));
				customFields.put(key, new CustomFieldImpl(customField));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return customFields;
	}

	public String getCustomFieldsAsJSON(Hashtable<String, CustomFieldImpl> customFields) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, CustomFieldImpl> customField : customFields.entrySet()) {
				CustomFieldImpl field = customField.getValue();
				JSONObject entry = new JSONObject();
				entry.put("centralId", field.getCentralId());
				entry.put("description", field.getDescription());
				entry.put("type", field.getType());
				entry.put("value", field.getValue());
				entry.put("identifiers", new JSONArray(field.getIdentifiers()));
				entry.put("values", new JSONArray(field.getValues()));
				entry.put("allowedToView", field.isAllowedToView());
				entry.put("customEntityId", field.getCustomEntityId());
				entry.put("customEntityDataSourceId", field.getCustomEntityDataSourceId());
				entry.put("displayOrder", field.getDisplayOrder());
				entry.put("active", field.isActive());
				json.put(customField.getKey(), entry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The value of the custom field with that central id: its list elements (identifier and value
	 * of each), or its text when it has none; blank when the field is absent. In the legacy mode a
	 * list reads as its identifiers each followed by "@".
	 */
	public ExpressionValue getCustomFieldExpressionValue(Hashtable<String, CustomFieldImpl> customFields, String id, boolean legacyModeOnListExpressions) {
		CustomFieldImpl customField = customFields.get(id);
		if (customField == null) {
			return new ExpressionValue("");
		}
		Vector identifiers = customField.getIdentifiers();
		Vector values = customField.getValues();
		ExpressionValue expressionValue;
		if (identifiers.isEmpty()) {
			expressionValue = new ExpressionValue(customField.getValue());
		} else {
			List<SimpleModel> elements = new ArrayList<SimpleModel>();
			for (int i = 0; i < identifiers.size(); i++) {
				String value = i < values.size() ? String.valueOf(values.get(i)) : "";
				elements.add(new SimpleModel(String.valueOf(identifiers.get(i)), value, ""));
			}
			expressionValue = new ExpressionValue(elements, legacyModeOnListExpressions);
		}
		expressionValue.setFieldDescription(customField.getDescription());
		return expressionValue;
	}

	/**
	 * The attribute is one of the owner's custom fields; its value is read from the database for
	 * the record that the relationship field answered with. Blank when the owner has no such
	 * field.
	 */
	public ExpressionValue getCustomFieldValueWithRelationshipFromDatabase(Hashtable<String, CustomFieldImpl> customFields, String attributeId,
			String answerFieldIdRelationship, TaskExecutionManager taskExecutionManager) {
		CustomFieldImpl customField = customFields.get(attributeId);
		if (customField == null) {
			return new ExpressionValue("");
		}
		CustomFieldValueService customFieldValueService = new CustomFieldValueService(UMovApplication.getInstance());
		return customFieldValueService.getExpressionValueFromDatabase(Long.parseLong(answerFieldIdRelationship.trim()), customField.getCentralId());
	}

	private Vector toVector(JSONArray array) throws JSONException {
		Vector vector = new Vector();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				vector.add(array.getString(i));
			}
		}
		return vector;
	}
}
