/*
 * Turns each synced task record into a Task entity, stores it through TaskService and queues its
 * id for confirmation. onExtractBegin must run first: it resets the created-a-task flag, clears
 * the tasks listed on the activity tasks screen and loads the stored task ids that createOrUpdate
 * uses to choose between update and create. extractRecord reads the record's columns in a fixed
 * order, derives the lowercase searchable columns, stores the task and queues its id. onExtractEnd
 * then writes one TaskConferenceService record per queued id.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskConferenceService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.CleanerAccentsAndCedilla;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TaskExtractor extends EntityExtractor {

    private final TaskService taskService;
    private final SystemParameters systemParameters;
    /**
     * Ids already stored, loaded in onExtractBegin and grown by each created task; it is null
     * until onExtractBegin runs, so extractRecord must not be called earlier.
     */
    private HashSet<Long> ids;
    private final CleanerAccentsAndCedilla cleanerAccentsAndCedilla;
    /**
     * Id of every extracted record in arrival order, duplicates kept, handed to the conference
     * service in onExtractEnd.
     */
    private final List<Long> confirmTasks;
    /**
     * Label from the app's string resources that replaces an empty grouping field.
     */
    private final String ungroupedDescription;
    private final Context context;

    public TaskExtractor(Context context) {
        this.context = context;
        confirmTasks = new ArrayList<>();
        taskService = new TaskService(context);
        SystemParametersService systemParameterService = new SystemParametersService(context);
        systemParameters = systemParameterService.getSystemParameters();
        cleanerAccentsAndCedilla = new CleanerAccentsAndCedilla();
        ungroupedDescription = context.getString(R.string.activityTaskGroupTitlekWithoutType);
    }

    /**
     * Adding a new id to ids makes a second record with the same id in the same run an update
     * instead of a second create. The flag is set only on the create branch, so it stays false
     * when every record updates an existing task.
     */
    private void createOrUpdate(Task task) {
        if (shouldUpdate(task.getId()))
            taskService.update(task);
        else {
            systemParameters.setHasCreateLeastOneTask(true);
            taskService.create(task);
            ids.add(task.getId());
        }
    }

    @Override
    public void extractRecord(RecordData recordData) {

        Task task = new Task();

        // Columns are read by position: each getNext or skip call advances past one column, so
        // adding or removing a read shifts every later field.
        task.setId(recordData.getNextLong());
        task.setLocationId(recordData.getNextLong());

        task.setDateAndTime(recordData.getNextString());
        task.setObservation(recordData.getNextString());
        task.setPriority(recordData.getNextInt());
        task.setCustomField1(recordData.getNextString());
        task.setCustomField2(recordData.getNextString());
        task.setCustomField3(recordData.getNextString());
        task.setCustomField4(recordData.getNextString());
        task.setCustomField5(recordData.getNextString());
        task.setCustomField6(recordData.getNextString());
        task.setCustomField7(recordData.getNextString());
        task.setCustomField8(recordData.getNextString());
        task.setCustomField9(recordData.getNextString());
        task.setCustomField10(recordData.getNextString());
        task.setDescription(recordData.getNextString());
        // Ordination is stored upper-cased, so "b2" is saved as "B2".
        task.setOrdination(recordData.getNextString().toUpperCase());
        task.setExpectedEndingDateAndTime(recordData.getNextString());
        task.setMinutesOfToleranceBeforeDateTime(recordData.getNextString());
        task.setMinutesOfToleranceAfterDateTime(recordData.getNextString());

        // columns not used on the device
        recordData.skip();
        recordData.skip();

        task.setMinutesOfToleranceBeforeEnd(recordData.getNextString());
        task.setMinutesOfToleranceAfterEnd(recordData.getNextString());

        recordData.skip();
        recordData.skip();
        recordData.skip();
        recordData.skip();

        task.setRecreateTaskAfterFinish(recordData.getNextBooleanAs1Or0());
        task.setAcceleratedActivityTaskId(recordData.getNextLong());

        recordData.skip();
        recordData.skip();
        recordData.skip();
        recordData.skip();

        task.setLocationDescription(recordData.getNextString());
        task.setLocationAddress(recordData.getNextString());
        task.setLocationAlternativeId(recordData.getNextString());
        task.setUrlIconDownload(recordData.getNextString());
        task.setValidateDateTime(recordData.getNextBooleanAs1Or0());
        task.setGroupingField(recordData.getNextString());

        // TextUtils.isEmpty is true for both null and "", so such tasks all get the shared
        // ungrouped label.
        if (TextUtils.isEmpty(task.getGroupingField()))
            task.setGroupingField(ungroupedDescription);

        recordData.skip();

        task.setTaskTypeId(recordData.getNextLong());
        task.setAlternativeId(recordData.getNextString());
        task.setLocationCorporateName(recordData.getNextString());
        task.setTaskToken(recordData.getNextString());
        task.setGrouping(recordData.getNextString());
        // The combined column joins four cleaned values with " | ", so cleaned values a, b, c, d
        // give "a | b | c | d"; the separate searchable columns below hold one cleaned value each,
        // plus the corporate name.
        task.setSearchableColumnWithoutAccentsAndCedilla(getValueForSearchableColumnWithoutAccentsAndCedilla(
                task.getLocationAlternativeId(),
                task.getLocationDescription(),
                task.getLocationAddress(),
                task.getObservation()));
        task.setSearchableLocationAlternativeIdColumn(getTextWithoutAccentsAndCedilla(task.getLocationAlternativeId()));
        task.setSearchableLocationDescriptionColumn(getTextWithoutAccentsAndCedilla(task.getLocationDescription()));
        task.setSearchableLocationAddressColumn(getTextWithoutAccentsAndCedilla(task.getLocationAddress()));
        task.setSearchableObservationColumn(getTextWithoutAccentsAndCedilla(task.getObservation()));
        task.setSearchableLocationCorporateNameColumn(getTextWithoutAccentsAndCedilla(task.getLocationCorporateName()));

        createOrUpdate(task);

        // Queued after storage, so an id is confirmed in onExtractEnd only if createOrUpdate
        // returned without throwing.
        confirmTasks.add(task.getId());
    }

    /**
     * Each argument goes through getCleanAndLowerCase before joining; the separators are added
     * even when a value is empty.
     */
    public String getValueForSearchableColumnWithoutAccentsAndCedilla(String alternativeId, String description, String address, String observation) {
        return cleanerAccentsAndCedilla.getCleanAndLowerCase(alternativeId) + " | " +
                cleanerAccentsAndCedilla.getCleanAndLowerCase(description) + " | " +
                cleanerAccentsAndCedilla.getCleanAndLowerCase(address) + " | " +
                cleanerAccentsAndCedilla.getCleanAndLowerCase(observation);
    }

    @Override
    public void onExtractBegin() {
        // Reset so that, after the run, the flag tells whether this run created at least one new
        // task.
        systemParameters.setHasCreateLeastOneTask(false);
        taskService.clearTasksToShowOnActivityTasks();
        // Snapshot taken after the clear call and consulted by shouldUpdate for every record of
        // this run.
        ids = taskService.retrieveAllIds();
    }

    @Override
    public void onExtractEnd() {

        CrudService<Long> service = new TaskConferenceService(context);

        // One create per queued id, so an id extracted twice is handed to the conference service
        // twice.
        for (Long confirmTask : confirmTasks) {
            service.create(confirmTask);
        }
    }

    private boolean shouldUpdate(Long id) {
        return ids.contains(id);
    }

    @Override
    public CrudService getService() {
        return taskService;
    }

    /**
     * Single-value form of the cleaning used for the per-field searchable columns.
     */
    public String getTextWithoutAccentsAndCedilla(String string) {
        return cleanerAccentsAndCedilla.getCleanAndLowerCase(string);
    }
}
