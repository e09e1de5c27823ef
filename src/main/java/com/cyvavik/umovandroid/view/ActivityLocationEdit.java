/*
 * Builds the location edit form at run time and saves it on OK. The location and the create-task
 * flag come from the intent. The shown location fields and all local custom fields each get a
 * label and a text input added to one layout, and each input is kept in a list at the same index
 * as its field. On OK the typed texts are copied back into the location fields and turned into
 * custom field values, and all of it goes to ActionActivityLocationEditOk.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionActivityLocationEditOk;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationFieldService;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits a location (a new one has central id 0): one text field for each location field shown on
 * edition, in their exhibition order, then one for each custom field of locations. OK saves it
 * through ActionActivityLocationEditOk.
 */
public class ActivityLocationEdit extends TTActionBarActivity {

	public static final String EXTRA_LOCATION = "location";
	public static final String EXTRA_CREATE_TASK_FOR_LOCATION = "createTaskForLocation";

	/**
	 * These lists run parallel to locationFields and customFields in onCreateBusiness: input i
	 * belongs to field i, and the OK handler depends on that pairing.
	 */
	private final List<EditText> locationFieldsInputs = new ArrayList<EditText>();
	private final List<EditText> customFieldsInputs = new ArrayList<EditText>();

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location_edit);
		setActionBarBackButton(LanguageService.getValue(this, "listTasks.action.createNewLocal"), new ActionBack(this));
		final Location location = (Location) getIntent().getSerializableExtra(EXTRA_LOCATION);
		final boolean createTaskForLocation = getIntent().getBooleanExtra(EXTRA_CREATE_TASK_FOR_LOCATION, false);
		LinearLayout fields = findViewById(R.id.locationEditFields);

		final List<LocationField> locationFields = new ArrayList<LocationField>();
		for (LocationField locationField : new LocationFieldService(this).retrieveAll().getQueryResult()) {
			if (locationField.isShowOnEdit()) {
				locationFields.add(locationField);
			}
		}
		// The list is sorted before the inputs are added, so the input order and the index pairing
		// follow the sorted list.
		Collections.sort(locationFields);
		for (LocationField locationField : locationFields) {
			locationFieldsInputs.add(addInput(fields, locationField.getLabel(), locationField.getValue(), locationField.isNumeric()));
		}

		final List<CustomField> customFields = new CustomFieldService(this).retrieveLocalCustomFields().getQueryResult();
		for (CustomField customField : customFields) {
			// The input starts with the custom field's default value, not with a value saved for
			// this location.
			customFieldsInputs.add(addInput(fields, customField.getDescription(), customField.getDefaultValue(), false));
		}

		findViewById(R.id.locationEditOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < locationFields.size(); i++) {
					// The typed texts are written into the same LocationField objects that were
					// read, and those objects then travel in the DataResult.
					locationFields.get(i).setValue(locationFieldsInputs.get(i).getText().toString());
				}
				List<CustomFieldValue> customFieldValues = new ArrayList<CustomFieldValue>();
				for (int i = 0; i < customFields.size(); i++) {
					CustomFieldValue customFieldValue = new CustomFieldValue();
					customFieldValue.setCustomFieldId(customFields.get(i).getCentralId());
					customFieldValue.setEntityType(CustomFieldEntityType.LOCATION);
					// Every value points at the location's central id, so for a new location
					// (central id 0) the record id is 0.
					customFieldValue.setRecordId(location.getCentralId());
					// The typed text serves as both the internal and the external value.
					customFieldValue.setInternalValue(customFieldsInputs.get(i).getText().toString());
					customFieldValue.setExternalValue(customFieldsInputs.get(i).getText().toString());
					customFieldValues.add(customFieldValue);
				}
				new ActionActivityLocationEditOk(ActivityLocationEdit.this, location, new DataResult<LocationField>(true, "", locationFields),
						customFieldValues, createTaskForLocation, customFields).execute();
			}
		});
	}

	/**
	 * Appends a label and then an input to the layout, and returns the input so the OK handler can
	 * read it later.
	 */
	private EditText addInput(LinearLayout fields, String label, String value, boolean numeric) {
		TextView labelView = new TextView(this);
		labelView.setText(label);
		fields.addView(labelView);
		EditText input = new EditText(this);
		input.setText(value);
		// A numeric field gets TYPE_CLASS_NUMBER alone, with no decimal or sign flags, so its
		// keyboard offers digits.
		if (numeric) {
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		fields.addView(input);
		return input;
	}
}
