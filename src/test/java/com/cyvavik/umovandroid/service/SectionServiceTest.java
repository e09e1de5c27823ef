/*
 * Checks SectionService against seeded sections, fields, items and answers. One test covers the
 * order of an activity's sections, hiding a section by id, and a mandatory section with a non-null
 * field that becomes complete once answered, which also lifts the predecessor block on the next
 * section. The other covers a section with linked items, where only the item marked mandatory has
 * to be answered. Each answer is stored through FieldHistoricalService and also added to the
 * singleton's current answers before the status is recomputed.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SectionItemDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SectionItem;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The sections of an activity, the visible ones, and the rules that complete a section. */
@RunWith(RobolectricTestRunner.class)
public class SectionServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Every seeded section belongs to activity task 100 and uses a default item, which the first
	 * test later reads as the item of its answer.
	 */
	private Section seedSection(long id, int ordination, boolean mandatory) {
		Section section = new Section();
		section.setId(id);
		section.setActivityTaskId(100);
		section.setDescription("Section " + id);
		section.setOrdination(ordination);
		section.setMandatory(mandatory);
		section.setUsesDefaultItem(true);
		new SectionService(app).create(section);
		return section;
	}

	/**
	 * Both singletons keep state across tests: the set of hidden entity ids and the current
	 * execution.
	 */
	@After
	public void clearExecution() {
		EntityHideByValidationExpression.clearInstance();
		TaskExecutionManager.clearExecution();
	}

	@Test
	public void mandatorySectionIsCompleteOnlyAfterItsMandatoryFieldIsAnswered() {
		// Section 2 is inserted first, so section 1 coming back first shows the order follows the
		// ordination, not the insert order.
		seedSection(2, 2, false);
		seedSection(1, 1, true);
		Field field = new Field();
		field.setId(11);
		field.setSectionId(1);
		field.setDescription("Shelf price");
		field.setFieldType("N");
		field.setVisible(true);
		// A visible field that does not accept null is what keeps the mandatory section incomplete
		// until it is answered.
		field.setAcceptNull(false);
		new FieldService(app).create(field);

		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(100);
		Task task = new Task();
		task.setId(7);
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setTaskId(7);
		activityHistorical.setActivityId(100);
		new ActivityHistoricalService(app).create(activityHistorical);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);

		SectionService sectionService = new SectionService(app);
		List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
		// Stores the retrieved sections in the singleton for the status and predecessor checks
		// that follow.
		taskExecutionManager.setCurrentSections(sections);
		assertEquals(2, sections.size());
		assertEquals(1, sections.get(0).getId());
		// Hides section 2 by its id, so only section 1 counts as visible.
		EntityHideByValidationExpression.getInstance().getHiddenEntityIds().add(2L);
		assertEquals(1, sectionService.getVisibleSections(sections).size());

		Section mandatorySection = sections.get(0);
		// With no answer yet, the section stays incomplete and section 2 still has an unfinished
		// predecessor.
		sectionService.manageSectionStatus(task, mandatorySection, activityHistorical, taskExecutionManager);
		assertFalse(mandatorySection.isComplete());
		assertTrue(sectionService.hasPredecessorSection(sections.get(1), taskExecutionManager));

		FieldHistorical answer = new FieldHistorical();
		answer.setActivityHistoricalId(activityHistorical.getId());
		answer.setSectionId(1);
		answer.setItemId(mandatorySection.getDefaultItem().getId());
		answer.setFieldId(11);
		answer.setValue("4.50");
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(app);
		fieldHistoricalService.create(answer);
		fieldHistoricalService.addCurrentFieldHistorical(answer, taskExecutionManager);
		sectionService.manageSectionStatus(task, mandatorySection, activityHistorical, taskExecutionManager);

		assertTrue(mandatorySection.isComplete());
		assertFalse(sectionService.hasPredecessorSection(sections.get(1), taskExecutionManager));
		// Completion is persisted: a fresh read of the activity historical lists section 1 among
		// its completed sections.
		assertTrue(new ActivityHistoricalService(app).retrieveById(activityHistorical.getId()).containsCompletedSectionId(1));
	}

	/**
	 * Stores an answer of 2 for field 31 of section 3 on the given item and adds it to the current
	 * answers.
	 */
	private void answer(ActivityHistorical activityHistorical, long itemId, TaskExecutionManager taskExecutionManager) {
		FieldHistorical answer = new FieldHistorical();
		answer.setActivityHistoricalId(activityHistorical.getId());
		answer.setSectionId(3);
		answer.setItemId(itemId);
		answer.setFieldId(31);
		answer.setValue("2");
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(app);
		fieldHistoricalService.create(answer);
		fieldHistoricalService.addCurrentFieldHistorical(answer, taskExecutionManager);
	}

	@Test
	public void sectionWithItemsIsCompleteOnlyWhenItsMandatoryItemsAreAnswered() {
		Section section = new Section();
		section.setId(3);
		section.setActivityTaskId(100);
		section.setTypeLinkItems(0);
		new SectionService(app).create(section);
		for (long itemId = 1; itemId <= 2; itemId++) {
			Item item = new Item();
			item.setId(itemId);
			item.setDescription("Item " + itemId);
			new ItemService(app).create(item);
			SectionItem sectionItem = new SectionItem();
			sectionItem.setId(itemId);
			sectionItem.setSectionId(3);
			sectionItem.setItemId(itemId);
			// Only item 1 is mandatory; item 2 is optional.
			sectionItem.setMandatory(itemId == 1);
			new SectionItemDAO(app).create(sectionItem);
		}
		Task task = new Task();
		task.setId(7);
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setTaskId(7);
		new ActivityHistoricalService(app).create(activityHistorical);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		SectionService sectionService = new SectionService(app);

		// Answering only the optional item 2 leaves the section incomplete.
		answer(activityHistorical, 2, taskExecutionManager);
		sectionService.manageSectionStatus(task, section, activityHistorical, taskExecutionManager);
		assertFalse(section.isComplete());

		// Once mandatory item 1 is answered too, the section is complete.
		answer(activityHistorical, 1, taskExecutionManager);
		sectionService.manageSectionStatus(task, section, activityHistorical, taskExecutionManager);
		assertTrue(section.isComplete());
	}
}
