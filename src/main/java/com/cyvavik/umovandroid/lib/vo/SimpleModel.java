/*
 * Value object for one option: id, alternative id, description, object id, order value and
 * external values. It converts to and from JSON under the keys "id", "value" and "objectId". Two
 * models are equal when their alternative ids match ignoring case.
 */
package com.cyvavik.umovandroid.lib.vo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SimpleModel implements Serializable {

	private long id;
	private String alternativeId;
	private String description;
	private String objectId;
	private String orderColumnValue;
	private List<String> externalValuesList;

	public SimpleModel() {
		super();
	}

	/**
	 * Reads the alternative id from path-like text: "/items/42?x=1" gives "42". With no '?', or a
	 * '?' before the last '/', substring throws. The exception is swallowed, and both
	 * alternativeId and description stay null.
	 */
	public SimpleModel(String description) {
		super();
		try
		{
			// The alternative id is the text between the last '/' and the last '?'
			this.alternativeId = description.substring((description.lastIndexOf('/') + 1), description.lastIndexOf('?'));
			this.description = description;
			this.objectId = "";
		}
		catch(Exception e){

		}

	}

	public SimpleModel(String alternativeId, String description, String objectId) {
		super();
		this.alternativeId = alternativeId;
		this.description = description;
		this.objectId = objectId;
	}

	/**
	 * "A" equals "a". When this model's alternative id is null, equality falls back to identity.
	 */
	@Override
	public boolean equals(Object object) {

		if (object instanceof SimpleModel) {
			if (alternativeId != null) {
				return alternativeId.equalsIgnoreCase(((SimpleModel) object).getAlternativeId());
			}
		}

		return super.equals(object);
	}

	/**
	 * org.json's getString throws on a missing key, and the catch stops further reads. Fields set
	 * before the failure keep their new values: a missing "objectId" leaves the alternative id and
	 * description set.
	 */
	public void fromJsonObject(JSONObject jsonObject) {
		try {
			setAlternativeId(jsonObject.getString("id"));
			setDescription(jsonObject.getString("value"));
			setObjectId(jsonObject.getString("objectId"));
		} catch (Exception e) {

		}
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Alias for the description.
	 */
	public String getExternalValue() {
		return getDescription();
	}

	public List<String> getExternalValuesList() {
		return externalValuesList;
	}

	public long getId() {
		return id;
	}

	/**
	 * Alias for the alternative id.
	 */
	public String getInternalValue() {
		return getAlternativeId();
	}

	public String getObjectId() {
		return objectId;
	}

	public String getOrderColumnValue() {
		return orderColumnValue;
	}

	/**
	 * Turns null into "". The constructors bypass this and can still leave null.
	 */
	public void setAlternativeId(String alternativeId) {

		if (alternativeId == null) {
			alternativeId = "";
		}

		this.alternativeId = alternativeId;
	}

	public void setDescription(String description) {

		if (description == null) {
			description = "";
		}

		this.description = description;
	}

	public void setExternalValue(String value) {
		setDescription(value);
	}

	public void setExternalValuesList(List<String> externalValuesList) {
		this.externalValuesList = externalValuesList;
	}
	public void setId(long id) {
		this.id = id;
	}

	public void setInternalValue(String value) {
		setAlternativeId(value);
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setOrderColumnValue(String orderColumnValue) {
		this.orderColumnValue = orderColumnValue;
	}

	/**
	 * Writes null fields as "" so that fromJsonObject finds all three keys when reading the object
	 * back.
	 */
	public JSONObject toJsonObject() {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("id", (alternativeId == null ? "" : alternativeId));
			jsonObject.put("value", (description == null ? "" : description));
			jsonObject.put("objectId", (objectId == null ? "" : objectId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public String toString() {
		// Returns the description, which is null after a failed parse in the one-argument
		// constructor or a null argument to the three-argument constructor.
		return getDescription();
	}
}
