/*
 * Thin layer over ValueExpressionDAO for value expressions. Deletes, counts and existence checks
 * pass straight through, and the linear-distance check builds on the count.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValueExpressionDAO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;

public class ValueExpressionService extends CrudService<ValueExpressionVO> {
    private final ValueExpressionDAO valueExpressionDao;

    public ValueExpressionService(Context context) {
        // The DAO is built in the super constructor and cast back so its specific queries can be
        // called.
        super(new ValueExpressionDAO(context));
        this.valueExpressionDao = (ValueExpressionDAO) getDAO();
    }

    /**
     * True when at least one value expression of the activity matches the "$M{LINEAR_DISTANCE}"
     * content, as counted by the DAO.
     */
    public boolean existsLinearDistanceValueExpression(long activityId) {
        int distanceExpressionUsage = countValueExpressionsFromActivity(activityId, "$M{LINEAR_DISTANCE}");

        return distanceExpressionUsage > 0;
    }

    /**
     * The content string reaches the DAO unchanged; how it is matched is up to the DAO's query.
     */
    public int countValueExpressionsFromActivity(long activityId, String content) {
        return valueExpressionDao.countValueExpressionsFromActivity(activityId, content);
    }

    public DataResult<ValueExpressionVO> deleteByActivityId(long activityId) {
        return valueExpressionDao.deleteByActivityId(activityId);
    }

    public DataResult<ValueExpressionVO> deleteByFieldId(long fieldId) {
        return valueExpressionDao.deleteByFieldId(fieldId);
    }

    public DataResult<ValueExpressionVO> deleteBySectionId(long sectionId) {
        return valueExpressionDao.deleteBySectionId(sectionId);
    }

    public boolean hasCheckoutDistanceOperand() {
        return valueExpressionDao.hasCheckoutDistanceOperand();
    }

    public boolean thereIsValueExpressionByField(long fieldId) {
        return valueExpressionDao.thereIsValueExpressionByField(fieldId);
    }

    public boolean thereIsValueExpressionsForActivityTask(long actTaskId) {
        return valueExpressionDao.thereIsValueExpressionsForActivityTask(actTaskId);
    }

    public boolean thereIsValueExpressionsForSection(Section section) {
        return valueExpressionDao.thereIsValueExpressionsForSection(section);
    }
}
