/*
 * Undoes numeric changes to custom field values, using the rows stored as
 * RetroalimentationRollback. Each row names a record id, a custom field id, an amount and a
 * reverse operator. doRollback applies one row to the matching CustomFieldValue. The cancel
 * methods for an activity task, a section or an item fetch their rows through the DAO, apply them,
 * and then remove them. Task and section rows are removed by one bulk delete, and item rows one by
 * one.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.RetroalimentationRollbackDAO;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.RetroalimentationRollback;

import java.util.List;

public class RetroalimentationRollbackService extends CrudService<RetroalimentationRollback> {

    private final RetroalimentationRollbackDAO rollbackDao;
    private final CustomFieldValueService customFieldValueService;

    public RetroalimentationRollbackService(Context context) {
        super(new RetroalimentationRollbackDAO(context));
        // The same DAO handed to the superclass, cast back so its filtered queries and bulk
        // deletes can be called.
        rollbackDao = (RetroalimentationRollbackDAO) getDAO();
        customFieldValueService = new CustomFieldValueService(getContext());
    }

    /**
     * Returns true only if at least one row was applied; with a null or empty list it returns
     * false. The task and section callers use that result to decide whether to run their bulk
     * delete.
     */
    private boolean executeRollbackList(List<RetroalimentationRollback> rollbackList, boolean removeFromDataBase) {
        if (rollbackList != null && rollbackList.size() > 0) {
            for (RetroalimentationRollback rollback : rollbackList) {
                doRollback(rollback);

                if (removeFromDataBase){
                    delete(rollback);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public void doRollback(RetroalimentationRollback rollback) {
        CustomFieldValue customFieldValue = customFieldValueService.retrieveByRecordIdAndCustomFieldId(rollback.getRecordId(), rollback.getCustomFieldId()).getFirstElementFromQueryResult();

        if (customFieldValue != null) {
            // Both values must parse as int, or Integer.parseInt throws NumberFormatException. If
            // no value exists, the row is skipped silently.
            int currentValue = Integer.parseInt(customFieldValue.getInternalValue());
            int rollbackValue = Integer.parseInt(rollback.getSectionFieldValue());
            int newValue;
            // Example: current "10", amount "3". Operator "increase" gives 13; any other operator
            // string subtracts, giving 7.
            if (rollback.getReverseOperator().equals("increase")) {
                newValue = currentValue + rollbackValue;
            } else {
                newValue = currentValue - rollbackValue;
            }

            // Internal and external values are both set to the same decimal string.
            customFieldValue.setInternalValue(String.valueOf(newValue));
            customFieldValue.setExternalValue(String.valueOf(newValue));
            customFieldValueService.update(customFieldValue);
        }
    }

    public void doRollbackOnCancelActivityTask(long activityHistoricalId) {
        List<RetroalimentationRollback> rollbackList = retrieveByActivityHistorical(activityHistoricalId).getQueryResult();
        if (executeRollbackList(rollbackList, false)) {
            deleteByActivityHistorical(activityHistoricalId);
        }
    }

    public void doRollbackOnCancelSection(long activityHistoricalId, long sectionId) {
        List<RetroalimentationRollback> rollbackList = retrieveByActivityHistoricalAndSection(activityHistoricalId, sectionId).getQueryResult();
        // The bulk delete runs only when some row was applied, so an empty result issues no
        // delete.
        if (executeRollbackList(rollbackList, false)) {
            deleteByActivityHistoricalAndSection(activityHistoricalId, sectionId);
        }
    }

    public void doRollbackOnCancelItem(long activityHistoricalId, long sectionId, long itemId, long duplicatedItemGroupingId) {
        List<RetroalimentationRollback> rollbackList = retrieveByActivityHistoricalSectionItemAndGroupingDuplicatedItem(activityHistoricalId, sectionId, itemId, duplicatedItemGroupingId).getQueryResult();
        // Here each row is deleted right after it is applied, because no bulk delete exists for
        // the item and grouping filter.
        executeRollbackList(rollbackList, true);
    }

    public void deleteByActivityHistorical(long activityHistoricalId) {
        rollbackDao.deleteByActivityHistorical(activityHistoricalId);
    }

    public void deleteByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        rollbackDao.deleteByActivityHistoricalAndSection(activityHistoricalId, sectionId);
    }

    public DataResult<RetroalimentationRollback> retrieveByActivityHistorical(long activityHistoricalId) {
        return rollbackDao.retrieveByActivityHistorical(activityHistoricalId);
    }

    public DataResult<RetroalimentationRollback> retrieveByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        return rollbackDao.retrieveByActivityHistoricalAndSection(activityHistoricalId, sectionId);
    }

    public DataResult<RetroalimentationRollback> retrieveByActivityHistoricalSectionItemAndGroupingDuplicatedItem(long activityHistoricalId, long sectionId, long itemId, long duplicatedItemGroupingId) {
        return rollbackDao.retrieveByActivityHistoricalSectionItemAndGroupingDuplicatedItem(activityHistoricalId, sectionId, itemId, duplicatedItemGroupingId);
    }

}
