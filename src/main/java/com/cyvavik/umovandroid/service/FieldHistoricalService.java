/*
 * Keeps each field answer of the running activity both as a database row and in a three-level map
 * on the TaskExecutionManager, and answers the in-memory questions from that map alone. The map is
 * filled from the database once per activity historical, on the first lookup through
 * getCurrentFieldHistoricals. After that, saveFieldHistoricalToCurrentActivity keeps it in step:
 * it writes the row through the inherited CrudService calls and then puts or prunes the matching
 * map entry. A media answer stores a media historical id as its value, and that media historical
 * is created or updated through MediaHistoricalService before the answer row is written. The
 * remaining methods query or change the stored rows directly through the typed DAO.
 * deleteByActivityHistorical drops the map when it belongs to the deleted historical, so the next
 * lookup reloads it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.dao.ValueExpressionDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers of the fields of the running activity. The answers of the current activity historical
 * are also kept in memory on the TaskExecutionManager: by section id, then by the key of item and
 * grouping of duplicated items, then by field id.
 */
public class FieldHistoricalService extends CrudService<FieldHistorical> {

	/**
	 * Joins the item id and the grouping id into one key. Item 12 in grouping 3 gives "12_3". The
	 * parse helpers split at the first separator, which works because both parts are numbers.
	 */
	private static final String KEY_SEPARATOR = "_";

	/**
	 * The same object as the inherited DAO, kept with its own type for the answer queries. A
	 * subclass can supply a subclass DAO through the protected constructor.
	 */
	private final FieldHistoricalDAO fieldHistoricalDAO;

	public FieldHistoricalService(Context context) {
		this(new FieldHistoricalDAO(context));
	}

	/**
	 * Lets a subclass keep every method here while reading and writing through its own DAO.
	 */
	protected FieldHistoricalService(FieldHistoricalDAO fieldHistoricalDAO) {
		super(fieldHistoricalDAO);
		this.fieldHistoricalDAO = fieldHistoricalDAO;
	}

	//****************************************************************
	//*                  ANSWERS IN MEMORY                           *
	//****************************************************************

	public static String getKeyForItemIdAndGroupingDuplicateItemId(long itemId, long groupingDuplicateItemId) {
		return itemId + KEY_SEPARATOR + groupingDuplicateItemId;
	}

	public static Long getItemIdForKeyItemIdAndGroupingDuplicateItemId(String key) {
		// Takes the text before the first separator, so "12_3" gives 12. A key without the
		// separator makes indexOf return -1, and substring then throws.
		return Long.valueOf(key.substring(0, key.indexOf(KEY_SEPARATOR)));
	}

	public static Long getGroupingDuplicateItemIdForKeyItemIdAndGroupingDuplicateItemId(String key) {
		// Takes the text after the first separator, so "12_3" gives 3.
		return Long.valueOf(key.substring(key.indexOf(KEY_SEPARATOR) + 1));
	}

	/**
	 * The answers of the section in the current activity historical, or null when the section has
	 * none. They are read from the database the first time for the current activity historical.
	 */
	public static Map<String, Map<Long, FieldHistorical>> retrieveCurrentFieldHistoricalsFromSection(long sectionId, TaskExecutionManager taskExecutionManager) {
		// Going through getCurrentFieldHistoricals may trigger the one-time database load.
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = getCurrentFieldHistoricals(taskExecutionManager);
		return currentFieldHistoricals == null ? null : currentFieldHistoricals.get(sectionId);
	}

	public static boolean thereAreHistoricalsFromSection(Section section, TaskExecutionManager taskExecutionManager) {
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);
		// A missing section map and an empty one both mean no answers.
		return fieldHistoricalsFromSection != null && !fieldHistoricalsFromSection.isEmpty();
	}

	public static boolean hasSomeHistoricalFromSectionAndItemByGroupingDuplicatedItem(Section section, long itemId, long groupingDuplicateItemId,
			TaskExecutionManager taskExecutionManager) {
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);
		// A section with no answers has no entry, so the result is false without looking up the
		// item key.
		if (fieldHistoricalsFromSection == null) {
			return false;
		}
		Map<Long, FieldHistorical> fieldHistoricalsFromItem = fieldHistoricalsFromSection.get(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId));
		// Only this exact grouping counts. hasSomeHistoricalFromSectionAndItem accepts any
		// grouping of the item.
		return fieldHistoricalsFromItem != null && !fieldHistoricalsFromItem.isEmpty();
	}

	/**
	 * Loads only when the manager holds no map and has an activity historical. Once a map is set
	 * it is the source for all in-memory lookups, and rows written to the database later are not
	 * read again until the map is set back to null.
	 */
	private static HashMap<Long, Map<String, Map<Long, FieldHistorical>>> getCurrentFieldHistoricals(TaskExecutionManager taskExecutionManager) {
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		if (taskExecutionManager.getCurrentFieldHistoricals() == null && activityHistorical != null) {
			HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = new HashMap<Long, Map<String, Map<Long, FieldHistorical>>>();
			// The method is static and has no service context, so the DAO is built on the
			// application instance.
			FieldHistoricalDAO fieldHistoricalDAO = new FieldHistoricalDAO(UMovApplication.getInstance());
			for (FieldHistorical fieldHistorical : fieldHistoricalDAO.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
				putFieldHistorical(currentFieldHistoricals, fieldHistorical);
			}
			// The map is set even when the query returns no rows. That empty, non-null map stops
			// later calls from querying again.
			taskExecutionManager.setCurrentFieldHistoricals(currentFieldHistoricals);
		}
		// Null only when the manager holds no map and has no current activity historical.
		return taskExecutionManager.getCurrentFieldHistoricals();
	}

	/**
	 * Creates the section level and the item level when they are missing. LinkedHashMap keeps item
	 * keys and fields in the order they were first put.
	 */
	private static void putFieldHistorical(HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals, FieldHistorical fieldHistorical) {
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = currentFieldHistoricals.get(fieldHistorical.getSectionId());
		if (fieldHistoricalsFromSection == null) {
			fieldHistoricalsFromSection = new LinkedHashMap<String, Map<Long, FieldHistorical>>();
			currentFieldHistoricals.put(fieldHistorical.getSectionId(), fieldHistoricalsFromSection);
		}
		String key = getKeyForItemIdAndGroupingDuplicateItemId(fieldHistorical.getItemId(), fieldHistorical.getGroupingDuplicateItem());
		Map<Long, FieldHistorical> fieldHistoricalsFromItem = fieldHistoricalsFromSection.get(key);
		if (fieldHistoricalsFromItem == null) {
			fieldHistoricalsFromItem = new LinkedHashMap<Long, FieldHistorical>();
			fieldHistoricalsFromSection.put(key, fieldHistoricalsFromItem);
		}
		// A second answer for the same field id under the same key replaces the first.
		fieldHistoricalsFromItem.put(fieldHistorical.getFieldId(), fieldHistorical);
	}

	/**
	 * Prunes levels that become empty, so an item key with no fields and a section with no items
	 * both disappear and the emptiness checks above see them as absent.
	 */
	private static void removeFieldHistorical(TaskExecutionManager taskExecutionManager, FieldHistorical fieldHistorical) {
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = retrieveCurrentFieldHistoricalsFromSection(fieldHistorical.getSectionId(), taskExecutionManager);
		if (fieldHistoricalsFromSection != null) {
			String key = getKeyForItemIdAndGroupingDuplicateItemId(fieldHistorical.getItemId(), fieldHistorical.getGroupingDuplicateItem());
			Map<Long, FieldHistorical> fieldHistoricalsFromItem = fieldHistoricalsFromSection.get(key);
			if (fieldHistoricalsFromItem != null) {
				fieldHistoricalsFromItem.remove(fieldHistorical.getFieldId());
				if (fieldHistoricalsFromItem.isEmpty()) {
					fieldHistoricalsFromSection.remove(key);
				}
			}
			// Checked even when the item key was not found, so a section that was already empty is
			// dropped too.
			if (fieldHistoricalsFromSection.isEmpty()) {
				// The outer map is known to be non-null here, because the section map was just
				// read from it.
				taskExecutionManager.getCurrentFieldHistoricals().remove(fieldHistorical.getSectionId());
			}
		}
	}

	/**
	 * With no map and no activity historical to load from, an empty map is created, so the answer
	 * is still kept in memory.
	 */
	public void addCurrentFieldHistorical(FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager) {
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = getCurrentFieldHistoricals(taskExecutionManager);
		if (currentFieldHistoricals == null) {
			currentFieldHistoricals = new HashMap<Long, Map<String, Map<Long, FieldHistorical>>>();
			taskExecutionManager.setCurrentFieldHistoricals(currentFieldHistoricals);
		}
		putFieldHistorical(currentFieldHistoricals, fieldHistorical);
	}

	/**
	 * Reads memory only (apart from the first load) and returns null as soon as any level is
	 * missing.
	 */
	public FieldHistorical retrieveCurrentFieldHistorical(long sectionId, long itemId, long fieldId, long groupingDuplicateItemId, TaskExecutionManager taskExecutionManager) {
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = retrieveCurrentFieldHistoricalsFromSection(sectionId, taskExecutionManager);
		if (fieldHistoricalsFromSection == null) {
			return null;
		}
		Map<Long, FieldHistorical> fieldHistoricalsFromItem = fieldHistoricalsFromSection.get(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId));
		return fieldHistoricalsFromItem == null ? null : fieldHistoricalsFromItem.get(fieldId);
	}

	/**
	 * Answers of the item in the section under any grouping of duplicated items.
	 */
	public boolean hasSomeHistoricalFromSectionAndItem(long sectionId, long itemId, TaskExecutionManager taskExecutionManager) {
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = retrieveCurrentFieldHistoricalsFromSection(sectionId, taskExecutionManager);
		if (fieldHistoricalsFromSection != null) {
			// The grouping part is not known, so every key of the section is scanned. For item 12,
			// both "12_0" and "12_3" match.
			for (String key : fieldHistoricalsFromSection.keySet()) {
				// The parsed Long is unboxed before the comparison, so values are compared, not
				// references.
				if (getItemIdForKeyItemIdAndGroupingDuplicateItemId(key) == itemId && !fieldHistoricalsFromSection.get(key).isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasFieldHistoricalsForSectionAndItemId(Section section, long itemId) {
		// Uses the shared execution from getInstance rather than one passed in.
		return hasSomeHistoricalFromSectionAndItem(section.getId(), itemId, TaskExecutionManager.getInstance());
	}

	/**
	 * Saves the component's answer as the answer of its field for the item in the current activity
	 * historical: the stored answer is updated, or a new one is created. An empty answer (no value
	 * and no list of values, as a ranking gives) deletes the stored one.
	 */
	public DataResult<FieldHistorical> saveFieldHistoricalToCurrentActivity(TTComponent component, Item item, Section section, TaskExecutionManager taskExecutionManager) {
		Field field = component.getSectionField();
		FieldHistorical currentFieldHistorical = retrieveCurrentFieldHistorical(section.getId(), item.getId(), field.getId(), item.getGroupingDuplicateItemId(),
				taskExecutionManager);
		String answer = component.getAnswer();

		// The answer counts as empty only when both the text and the list of values are empty.
		if ((answer == null || answer.isEmpty()) && component.getAnswerListValue().isEmpty()) {
			// The component drops its answer id before the delete, so it holds 0 even if the
			// delete fails.
			component.setFieldHistoricalId(0);
			if (currentFieldHistorical == null) {
				// Nothing is stored and nothing is to be stored, so an ok result with no rows is
				// returned without touching the database.
				return new DataResult<FieldHistorical>(true, "", (List<FieldHistorical>) null);
			}
			// Memory is pruned before the database delete and is not restored if that delete
			// fails.
			removeFieldHistorical(taskExecutionManager, currentFieldHistorical);
			return delete(currentFieldHistorical);
		}

		// An existing answer is reused so that update targets its row. Every descriptive value is
		// written again in both cases, so changes to the section, item or field since the first
		// save are carried over.
		FieldHistorical fieldHistorical = currentFieldHistorical != null ? currentFieldHistorical : new FieldHistorical();
		// A current activity historical is required here. Without one this line throws.
		fieldHistorical.setActivityHistoricalId(taskExecutionManager.getCurrentActivityHistorical().getId());
		fieldHistorical.setSectionId(section.getId());
		fieldHistorical.setSectionDescription(section.getDescription());
		fieldHistorical.setItemId(item.getId());
		fieldHistorical.setItemGroupId(item.getItemGroupId());
		fieldHistorical.setMasterGroupId(item.getMasterGroupId());
		fieldHistorical.setGroupingDuplicateItem(item.getGroupingDuplicateItemId());
		fieldHistorical.setFieldId(field.getId());
		fieldHistorical.setFieldDescription(field.getDescription());
		fieldHistorical.setFieldAlternativeId(field.getAlternativeId());
		fieldHistorical.setFieldType(field.getFieldType());
		fieldHistorical.setFieldSingleValue(field.getSingleValue());
		fieldHistorical.setFieldShowAtItemsList(field.isFieldShowAtItemsList());
		// For a media field the stored value is the media historical id as text, for example "42",
		// not the file path. saveMediaHistorical parses that id back on the next save, and it runs
		// before the answer row is written.
		fieldHistorical.setValue(component.isMediaType() ? String.valueOf(saveMediaHistorical(currentFieldHistorical, answer, taskExecutionManager)) : answer);
		fieldHistorical.setExternalValue(component.getAnswerExternalValue());
		fieldHistorical.setListValue(component.getAnswerListValue());
		fieldHistorical.setMediaAnswer(component.isMediaType());
		fieldHistorical.setLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());

		// Memory and the component's id change only when the write succeeds, so a failed write
		// leaves both as they were.
		DataResult<FieldHistorical> result = currentFieldHistorical != null ? update(fieldHistorical) : create(fieldHistorical);
		if (result.isOk()) {
			component.setFieldHistoricalId(fieldHistorical.getId());
			addCurrentFieldHistorical(fieldHistorical, taskExecutionManager);
		}
		return result;
	}

	/**
	 * The file of a media answer is kept as a media historical of the activity historical, whose id
	 * is the value of the answer. Returns that id.
	 */
	private long saveMediaHistorical(FieldHistorical currentFieldHistorical, String fileNameWithPath, TaskExecutionManager taskExecutionManager) {
		MediaHistoricalService mediaHistoricalService = getServiceProvider().getService(MediaHistoricalService.class);
		MediaHistorical mediaHistorical = null;
		// The old media historical is reused only when the previous answer was a media answer
		// whose value parses as a number. Any other value starts a new one.
		if (currentFieldHistorical != null && currentFieldHistorical.isMediaAnswer()) {
			try {
				mediaHistorical = mediaHistoricalService.retrieveById(Long.parseLong(currentFieldHistorical.getValue()));
			} catch (NumberFormatException e) {
				mediaHistorical = null;
			}
		}
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		// A new media historical is needed whenever none was retrieved above.
		boolean isNew = mediaHistorical == null;
		if (isNew) {
			mediaHistorical = new MediaHistorical();
			mediaHistorical.setActivityHistoricalId(activityHistorical.getId());
			mediaHistorical.setTaskId(activityHistorical.getTaskId());
			mediaHistorical.setActivityId(activityHistorical.getActivityId());
			mediaHistorical.setIdentifier(activityHistorical.getIdentifier());
			mediaHistorical.setMediaByMediaField(true);
			// Numbering continues from the activity historical's media count: with 2 media already
			// stored, the new one gets number 3.
			mediaHistorical.setMediaNumber(mediaHistoricalService.getTotalMediasFromActivityHistorical(activityHistorical.getId()) + 1);
		}
		// The path and type are written in both cases, so a replaced file updates the same row and
		// keeps its number.
		mediaHistorical.setFileNameWithPath(fileNameWithPath);
		mediaHistorical.setMediaType(getMediaType(fileNameWithPath));
		if (isNew) {
			mediaHistoricalService.create(mediaHistorical);
		} else {
			mediaHistoricalService.update(mediaHistorical);
		}
		return mediaHistorical.getId();
	}

	/**
	 * 0 picture, 1 audio, 3 video, 2 any other file, by the file extension.
	 */
	private int getMediaType(String fileNameWithPath) {
		// The name is lowercased first. "IMG.PNG" gives 0, "clip.MP4" gives 3, "note.M4A" gives 1
		// and "doc.pdf" falls through to 2. A ".3gp" file is typed 1.
		String name = fileNameWithPath.toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
			return 0;
		} else if (name.endsWith(".mp3") || name.endsWith(".3gp") || name.endsWith(".aac") || name.endsWith(".m4a")) {
			return 1;
		} else if (name.endsWith(".mp4")) {
			return 3;
		}
		return 2;
	}

	//****************************************************************
	//*                  ANSWERS IN THE DATABASE                     *
	//****************************************************************

	public DataResult<FieldHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
		return fieldHistoricalDAO.retrieveByActivityHistorical(activityHistoricalId);
	}

	public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndActivityHistorical(long sectionId, ActivityHistorical activityHistorical) {
		return fieldHistoricalDAO.retrieveBySectionIdAndActivityHistorical(sectionId, activityHistorical.getId());
	}

	public DataResult<FieldHistorical> retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(long activityHistoricalId) {
		return fieldHistoricalDAO.retrieveByActivityHistoricalDistinctSectionId(activityHistoricalId);
	}

	public DataResult<FieldHistorical> retrieveFieldHistoricalsFromActivityHistoricalAndItemAndSectionDistinctGroupingDuplicateItem(long activityHistoricalId,
			long sectionId, long itemId) {
		return fieldHistoricalDAO.retrieveByActivityHistoricalAndSectionAndItemDistinctGroupingDuplicateItem(activityHistoricalId, sectionId, itemId);
	}

	public DataResult<FieldHistorical> retrieveFieldHistoricalsFromActivityHistoricalIdAndItemIdAndSectionIdAndGroupingDuplicateItem(long activityHistoricalId,
			long sectionId, long itemId, long groupingDuplicateItem) {
		return fieldHistoricalDAO.retrieveByActivityHistoricalAndSectionAndItemAndGroupingDuplicateItem(activityHistoricalId, sectionId, itemId, groupingDuplicateItem);
	}

	/**
	 * Runs the same DAO query as the method above, under a separate name.
	 */
	public DataResult<FieldHistorical> retrieveFieldHistoricalsToShowOnConference(long activityHistoricalId, long sectionId, long itemId, long groupingDuplicateItem) {
		return fieldHistoricalDAO.retrieveByActivityHistoricalAndSectionAndItemAndGroupingDuplicateItem(activityHistoricalId, sectionId, itemId, groupingDuplicateItem);
	}

	public List<ItemIdAndGroupingDuplicatedItem> getDistinctByItemIdAndGroupingDuplicatedId(long activityHistoricalId, long sectionId) {
		// One entry for each distinct item and grouping pair, in the order the DAO returns them.
		List<ItemIdAndGroupingDuplicatedItem> itemIdAndGroupingDuplicatedItems = new ArrayList<ItemIdAndGroupingDuplicatedItem>();
		for (FieldHistorical fieldHistorical : fieldHistoricalDAO.retrieveByActivityHistoricalAndSectionDistinctItemIdAndGroupingDuplicateItem(activityHistoricalId,
				sectionId).getQueryResult()) {
			ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem = new ItemIdAndGroupingDuplicatedItem();
			itemIdAndGroupingDuplicatedItem.setItemId(fieldHistorical.getItemId());
			itemIdAndGroupingDuplicatedItem.setGroupingDuplicatedItem(fieldHistorical.getGroupingDuplicateItem());
			itemIdAndGroupingDuplicatedItems.add(itemIdAndGroupingDuplicatedItem);
		}
		return itemIdAndGroupingDuplicatedItems;
	}

	/**
	 * The last answer given to the field, or null.
	 */
	public FieldHistorical retrieveByFieldId(long fieldId) {
		// Takes the final element of the list in whatever order the DAO returns it.
		List<FieldHistorical> fieldHistoricals = fieldHistoricalDAO.retrieveByFieldId(fieldId).getQueryResult();
		return fieldHistoricals.isEmpty() ? null : fieldHistoricals.get(fieldHistoricals.size() - 1);
	}

	/**
	 * The value answered to the field in the activity historical, or "".
	 */
	public String getFieldHistoricalByActivityHistoricalIdAndFieldId(long activityHistoricalId, long fieldId) {
		// When several rows match, only the first is read.
		FieldHistorical fieldHistorical = fieldHistoricalDAO.retrieveByActivityHistoricalAndFieldId(activityHistoricalId, fieldId).getFirstElementFromQueryResult();
		return fieldHistorical == null || fieldHistorical.getValue() == null ? "" : fieldHistorical.getValue();
	}

	public boolean thereAreFieldHistoricalsForActivityHistorical(ActivityHistorical activityHistorical) {
		// A count above zero means at least one stored answer.
		return fieldHistoricalDAO.countByActivityHistorical(activityHistorical.getId()) > 0;
	}

	public boolean hasAtLeastOneFieldHistoricalByItemGroup(long itemGroupId) {
		// Reads the shared execution. With no current activity historical the result is false and
		// no query runs.
		ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		return activityHistorical != null && fieldHistoricalDAO.countByActivityHistoricalAndItemGroup(activityHistorical.getId(), itemGroupId) > 0;
	}

	public boolean hasAtLeastOneFieldHistoricalByMasterGroup(long masterGroupId) {
		ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		return activityHistorical != null && fieldHistoricalDAO.countByActivityHistoricalAndMasterGroup(activityHistorical.getId(), masterGroupId) > 0;
	}

	/**
	 * Number of items answered in the section and item group in the current activity historical.
	 */
	public long getCountCompletedItemsBySectionAndItemGroup(long sectionId, long itemGroupId, TaskExecutionManager taskExecutionManager) {
		// A current activity historical is required; without one this line throws.
		return fieldHistoricalDAO.countItemsByActivityHistoricalAndSectionAndItemGroup(taskExecutionManager.getCurrentActivityHistorical().getId(), sectionId,
				itemGroupId);
	}

	/**
	 * Writes the new insertion time of the item on its answers in the section.
	 */
	public DataResult<FieldHistorical> updateDateTimeOnInsertOrUpdateItem(long dateTimeOnInsertOrUpdateItem, long activityHistoricalId, long sectionId, long itemId) {
		return fieldHistoricalDAO.updateDateTimeOnInsertOrUpdateItem(dateTimeOnInsertOrUpdateItem, activityHistoricalId, sectionId, itemId);
	}

	/**
	 * The checkout distance goes to the answers of the fields whose value expression reads it.
	 */
	public DataResult<FieldHistorical> updateValueOnFieldWithCheckoutDistanceOperandValueExpression(String distance, long activityHistoricalId) {
		return fieldHistoricalDAO.updateValueOnFieldsWithValueExpressionOperand(distance, activityHistoricalId, ValueExpressionDAO.CHECKOUT_DISTANCE_OPERAND);
	}

	/**
	 * Each copied activity historical of a batch execution gets a copy of the answers of the current
	 * one.
	 */
	public void copyTasksBatchExecution(ActivityHistorical currentActivityHistorical, List<ActivityHistorical> copiedActivityHistoricals) {
		// The answers are read once and reused for every copy: 3 copied historicals with 5 answers
		// each make 15 creates.
		List<FieldHistorical> fieldHistoricals = retrieveByActivityHistorical(currentActivityHistorical.getId()).getQueryResult();
		for (ActivityHistorical copiedActivityHistorical : copiedActivityHistoricals) {
			for (FieldHistorical fieldHistorical : fieldHistoricals) {
				try {
					FieldHistorical copy = fieldHistorical.clone();
					// The id is reset to 0 so that the copy does not carry the source row's id
					// into create.
					copy.setId(0);
					copy.setActivityHistoricalId(copiedActivityHistorical.getId());
					create(copy);
				} catch (CloneNotSupportedException e) {
					// The checked exception becomes unchecked and stops the loop. Copies already
					// created stay in the database.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Drops the answers of a kept activity historical whose field was removed from the activity.
	 */
	public void checkFieldHistoricalsIntegrity(ActivityHistorical activityHistorical, Task task) {
		// Only the activity historical's id reaches the DAO.
		fieldHistoricalDAO.deleteByActivityHistoricalWithoutField(activityHistorical.getId());
	}

	/**
	 * Also forgets the answers kept in memory when they belong to the historical.
	 */
	public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		// Memory is dropped only for the current historical. The next lookup reloads it from the
		// database, which by then holds no rows for it.
		if (currentActivityHistorical != null && currentActivityHistorical.getId() == activityHistoricalId) {
			taskExecutionManager.setCurrentFieldHistoricals(null);
		}
		// FieldHistoricalReadyToBeSentService overrides this method and calls the next one
		// directly, so its deletes never reset the in-memory answers.
		return deleteByActivityHistoricalWithoutTriggerDeletionListener(activityHistoricalId);
	}

	public DataResult<FieldHistorical> deleteByActivityHistoricalWithoutTriggerDeletionListener(long activityHistoricalId) {
		return fieldHistoricalDAO.deleteByActivityHistorical(activityHistoricalId);
	}

	/**
	 * The answer as shown to the user: dates and times localized, list and ranking answers by their
	 * description.
	 */
	public String getFormattedAnswer(FieldHistorical fieldHistorical, Context context) {
		// A null type is treated as "" and falls to the default branch.
		String fieldType = fieldHistorical.getFieldType() == null ? "" : fieldHistorical.getFieldType();
		DateFormatter dateFormatter = new DateFormatter();
		switch (fieldType) {
			case "D":
				// Date answers are stored in the database format and converted to the localized
				// form for display.
				return dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
			case "T":
				return dateFormatter.convertStringTimeDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
			case "L":
			case "Q":
			case "R":
				String externalValue = fieldHistorical.getExternalValue();
				// Prefers the external value. Unlike the default branch, this fallback returns the
				// raw value even when it is null.
				return externalValue == null || externalValue.isEmpty() ? fieldHistorical.getValue() : externalValue;
			default:
				// Every other type shows its raw value, with null shown as "".
				return fieldHistorical.getValue() == null ? "" : fieldHistorical.getValue();
		}
	}
}
