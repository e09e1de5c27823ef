/*
 * Exercises the completed-item-group and completed-section bookkeeping on an activity historical,
 * whose groups are kept as text of section, master group and item group triples, each ended by a
 * semicolon.
 */
package com.cyvavik.umovandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Completed item groups are kept per section, master group and item group, and a section can be cleared alone. */
public class ActivityHistoricalTest {

	@Test
	public void completedItemGroupsAreKeptPerSectionAndClearedBySection() {
		ActivityHistorical historical = new ActivityHistorical();

		historical.addCompletedItemGroup(1, 10, 100);
		// The repeated add is kept once, and the text lists the triples in the order they were
		// added.
		historical.addCompletedItemGroup(1, 10, 100);
		historical.addCompletedItemGroup(1, 10, 101);
		historical.addCompletedItemGroup(11, 10, 100);
		assertEquals("1,10,100;1,10,101;11,10,100;", historical.getCompletedItemGroups());
		assertTrue(historical.containsCompletedItemGroup(11, 10, 100));
		// 1,10,10 is not found although 1,10,100 is stored, so matching is by whole triple, not by
		// a prefix of the text.
		assertFalse(historical.containsCompletedItemGroup(1, 10, 10));

		historical.removeCompletedItemGroup(1, 10, 101);
		assertFalse(historical.containsCompletedItemGroup(1, 10, 101));
		assertTrue(historical.containsCompletedItemGroup(1, 10, 100));

		// Removing section 1 drops every triple of that section and keeps section 11, even though
		// its text also starts with 1.
		historical.removeCompletedItemGroups(1);
		assertEquals("11,10,100;", historical.getCompletedItemGroups());
	}

	@Test
	public void removingACompletedSectionKeepsTheOthers() {
		ActivityHistorical historical = new ActivityHistorical();
		historical.addCompletedSectionId(3);
		historical.addCompletedSectionId(33);

		// Removing section 3 leaves 33 in place, so section ids are matched whole.
		historical.removeCompletedSectionId(3);

		assertFalse(historical.containsCompletedSectionId(3));
		assertTrue(historical.containsCompletedSectionId(33));
	}
}
