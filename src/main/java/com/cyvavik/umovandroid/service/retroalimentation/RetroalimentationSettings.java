package com.cyvavik.umovandroid.service.retroalimentation;

import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettings;

/**
 * A section field whose numeric answer feeds a custom field of the answered item, kept in the
 * field's additionalSettings JSON:
 * {"retroalimentationCustomFieldId": 55, "retroalimentationOperator": "decrease", "retroalimentationMoment": 1}.
 * The operator is "increase" or "decrease"; the moment is the one RetroalimentationService is
 * called for (1 = the activity is finalized). A field without a custom field id feeds nothing.
 */
public class RetroalimentationSettings extends AdditionalSettings {

	private long retroalimentationCustomFieldId;
	private String retroalimentationOperator = "";
	private int retroalimentationMoment;

	public long getRetroalimentationCustomFieldId() {
		return retroalimentationCustomFieldId;
	}

	public String getRetroalimentationOperator() {
		return retroalimentationOperator;
	}

	public int getRetroalimentationMoment() {
		return retroalimentationMoment;
	}
}
