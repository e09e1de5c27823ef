/*
 * Manages the activity historicals queued for sending, stored through
 * ActivityHistoricalReadyToBeSentDAO on top of the generic CrudService operations.
 * moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes copies each given historical
 * into the queue, then copies its field and media historicals into their queued tables, stamping
 * all of them with the current sync counter. deleteMovedHistoricals removes the source rows of the
 * historicals it is given. The remaining methods work on the queued rows: they decide whether a
 * historical marks its task as returned from field, replace task ids, and delete queued rows and
 * their children.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.Calendar;
import java.util.List;

public class ActivityHistoricalReadyToBeSentService  extends CrudService<ActivityHistorical>{

    /**
     * Same object as getDAO(), kept with its concrete type so the DAO-specific queries below can
     * be called without casting.
     */
    private final ActivityHistoricalReadyToBeSentDAO activityHistoricalReadyToBeSentDao;

    public ActivityHistoricalReadyToBeSentService(Context context){
        super(new ActivityHistoricalReadyToBeSentDAO(context));
        activityHistoricalReadyToBeSentDao = (ActivityHistoricalReadyToBeSentDAO) getDAO();
    }

    /**
     * Reads the shared sync counter from the SyncCounterAndVerbasService singleton and the current
     * device time in the internal date format. It writes both onto the given historical without
     * persisting it, so the caller must save it afterwards.
     */
    private void setSyncCounterAndDateAndTimeFinish(ActivityHistorical activityHistorical) {
        long currentSyncCounter = SyncCounterAndVerbasService.getInstance().getSyncCounter();
        DateFormatter dateFormatter = new DateFormatter();
        String dateAndTimeFinish = dateFormatter.convertDateAndTimeToStringInternalFormat(Calendar.getInstance().getTime());

        activityHistorical.setSyncCounter(currentSyncCounter);
        activityHistorical.setDateAndTimeFinish(dateAndTimeFinish);
    }

    /**
     * Applies the expression flow's decision to the current historical and to every queued
     * historical whose origin historical id is the current one. The current historical is put
     * first, and each one is persisted.
     */
    public void changeStatusToReturnedFromFieldWhenExecutionTypeByValidationExpression(TaskExecutionManager taskExecutionManager){
        // Reloads the current historical from this service's store by the id held in the manager,
        // so the update starts from the stored state rather than from the in-memory object.
        ActivityHistorical currentHistorical = retrieveById(taskExecutionManager.getCurrentActivityHistorical().getId());

        List<ActivityHistorical> historicalsToUpdate = retrieveByOriginHistoricalId(currentHistorical.getId()).getQueryResult();
        if(historicalsToUpdate.isEmpty()) {
            historicalsToUpdate.add(currentHistorical);//insere o atual
        }else{
            historicalsToUpdate.add(0, currentHistorical);//insere o atual na indexação 0
        }

        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

        ExpressionsFlow expressionsFlowForExecutionTypeByExpression = taskExecutionManager.getExpressionsFlowForExecutionTypeByExpression();

        for(ActivityHistorical activityHistorical : historicalsToUpdate) {

            // Flow 8 always sets the flag. Flow 9 sets it only when the historical's task has at
            // most one activity not yet finalized, so a count of 1 gives true and 2 gives false.
            // Any other flow clears it.
            switch (expressionsFlowForExecutionTypeByExpression.getFlow()) {

                case 8: activityHistorical.setChangeStatusToReturnedFromField(true); break;

                case 9:
                    boolean onlyCurrentActivityNotFinalized = taskActivityTaskRelationshipService.getNotFinalizedActivitiesCountOnTask(activityHistorical.getTaskId()) <= 1;
                    activityHistorical.setChangeStatusToReturnedFromField(onlyCurrentActivityNotFinalized); break;

                default: activityHistorical.setChangeStatusToReturnedFromField(false); break;

            };
            update(activityHistorical);
        }
    }

    /**
     * Rewrites the task id on queued historicals from the current id to the new one for each
     * change, in list order. An empty list does nothing.
     */
    public void changeTaskIds(List<TaskIdChange> taskIdsChanges) {
        for(TaskIdChange taskIdChange : taskIdsChanges) {
            activityHistoricalReadyToBeSentDao.replaceTaskIdWithCentralId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
        }
    }

    /**
     * Removes the queued field historicals and the info historicals of each given historical. Only
     * when the flag is true are the historical rows themselves deleted, and a success result is
     * then returned directly. When the flag is false, the rows are left and the result of the
     * DAO's deleteBackgroundHistoricals is returned instead.
     */
    protected DataResult<ActivityHistorical> deleteHistoricalsAndChildren(List<ActivityHistorical> historicals, boolean setActivityExecutionCanceled) {
        FieldHistoricalReadyToBeSentService fieldHistoricalReadyToBeSentService = new FieldHistoricalReadyToBeSentService(getContext());
        InfoHistoricalService infoHistoricalService = new InfoHistoricalService(getContext());
        for (ActivityHistorical activityHistorical: historicals) {
            fieldHistoricalReadyToBeSentService.deleteByActivityHistorical(activityHistorical.getId());
            infoHistoricalService.deleteByActivityHistoricalId(activityHistorical.getId());

            if(setActivityExecutionCanceled){
                delete(activityHistorical);
            }
        }

        return setActivityExecutionCanceled ? new DataResult<>(true, null, null) : activityHistoricalReadyToBeSentDao.deleteBackgroundHistoricals();
    }

    /**
     * Deletes the source, non-queued data of the given historicals. The field and media children
     * go first, through the variants that skip the deletion listener and the removal of stored
     * media files. The activity historical itself is then deleted through
     * ActivityHistoricalService.
     */
    public void deleteMovedHistoricals(List<ActivityHistorical> activitiesHistoricalsToDelete) {

        FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());
        MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getContext());

        for(ActivityHistorical activityHistorical : activitiesHistoricalsToDelete) {
            fieldHistoricalService.deleteByActivityHistoricalWithoutTriggerDeletionListener(activityHistorical.getId());
            mediaHistoricalService.deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(activityHistorical.getId());
            activityHistoricalService.delete(activityHistorical);
        }
    }

    /**
     * For each historical, it queues the historical and copies its field and media historicals
     * with the same sync counter. It also marks the historical's geo positions complete by
     * identifier and records an info historical. It then checks that the queued activity, the
     * queued fields and, if the activity had media, the queued media exist. The first failing
     * check returns false, which leaves the historicals already processed in the queue. An empty
     * list returns true.
     */
    public boolean moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes(List<ActivityHistorical> readyToBeSentHistoricals) {

        FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());
        FieldHistoricalReadyToBeSentService fieldHistoricalReadyToBeSentService = new FieldHistoricalReadyToBeSentService(getContext());

        MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
        MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(getContext());

        GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getContext());

        InfoHistoricalService infoHistoricalService = new InfoHistoricalService(getContext());

        // Only the media flag needs a start value, because it is assigned only when an activity
        // has media. An activity without media keeps the value from the previous one, which is
        // true at first.
        boolean hasActivityReadyToBeSent, hasFieldsReadyToBeSent, hasMediasReadyToBeSent = true;

        for(ActivityHistorical activityHistorical : readyToBeSentHistoricals) {
            // Must run before create, so that the queued row carries the counter and finish time
            // and the field and media copies below get the same counter.
            setSyncCounterAndDateAndTimeFinish(activityHistorical);
            create(activityHistorical, false);

            List<FieldHistorical> fieldHistoricals = fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
            for (FieldHistorical fieldHistorical : fieldHistoricals) {
                fieldHistorical.setSyncCounter(activityHistorical.getSyncCounter());
                fieldHistoricalReadyToBeSentService.create(fieldHistorical);
            }

            List<MediaHistorical> mediaHistoricals = mediaHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
            for (MediaHistorical mediaHistorical : mediaHistoricals) {
                mediaHistorical.setSyncCounter(activityHistorical.getSyncCounter());
                mediaHistoricalReadyToBeSentService.create(mediaHistorical);
            }

            geoPositionHistoricalService.updateToActivityCompleteByIdentifier(activityHistorical.getIdentifier(), true);

            infoHistoricalService.createInfoHistoricalWhenFinishActivity(activityHistorical.getId());

            hasActivityReadyToBeSent = thereIsActivityHistoricalReadyToBeSent(activityHistorical.getId());
            hasFieldsReadyToBeSent = fieldHistoricalReadyToBeSentService.thereAreFieldHistoricalsReadyToBeSent(activityHistorical.getId());

            // Activities without media skip the media lookup, since no queued media rows are
            // expected for them.
            if(!mediaHistoricals.isEmpty()){
                hasMediasReadyToBeSent = mediaHistoricalReadyToBeSentService.thereAreMediaHistoricalsReadyToBeSentByActivityHistorical(activityHistorical.getId());
            }
            if(!hasActivityReadyToBeSent || !hasFieldsReadyToBeSent || !hasMediasReadyToBeSent){
                return false;
            }
        }
        return true;
    }

    /**
     * Sets and persists the returned-from-field flag only when the rule below says so. It never
     * clears a flag that is already set.
     */
    public void setChangeStatusToReturnedFromFieldIfNeeded(Task currentTask, ActivityTask currentActivityTask, ActivityHistorical currentHistorical, TaskExecutionManager taskExecutionManager) {
        if(shouldChangeStatusToReturnedFromFieldWhenFinalizeActivity(currentTask, currentActivityTask, taskExecutionManager)){
            currentHistorical.setChangeStatusToReturnedFromField(true);
            update(currentHistorical);
        }
    }

    /**
     * Execution type 1 always gives true. Type 2 gives true only when the task has no activity
     * left that is not finalized, as judged with the execution manager. Any other type gives
     * false.
     */
    public boolean shouldChangeStatusToReturnedFromFieldWhenFinalizeActivity(Task currentTask, ActivityTask currentActivityTask, TaskExecutionManager taskExecutionManager) {
        boolean changeStatusToReturnedFromField = false;

        if(currentActivityTask.getExecutionType() == 1){
            changeStatusToReturnedFromField = true;
        }else if(currentActivityTask.getExecutionType() == 2){
            TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getContext());
            boolean hasNonCompletedActivityOnTask = taskActivityTaskRelationshipService.isThereSomeNotFinalizedActivityOnTask(currentTask, taskExecutionManager);
            changeStatusToReturnedFromField = !hasNonCompletedActivityOnTask;
        }

        return changeStatusToReturnedFromField;

    }

    /**
     * Passes true so that the historical rows are deleted too and a success result is returned
     * without touching background historicals.
     */
    public DataResult<ActivityHistorical> deleteHistoricalsAndChildsByActivityHistoricals(List<ActivityHistorical> background) {
        return deleteHistoricalsAndChildren(background, true);
    }

    /**
     * Removes the already sent queued historicals, identified by their ids, through the DAO in one
     * call.
     */
    public DataResult<ActivityHistorical> deleteSentHistoricals(List<Long> readyToBeSentHistoricalsIds) {
        return  activityHistoricalReadyToBeSentDao.deleteSentHistoricals(readyToBeSentHistoricalsIds);
    }

    public DataResult<ActivityHistorical> retrieveByOriginHistoricalId(long originHistoricalId){
        return activityHistoricalReadyToBeSentDao.retrieveByOriginHistoricalId(originHistoricalId);

    }

    public DataResult<ActivityHistorical> retrieveByTaskId(long taskId){
        return activityHistoricalReadyToBeSentDao.retrieveByTaskId(taskId);

    }

    public DataResult<ActivityHistorical> retrieveHistoricalsReadyToBeSent() {
        return activityHistoricalReadyToBeSentDao.retrieveAll();
    }

    /**
     * True when the queue holds at least one activity historical of any task.
     */
    public boolean thereAreActivityHistoricalsToBeSent(){
        return activityHistoricalReadyToBeSentDao.getRecordsCount() > 0;
    }

    public boolean thereAreHistoricalsReadyToBeSentByTaskId(long taskId){
        return activityHistoricalReadyToBeSentDao.thereAreHistoricalsReadyToBeSentByTaskId(taskId);
    }

    /**
     * True when the DAO counts at least one queued historical waiting for a mandatory sync.
     */
    public boolean thereAreHistoricalsWaitingForMandatorySync(){
        return activityHistoricalReadyToBeSentDao.getHistoricalsWaitingForMandatorySyncCount() > 0;
    }

    public boolean thereIsActivityHistoricalReadyToBeSent(long activityHistoricalId) {
        return activityHistoricalReadyToBeSentDao.thereIsActivityHistoricalReadyToBeSent(activityHistoricalId);
    }
}
