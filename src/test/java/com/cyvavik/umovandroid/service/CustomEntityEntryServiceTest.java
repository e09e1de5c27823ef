/*
 * Seeds two entries of custom entity 5, each with a value of custom field 12 bound to it by record
 * id. It then reads attributes and filters entries through CustomEntityEntryService. The helper
 * writes the entry through the service but the field value straight through the DAO, so both
 * tables are filled before any query runs.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomFieldValueDAO;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** An entry's attribute (built-in or custom field) and the entries filtered by an attribute value. */
@RunWith(RobolectricTestRunner.class)
public class CustomEntityEntryServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Creates an entry of entity 5 and its field 12 value, so the stock string is the entry's
	 * custom attribute.
	 */
	private CustomEntityEntry seedEntry(long id, String description, String alternativeId, String stock) {
		CustomEntityEntry entry = new CustomEntityEntry();
		entry.setId(id);
		entry.setCustomEntityId(5);
		entry.setDescription(description);
		entry.setAlternativeId(alternativeId);
		new CustomEntityEntryService(app).create(entry);
		CustomFieldValue value = new CustomFieldValue();
		// The central id is the negated entry id, so entry 1 gets -1 and entry 2 gets -2 and the
		// two seeded values differ.
		value.setCentralId(-id);
		value.setCustomFieldId(12);
		value.setEntityType(CustomFieldEntityType.CUSTOM_ENTITY);
		// The record id ties this value to the entry created above, and the CUSTOM_ENTITY type
		// marks the kind of record it belongs to.
		value.setRecordId(id);
		value.setInternalValue(stock);
		value.setExternalValue(stock);
		new CustomFieldValueDAO(app).create(value);
		return entry;
	}

	@Test
	public void entriesAreReadAndFilteredByTheirAttributes() {
		CustomEntityEntry red = seedEntry(1, "Red paint", "RED", "10");
		seedEntry(2, "Blue paint", "BLUE", "20");
		CustomEntityEntryService service = new CustomEntityEntryService(app);

		// A built-in attribute name reads that attribute, while the numeric identifier 12 returns
		// the custom field value stored for the entry.
		assertEquals("RED", service.getEntryValueToFieldIdentifier("alternativeId", red));
		assertEquals("10", service.getEntryValueToFieldIdentifier("12", red));

		CustomEntityMultipleFilter filter = new CustomEntityMultipleFilter();
		filter.setCustomEntityId("5");
		filter.setFieldIdToBeReturned("description");
		// The where clause asks for field 12 equal to 20, which only the blue entry has, and the
		// description is the attribute returned.
		filter.setWhereClauseField1("12");
		filter.setWhereClauseValue1("20");
		assertEquals(Collections.singletonList("Blue paint"), service.getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(filter));
		assertEquals(1, service.retrieveCustomEntityEntryByCustomFieldValue("2,x").size());
	}
}
