/*
 * Stores where the user is inside a task execution as one row of ids, and rebuilds the objects
 * from it. Each updateCurrentX loads the row through getSingleRecord, changes one id and writes
 * the row back, so the other ids keep their stored values; resetSingleRecord zeroes them all at
 * once. Each getCurrentX pairs with its updater. It answers the in-memory object the caller
 * passes, and only for null does it read the stored id and fetch that object from its own service
 * or DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskExecutionManagerStorableDAO;
import com.cyvavik.umovandroid.dao.TaskTypeDAO;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskExecutionManagerStorable;
import com.cyvavik.umovandroid.model.TaskType;

/**
 * Keeps the ids of the current execution (task, task type, activity type, activity, section,
 * groups, item, historical) in the single TASKEXECUTIONMANAGERSTORABLE row, so the execution can
 * be read back after the process was killed. Each getCurrentX returns the object in memory when
 * there is one, otherwise it reads the stored id back (null when the id is 0).
 */
public class TaskExecutionManagerStorableService extends CrudService<TaskExecutionManagerStorable> {

    public TaskExecutionManagerStorableService(Context context) {
        super(new TaskExecutionManagerStorableDAO(context));
    }

    /**
     * The row, created empty on first use.
     */
    private TaskExecutionManagerStorable getSingleRecord() {
        // The first stored row is the one used. When there is none, an empty row is created and
        // the table is read again, so the caller gets the row as stored rather than the unsaved
        // object.
        TaskExecutionManagerStorable storable = retrieveAll().getFirstElementFromQueryResult();
        if (storable == null) {
            create(new TaskExecutionManagerStorable());
            storable = retrieveAll().getFirstElementFromQueryResult();
        }
        return storable;
    }

    /**
     * All ids go back to 0; activityTaskFinalized takes the given value.
     */
    public void resetSingleRecord(boolean activityTaskFinalized) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        // 0 is the value every getter treats as nothing current, so after a reset each getter
        // answers null unless the caller passes an object.
        storable.setCurrentTaskId(0);
        storable.setCurrentTaskTypeId(0);
        storable.setCurrentActivityTypeId(0);
        storable.setCurrentActivityTaskId(0);
        storable.setCurrentSectionId(0);
        storable.setCurrentMasterGroupId(0);
        storable.setCurrentItemGroupId(0);
        storable.setCurrentItemId(0);
        storable.setCurrentActivityHistoricalId(0);
        // The flag is not an id, so it takes the caller's value instead of being cleared.
        storable.setActivityTaskFinalized(activityTaskFinalized);
        update(storable);
    }

    public void setActivityTaskAsFinalized() {
        TaskExecutionManagerStorable storable = getSingleRecord();
        // Only the flag changes; the stored ids stay as they are.
        storable.setActivityTaskFinalized(true);
        update(storable);
    }

    public Task getCurrentTask(Task currentTask) {
        // The row is read only when no object is passed. Example: getCurrentTask(null) with a
        // stored id of 42 returns TaskService.retrieveById(42); with a stored 0 it returns null
        // without a query; with a task passed, that same task comes back.
        long id = currentTask != null ? 0 : getSingleRecord().getCurrentTaskId();
        return currentTask != null || id == 0 ? currentTask : new TaskService(getContext()).retrieveById(id);
    }

    public TaskType getCurrentTaskType(TaskType currentTaskType) {
        long id = currentTaskType != null ? 0 : getSingleRecord().getCurrentTaskTypeId();
        // Unlike the other getters, this one reads through TaskTypeDAO rather than a service.
        return currentTaskType != null || id == 0 ? currentTaskType : new TaskTypeDAO(getContext()).retrieveById(id);
    }

    public ActivityType getCurrentActivityType(ActivityType currentActivityType) {
        long id = currentActivityType != null ? 0 : getSingleRecord().getCurrentActivityTypeId();
        // Activity types, activities, sections, groups and historicals follow the same pattern,
        // each fetched by the retrieveById of its own service.
        return currentActivityType != null || id == 0 ? currentActivityType : new ActivityTypeService(getContext()).retrieveById(id);
    }

    public ActivityTask getCurrentActivityTask(ActivityTask currentActivityTask) {
        long id = currentActivityTask != null ? 0 : getSingleRecord().getCurrentActivityTaskId();
        return currentActivityTask != null || id == 0 ? currentActivityTask : new ActivityTaskService(getContext()).retrieveById(id);
    }

    public Section getCurrentSection(Section currentSection) {
        long id = currentSection != null ? 0 : getSingleRecord().getCurrentSectionId();
        return currentSection != null || id == 0 ? currentSection : new SectionService(getContext()).retrieveById(id);
    }

    public MasterGroup getCurrentMasterGroup(MasterGroup currentMasterGroup) {
        long id = currentMasterGroup != null ? 0 : getSingleRecord().getCurrentMasterGroupId();
        return currentMasterGroup != null || id == 0 ? currentMasterGroup : new MasterGroupService(getContext()).retrieveById(id);
    }

    public ItemGroup getCurrentItemGroup(ItemGroup currentItemGroup) {
        long id = currentItemGroup != null ? 0 : getSingleRecord().getCurrentItemGroupId();
        return currentItemGroup != null || id == 0 ? currentItemGroup : new ItemGroupService(getContext()).retrieveById(id);
    }

    /**
     * An item is current only inside a section: without one, none is read back.
     */
    public Item getCurrentItem(Item currentItem, Section currentSection) {
        // Example: getCurrentItem(null, null) answers null even with a stored item id of 7, while
        // getCurrentItem(null, section) fetches item 7. A passed item is returned whether or not a
        // section is passed.
        long id = currentItem != null || currentSection == null ? 0 : getSingleRecord().getCurrentItemId();
        return currentItem != null || id == 0 ? currentItem : new ItemService(getContext()).retrieveById(id);
    }

    public ActivityHistorical getCurrentActivityHistorical(ActivityHistorical currentActivityHistorical) {
        long id = currentActivityHistorical != null ? 0 : getSingleRecord().getCurrentActivityHistoricalId();
        return currentActivityHistorical != null || id == 0 ? currentActivityHistorical : new ActivityHistoricalService(getContext()).retrieveById(id);
    }

    public void updateCurrentTask(Task task) {
        // Each updater costs a read of the row plus a write. A null argument stores 0, which the
        // matching getter reads back as null.
        TaskExecutionManagerStorable storable = getSingleRecord();
        storable.setCurrentTaskId(task == null ? 0 : task.getId());
        update(storable);
    }

    public void updateCurrentTaskType(TaskType taskType) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        // The task type's central id is stored here, while the other updaters store getId.
        storable.setCurrentTaskTypeId(taskType == null ? 0 : taskType.getCentralId());
        update(storable);
    }

    public void updateCurrentActivityType(ActivityType activityType) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        storable.setCurrentActivityTypeId(activityType == null ? 0 : activityType.getId());
        update(storable);
    }

    public void updateCurrentActivityTask(ActivityTask activityTask) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        storable.setCurrentActivityTaskId(activityTask == null ? 0 : activityTask.getId());
        update(storable);
    }

    public void updateCurrentSection(Section section) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        storable.setCurrentSectionId(section == null ? 0 : section.getId());
        update(storable);
    }

    public void updateCurrentMasterGroup(MasterGroup masterGroup) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        storable.setCurrentMasterGroupId(masterGroup == null ? 0 : masterGroup.getId());
        update(storable);
    }

    public void updateCurrentItemGroup(ItemGroup itemGroup) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        storable.setCurrentItemGroupId(itemGroup == null ? 0 : itemGroup.getId());
        update(storable);
    }

    public void updateCurrentItem(Item item) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        storable.setCurrentItemId(item == null ? 0 : item.getId());
        update(storable);
    }

    public void updateCurrentActivityHistorical(ActivityHistorical activityHistorical) {
        TaskExecutionManagerStorable storable = getSingleRecord();
        storable.setCurrentActivityHistoricalId(activityHistorical == null ? 0 : activityHistorical.getId());
        update(storable);
    }
}
