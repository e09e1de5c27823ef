/*
 * Creates, updates and removes the historicals recorded while the activities of a task run,
 * through ActivityHistoricalDAO. A historical is created when an activity starts. Later it can be
 * blocked, or stripped of completed sections, through the TaskExecutionManager's current
 * historical. It may also be cloned for each task of a batch execution, with its origin id
 * pointing back to the source. Deletion removes a historical together with its field, media, geo
 * position and info children, optionally inside one database transaction, and an integrity pass
 * deletes historicals whose task is gone or no longer lists the activity as not finalized.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityHistoricalDAO;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ActivityHistoricalService extends CrudService<ActivityHistorical> {

    /**
     * The base DAO under its concrete type, kept for the historical-specific queries.
     */
    private final ActivityHistoricalDAO activityHistoricalDao;

    public ActivityHistoricalService(Context context) {
        super(new ActivityHistoricalDAO(context));
        activityHistoricalDao = (ActivityHistoricalDAO) getDAO();
    }

    /**
     * Communication type 3 sets the mandatory-sync wait and any other type clears it, so the flag
     * is always written explicitly.
     */
    private void setWaitingForMandatorySync(ActivityTask activityTask, ActivityHistorical activityHistorical){

        if(activityTask.getCommunicationType() == 3){
            activityHistorical.setWaitingForMandatorySync(true);
        }
        else{
            activityHistorical.setWaitingForMandatorySync(false);
        }
    }

    /**
     * Scans the ids of the task's not-finalized activities and returns false as soon as the given
     * id is found. An empty list gives true. Each Long is unboxed for the comparison, so a null
     * entry would throw NullPointerException.
     */
    private boolean taskDoesNotHasRelationshipWithActivity(Task task, long activityId){

        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

        List<Long> notFinishedActivitiesIds = taskActivityTaskRelationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(task);

        boolean taskDoesNotHasRelationshipWithActivityId = true;

        for(Long currentActivityId : notFinishedActivitiesIds){
            if(currentActivityId == activityId){
                taskDoesNotHasRelationshipWithActivityId = false;
                break;
            }
        }

        return taskDoesNotHasRelationshipWithActivityId;
    }

    /**
     * Persists the edit-block flag before handing the historical to the manager as the current
     * one, so the manager and the store hold the same blocked state.
     */
    public void blockExecutionFromActivityHistorical(ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager){
        activityHistorical.setBlockActivityTaskExecutionEdit(true);
        update(activityHistorical);
        taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
    }

    public void changeTaskIds(List<TaskIdChange> taskIdsChanges) {
        for(TaskIdChange taskIdChange : taskIdsChanges) {
            activityHistoricalDao.replaceTaskIdWithCentralId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
        }
    }

    /**
     * Checks every stored historical against its task. If the task lookup fails, the historical is
     * left untouched. If there is no task, or the activity is no longer among the task's
     * not-finalized ones, the historical is deleted with its children. Otherwise its field
     * historicals are checked and pending items are cleared, once for each kept historical.
     */
    public void checkHistoricalsIntegrity(){
        List<ActivityHistorical> activityHistoricals = retrieveAll().getQueryResult();
        for(ActivityHistorical activityHistorical : activityHistoricals){

            TaskService taskService = getServiceProvider().getService(TaskService.class);
            Task taskToFind = new Task();
            taskToFind.setId(activityHistorical.getTaskId());
            DataResult taskDataResult = taskService.retrieve(taskToFind);

            if(taskDataResult.isOk()) {
                List<Task> tasks = taskDataResult.getQueryResult();
                if (tasks.isEmpty() || taskDoesNotHasRelationshipWithActivity(tasks.get(0), activityHistorical.getActivityId())) {
                    deleteActivityHistoricalAndChildren(activityHistorical);
                } else {
                    FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);
                    fieldHistoricalService.checkFieldHistoricalsIntegrity(activityHistorical, tasks.get(0));
                    ItemService itemService = getServiceProvider().getService(ItemService.class);
                    itemService.clearPendingItemAsIncompleteIfRelationshipDoesNotAlreadyExists();
                }
            }
        }

    }

    /**
     * Makes one copy of the current historical per task. Each copy is reloaded from the store so
     * it is a separate object, and is given id 0 before create. It also gets an identifier made of
     * the task id, an underscore and the current milliseconds, so task 42 at 1234567 gives
     * "42_1234567". Its origin is the source id, and it takes the task's id and location. The copy
     * itself, not the create result, is appended to the caller's list.
     */
    public void copyTasksBatchExecution(ActivityHistorical currentHistorical, List<Task> tasksCopy, List<ActivityHistorical> activityHistoricalsCopy) {

        for(Task task: tasksCopy){
            ActivityHistorical historical = retrieveById(currentHistorical.getId());
            historical.setId(0);
            historical.setIdentifier(task.getId() + "_" + System.currentTimeMillis());
            historical.setOriginHistoricalId(currentHistorical.getId());
            historical.setTaskId(task.getId());
            historical.setLocationDescription(task.getLocationDescription());
            create(historical).getFirstElementFromQueryResult();
            activityHistoricalsCopy.add(historical);
        }
    }

    /**
     * Creates a historical for a foreground execution.
     */
    public DataResult<ActivityHistorical> createHistorical(Task task, ActivityTask activityTask) {
        return createHistorical(task, activityTask, false);
    }

    /**
     * Deletes one historical and its children without a transaction. Only if that succeeds are the
     * incomplete-activity execution state and the task's begin-execution historical cleared. On
     * failure nothing else is touched.
     */
    public void deleteActivityHistoricalAndChildren(ActivityHistorical activityHistorical) {
        List<ActivityHistorical> activitiesHistoricalsToDelete = Arrays.asList(activityHistorical);
        DataResult<ActivityHistorical> deleteResult = deleteHistoricalsAndChildren(activitiesHistoricalsToDelete, false);
        if(!deleteResult.isOk()){
            return;
        }

        ExecutionStateService executionStateService = new ExecutionStateService(getContext());
        executionStateService.clearIncompleteActivityInformation();

        TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getContext());
        taskExecutionHistoricalService.deleteBeginExecutionHistoricalByTaskId(activityHistorical.getTaskId());
    }

    /**
     * Deletes each historical row and then its field, media, geo position and info children. The
     * flag only decides whether the whole loop runs inside one database transaction. When true, an
     * exception stops the loop before the transaction is marked successful, and finally still ends
     * it. When false, rows deleted before an exception stay deleted. Any exception becomes a
     * failed result with an empty message.
     */
    public DataResult<ActivityHistorical> deleteHistoricalsAndChildren(List<ActivityHistorical> activitiesHistoricalsToDelete, boolean canBeExecutedOnAnotherThread) {
        FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);
        MediaHistoricalService mediaHistoricalService = getServiceProvider().getService(MediaHistoricalService.class);
        GeoPositionHistoricalService geoPositionHistoricalService = getServiceProvider().getService(GeoPositionHistoricalService.class);
        InfoHistoricalService infoHistoricalService = getServiceProvider().getService(InfoHistoricalService.class);

        DataBaseManager dataBaseManager = DataBaseManager.getInstance(getContext());

        try{
            if(canBeExecutedOnAnotherThread){
                dataBaseManager.beginDatabaseTransaction();
            }

            for (ActivityHistorical activityHistorical: activitiesHistoricalsToDelete) {

                delete(activityHistorical);
                fieldHistoricalService.deleteByActivityHistorical(activityHistorical.getId());
                mediaHistoricalService.deleteByActivityHistorical(activityHistorical);
                geoPositionHistoricalService.cancelAndDeleteGeocoordinatesFromActivity(activityHistorical);
                infoHistoricalService.deleteByActivityHistoricalId(activityHistorical.getId());

            }

            if(canBeExecutedOnAnotherThread){
                dataBaseManager.setTransactionSuccessful();
            }
        }
        catch (Exception e){
            return new DataResult<>(false, "", null);
        }
        finally {
            if(canBeExecutedOnAnotherThread){
                dataBaseManager.endDataBaseTransaction();
            }
        }

        return new DataResult<>(true, "", null);
    }

    /**
     * Deletes every historical of the activity inside a transaction.
     */
    public DataResult<ActivityHistorical> deleteHistoricalsAndChildrenByActivity(ActivityTask activityTask) {
        List<ActivityHistorical> historicals = activityHistoricalDao.retrieveByActivityId(activityTask.getId()).getQueryResult();
        return deleteHistoricalsAndChildren(historicals, true);
    }

    /**
     * Deletes all historicals of the task, passing the flag on to choose whether a transaction is
     * used.
     */
    public DataResult<ActivityHistorical> deleteHistoricalsAndChildrenByTask(Task task, boolean canBeExecutedOnAnotherThread) {
        DataResult<ActivityHistorical> dataResult = activityHistoricalDao.retrieveByTask(task.getId());
        List<ActivityHistorical> activityHistoricals = dataResult.getQueryResult();

        return deleteHistoricalsAndChildren(activityHistoricals, canBeExecutedOnAnotherThread);
    }

    /**
     * Keeps only the historicals whose activity is still related to the task and not finalized.
     * All the others are deleted inside a transaction.
     */
    public DataResult<ActivityHistorical> deleteHistoricalsAndChildrenOfActivitiesNotRelated(Task task) {
        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

        List<Long> notFinishedActivitiesIds = taskActivityTaskRelationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(task);

        // Obter os históricos da tarefa cujas atividades não estão entre as não finalizadas relacionadas a ela.
        DataResult<ActivityHistorical> dataResult = activityHistoricalDao.retrieveByTaskIdAndActivityIdNotIn(task.getId(), notFinishedActivitiesIds);
        List<ActivityHistorical> activityHistoricals = dataResult.getQueryResult();

        return deleteHistoricalsAndChildren(activityHistoricals, true);
    }

    /**
     * Returns true at the first historical of the task and activity that has the edit block set.
     * If there are no historicals, it returns false.
     */
    public boolean isExistsActivityHistoricalBlocked(long taskId, long activityTaskId) {
        boolean getIsActivityHistoricalBlocked = false;
        List<ActivityHistorical> activityHistoricals = retrieveByTaskAndActivityTask(taskId, activityTaskId).getQueryResult();
        for (ActivityHistorical activityHistorical : activityHistoricals) {

            if(activityHistorical.isBlockActivityTaskExecutionEdit()){
                getIsActivityHistoricalBlocked = true;
                break;
            }

        }
        return getIsActivityHistoricalBlocked;
    }

    /**
     * Works on the manager's current historical. It removes the section from the completed
     * sections together with its completed item groups, then persists both changes in one update.
     */
    public void removeCompletedSectionFromActivityHistorical(Section section, TaskExecutionManager taskExecutionManager) {
        ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
        activityHistorical.removeCompletedSectionId(section.getId());
        activityHistorical.removeCompletedItemGroups(section.getId());
        update(activityHistorical);
    }

    /**
     * Builds a new historical stamped with the start time, the task and activity data, the
     * background flag and the mandatory-sync wait derived from the communication type. The
     * identifier is the current milliseconds as text, so 1234567 becomes "1234567". On success the
     * result wraps the same object that was passed to create; on failure the create result is
     * returned as is.
     */
    public DataResult<ActivityHistorical> createHistorical(Task task, ActivityTask activityTask, boolean isBackgroundExecution) {
        //Cria um historico para execucao da atividade
        ActivityHistorical actualActivityHistorical = new ActivityHistorical();
        actualActivityHistorical.setTaskId(task.getId());
        actualActivityHistorical.setTaskUsingInternalId(task.isUsingInternalId());
        DateFormatter dateFormatter = new DateFormatter();
        String dateAndTimeStart = dateFormatter.convertDateAndTimeToStringInternalFormat(Calendar.getInstance().getTime());
        actualActivityHistorical.setDateAndTimeStart(dateAndTimeStart);
        actualActivityHistorical.setActivityId(activityTask.getId());
        actualActivityHistorical.setIdentifier(String.valueOf(System.currentTimeMillis()));//o identificador é o momento em que a execução da atividade se inicia
        actualActivityHistorical.setActivityTaskDescription(activityTask.getDescription());
        actualActivityHistorical.setActivityTaskAlternativeId(activityTask.getAlternativeId());
        actualActivityHistorical.setLocationDescription(task.getLocationDescription());
        actualActivityHistorical.setBackgroundExecution(isBackgroundExecution);
        actualActivityHistorical.setHasAudioByActivityTask(activityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit());

        setWaitingForMandatorySync(activityTask, actualActivityHistorical);

        DataResult result = create(actualActivityHistorical);

        if(result.isOk()){
            return new DataResult<>(true, "", Arrays.asList(actualActivityHistorical));
        }
        else{
            return result;
        }
    }

    /**
     * Sends the update straight to the DAO and returns its result.
     */
    @Override
    public DataResult<ActivityHistorical> update(ActivityHistorical activityHistorical){
        return activityHistoricalDao.update(activityHistorical);
    }

    public DataResult<ActivityHistorical> retrieveByTask(long taskId) {
        return activityHistoricalDao.retrieveByTask(taskId);
    }

    public DataResult<ActivityHistorical> retrieveByTaskAndActivityTask(long taskId, long activityId) {
        return activityHistoricalDao.retrieveByTaskAndActivityTask(taskId, activityId);
    }

    public boolean thereAreActivityHistoricals(){
        return activityHistoricalDao.getRecordsCount() > 0;
    }

    /**
     * The DAO decides what counts as incomplete for the task.
     */
    public boolean thereAreIncompletedHistoricals(Task task){
        return activityHistoricalDao.thereAreIncompletedHistoricals(task);
    }

}
