/*
 * Seeds items and links them to section 30 through SectionItem rows. It then checks ItemService in
 * two ways: keyword search over the descriptions of the section's items, and the split of those
 * items into ones with an answer in the current activity historical and ones without. The split
 * relies on the TaskExecutionManager singleton holding the current task and activity historical.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SectionItemDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SectionItem;
import com.cyvavik.umovandroid.model.Task;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Searching the items of a section, and filtering its collected and not collected items. */
@RunWith(RobolectricTestRunner.class)
public class ItemServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Creates an item and its link row; an item without a link row lies outside the section for
	 * every query below.
	 */
	private void seedItem(long id, String description, long sectionItemId) {
		Item item = new Item();
		item.setId(id);
		item.setDescription(description);
		// The alternative id is built from the id, for example ALT1, so each seeded item has a
		// distinct one.
		item.setAlternativeId("ALT" + id);
		new ItemService(app).create(item);
		SectionItem sectionItem = new SectionItem();
		sectionItem.setId(sectionItemId);
		sectionItem.setSectionId(30);
		sectionItem.setItemId(id);
		new SectionItemDAO(app).create(sectionItem);
	}

	/**
	 * Clears the execution singleton that the second test fills.
	 */
	@After
	public void clearExecution() {
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void searchFindsTheSectionItemsWhoseDescriptionHasTheKeywords() {
		Section section = new Section();
		section.setId(30);
		section.setTypeLinkItems(0);
		seedItem(1, "Screw 10mm", 1);
		seedItem(2, "Nut 10mm", 2);
		seedItem(3, "Screwdriver", 3);
		Item notInSection = new Item();
		notInSection.setId(4);
		notInSection.setDescription("Screw 12mm");
		// Item 4 matches the keyword but has no SectionItem row, so the search must leave it out.
		new ItemService(app).create(notInSection);
		Task task = new Task();
		task.setId(7);

		ItemService itemService = new ItemService(app);
		// The keyword has surrounding spaces and is lower case, yet both screw items are found,
		// Screw 10mm first and Screwdriver second, while the nut and the unlinked item are not.
		List<Item> found = itemService.searchItems(itemService.createItemQueryForSearch(" screw "), task, section, null, null,
				TaskExecutionManager.getInstance()).getQueryResult();
		assertEquals(2, found.size());
		assertEquals("Screw 10mm", found.get(0).getDescription());
		assertEquals("Screwdriver", found.get(1).getDescription());
		// 10mm matches items 1 and 2; the unlinked 12mm item does not count.
		assertEquals(2, itemService.searchItems(itemService.createItemQueryForSearch("10mm"), task, section, null, null,
				TaskExecutionManager.getInstance()).getQueryResult().size());
		// A keyword that no description contains gives an empty result, not null.
		assertTrue(itemService.searchItems(itemService.createItemQueryForSearch("bolt"), task, section, null, null,
				TaskExecutionManager.getInstance()).getQueryResult().isEmpty());
	}

	@Test
	public void collectedFilterShowsTheAnsweredItemsAndNotCollectedTheOthers() {
		Section section = new Section();
		section.setId(30);
		seedItem(1, "Screw 10mm", 1);
		seedItem(2, "Nut 10mm", 2);
		Task task = new Task();
		task.setId(7);
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setTaskId(7);
		new ActivityHistoricalService(app).create(activityHistorical);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentTask(task);
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		FieldHistorical answer = new FieldHistorical();
		answer.setActivityHistoricalId(activityHistorical.getId());
		answer.setSectionId(30);
		// Only item 2 gets an answer in the current activity historical, so it is the single
		// collected item and item 1 is the single not-collected one.
		answer.setItemId(2);
		answer.setFieldId(11);
		answer.setValue("3");
		new FieldHistoricalService(app).create(answer);

		ItemService itemService = new ItemService(app);
		List<Item> collected = itemService.retrieveFieldHistoricalItemsBySection(section, null, taskExecutionManager).getQueryResult();
		List<Item> notCollected = itemService.getNotCollectedItems(section, taskExecutionManager).getQueryResult();

		assertEquals(1, collected.size());
		assertEquals(2, collected.get(0).getId());
		assertEquals(1, notCollected.size());
		assertEquals(1, notCollected.get(0).getId());
	}
}
