/*
 * When the agent works in one of three environments, copies one collected answer into an entity:
 * the task's customField10, the task's customField1, or the current item's customField2. The
 * choice depends on the environment and on the activity task's alternative id.
 * updateEntitiesByCollectedData finds the reference field with the lookup helpers and wraps it in
 * EntityUpdaterByFieldHistorical callbacks that write and persist the value. It then replays the
 * field historicals of the given activity historical against those callbacks, matching them by
 * field id. The services built in the constructor are shared by every callback.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.EntityUpdaterByFieldHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;

public class RealimentationService {

    private Activity activity;
    private AgentService agentService;
	private TaskService taskService;
	private FieldService fieldService;
	private SectionService sectionService;
	private FieldHistoricalService fieldHistoricalService;
    private ItemService itemService;

    //auxiliary private methods
	private Section getSectionByAlternativeId(List<Section> sections, String arg) {

		// The first section whose alternative id matches, ignoring case, wins; null means no
		// match, and the caller then finds no field either.
		for (Section section : sections) {
			if (section.getAlternativeId().equalsIgnoreCase(arg)) {
				return section;
			}
		}

		return null;
	}

	private Field getFieldBySectionAndAlternativeId(List<Field> fields, Section section, String value,
			boolean startAlternativeIdWith) {

		if (fields != null) {
			for (Field field : fields) {

				// In prefix mode the section is ignored and the match is on the description, not
				// the alternative id, ignoring case: value "Refeição" matches the description
				// "Refeição almoço". Otherwise a field matches only if it belongs to a non-null
				// section and its alternative id is equal, ignoring case.
				if (startAlternativeIdWith) {
					if (field.getDescription().toLowerCase().startsWith(value.toLowerCase())){
						return field;
					}
				} else if (section != null && field.getSectionId() == section.getId()
						&& field.getAlternativeId().equalsIgnoreCase(value)) {
					return field;
				}
			}
		}

		return null;
	}

	private Field getFieldBySectionAndDescription(List<Field> fields, Section section, String value) {

		// A null section, from a failed section lookup, yields null, so the caller adds no field
		// and ends up with no updates.
		if (fields != null && section != null) {
			for (Field field : fields) {
				if (
					field.getSectionId() == section.getId()
					&&
					field.getDescription().equalsIgnoreCase(value)
				) {
					return field;
				}
			}
		}

		return null;
	}

	/**
	 * Builds one updater per field. Each update persists the whole task at once, so if several
	 * historicals reach it, the value processed last stays in customField10.
	 */
	private List<EntityUpdaterByFieldHistorical> getTaskStaticCustomFieldTenUpdater(List<Field> fields, final Task task) {
		final List<EntityUpdaterByFieldHistorical> batchUpdates = new ArrayList<EntityUpdaterByFieldHistorical>();

		for (Field field : fields) {
			EntityUpdaterByFieldHistorical entityUpdate = new EntityUpdaterByFieldHistorical(field) {

				@Override
				public void update(FieldHistorical fieldHistorical) {
					task.setCustomField10(fieldHistorical.getValue());
					taskService.update(task);
				}
			};
			batchUpdates.add(entityUpdate);
		}

		return batchUpdates;
	}

	/**
	 * Same as getTaskStaticCustomFieldTenUpdater, but targets customField1.
	 */
	private List<EntityUpdaterByFieldHistorical> getTaskStaticCustomFieldOneUpdater(List<Field> fields, final Task task) {
		final List<EntityUpdaterByFieldHistorical> batchUpdates = new ArrayList<EntityUpdaterByFieldHistorical>();

		for (Field field : fields) {
			EntityUpdaterByFieldHistorical entityUpdate = new EntityUpdaterByFieldHistorical(field) {

				@Override
				public void update(FieldHistorical fieldHistorical) {
					task.setCustomField1(fieldHistorical.getValue());
					taskService.update(task);
				}
			};
			batchUpdates.add(entityUpdate);
		}

		return batchUpdates;
	}

	/**
	 * The item is read once, when the list is built, so every later update writes to that same
	 * instance even if the manager's current item changes afterwards.
	 */
	private List<EntityUpdaterByFieldHistorical> getItemStaticCustomFieldTwoUpdater(List<Field> fields, final TaskExecutionManager taskExecutionManager) {
		final List<EntityUpdaterByFieldHistorical> batchUpdates = new ArrayList<EntityUpdaterByFieldHistorical>();
		final Item item = taskExecutionManager.getCurrentItem();

		for (Field field : fields) {
			EntityUpdaterByFieldHistorical entityUpdate = new EntityUpdaterByFieldHistorical(field) {

				@Override
				public void update(FieldHistorical fieldHistorical) {
					item.setCustomField2(fieldHistorical.getValue());
					itemService.update(item);
				}
			};
			batchUpdates.add(entityUpdate);
		}

		return batchUpdates;
	}

	/**
	 * The given id is the receiver, so it must be non-null; a null id on the activity task just
	 * gives false.
	 */
	private boolean isActivityTaskAlternativeIdEquals(String alternativeId, ActivityTask activityTask) {
		return alternativeId.equalsIgnoreCase(activityTask.getAlternativeId());
    }

    //public methods
    public RealimentationService( Activity activity ) {
        this.activity = activity;

		// Built once per instance; the updater callbacks reach taskService and itemService through
		// these fields.
		agentService = new AgentService(this.getActivity());
		taskService = new TaskService(this.getActivity());
		fieldService = new FieldService(this.getActivity());
		sectionService = new SectionService(this.getActivity());
		fieldHistoricalService = new FieldHistoricalService(this.getActivity());
        itemService = new ItemService(this.getActivity());

	}

	/**
	 * This method updates any tables that needs realimentation by collected data
	 */
	public void updateEntitiesByCollectedData(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical,
			Item item, boolean onlyIfFilledFields, TaskExecutionManager taskExecutionManager) {
		// The flags are read on every call; in any other environment nothing is queried or
		// updated.
		boolean sgeEnvironment = agentService.isSgeEnvironment();
		boolean colepavEnvironment = agentService.isColepavEnvironment();
		boolean pavmixEnvironment = agentService.isPavmixEnvironment();
		boolean isRequiredUpdateEntities = sgeEnvironment || colepavEnvironment || pavmixEnvironment;

		if (!isRequiredUpdateEntities) {
			return;
		}

		List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
		List<Field> fields = fieldService.retrieveActivityTaskSectionFields(activityTask).getQueryResult();
		List<Field> realimentationFields = new ArrayList<Field>();
		List<EntityUpdaterByFieldHistorical> batchUpdates = new ArrayList<EntityUpdaterByFieldHistorical>();
		Section referenceSection = null;
		Field referenceField = null;

		// The branches are tried in order and only the first match runs. An activity task matching
		// no branch returns before any historical is read.
		if(sgeEnvironment && activityTask.getAlternativeId().equalsIgnoreCase("V_INFO_CLI")){

			referenceSection = getSectionByAlternativeId(sections, "INFO_CLIENTE");
			referenceField = getFieldBySectionAndAlternativeId(fields, referenceSection, "OPERACAO_STR_PPR", false);

			if (referenceField != null) {
				realimentationFields.add(referenceField);
			}

			batchUpdates = getTaskStaticCustomFieldTenUpdater(realimentationFields, task);

		} else if (colepavEnvironment && isActivityTaskAlternativeIdEquals("REFEICAO", activityTask)) {

			referenceField = getFieldBySectionAndAlternativeId(fields, null, "Refei\u00e7\u00e3o", true);

			if (referenceField != null) {
				realimentationFields.add(referenceField);
			}

			batchUpdates.addAll(getTaskStaticCustomFieldOneUpdater(realimentationFields, task));

		} else if (pavmixEnvironment && isActivityTaskAlternativeIdEquals("ABASTECIMENTO", activityTask)) {

			referenceSection = getSectionByAlternativeId(sections, "ABASTECIMENTO");
			referenceField = getFieldBySectionAndDescription(fields, referenceSection, "Placa Silo 01");

			if (referenceField != null) {
				realimentationFields.add(referenceField);
			}

			batchUpdates.addAll(getItemStaticCustomFieldTwoUpdater(realimentationFields, taskExecutionManager));

		} else {

			return;

		}

		// Empty when the reference field was not found, which skips the historical query.
		if (batchUpdates.isEmpty()) {
			//nothing to be done here...
			return;
		}

		List<FieldHistorical> fieldsHistoricals = fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();

		//DAO operations
		for (EntityUpdaterByFieldHistorical entityUpdater : batchUpdates) {
			// For each updater, every historical with the same field id triggers update. Two
			// historicals for one field write twice, and the later one wins.
			for (FieldHistorical fieldHistorical : fieldsHistoricals) {
				if (entityUpdater.getField().getId() == fieldHistorical.getFieldId()) {
					entityUpdater.update(fieldHistorical);
				}
			}
		}

	}

	private Activity getActivity() {
		return this.activity;
	}

}
