package com.cyvavik.umovandroid.lib.type;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Stored entity types read back as the same type; item queries join custom values on entityType 3. */
public class CustomFieldEntityTypeTest {

	@Test
	public void identifiersReadBackAndItemIsTheThreeThatItemQueriesJoinOn() {
		for (CustomFieldEntityType type : CustomFieldEntityType.values()) {
			assertEquals(type, CustomFieldEntityType.parseByIdentifier(type.getIdentifier()));
		}
		assertEquals(3, CustomFieldEntityType.ITEM.getIdentifier());
		assertEquals(CustomFieldEntityType.UNKNOW, CustomFieldEntityType.parseByIdentifier(99));
	}
}
