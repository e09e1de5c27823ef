/*
 * Stores each synced validation expression through ValidationExpressionService and, for
 * expressions of moment 6, also stores a copy with moment 1. The copies are collected so that
 * onExtractEnd can pass them to the service's duplicate removal for moment 1, after which the
 * ExpressionsController singleton reloads its expressions. Nothing is updated in place: every
 * record leads to a create call.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;

import java.util.ArrayList;
import java.util.List;

public class ValidationExpressionExtractor extends EntityExtractor {

    private final ValidationExpressionService validationExpressionService;
    private final Context context;
    /**
     * Clones made by this instance; the list is never cleared, so it holds every clone since
     * construction.
     */
    private final List<ValidationExpressionVO> validationExpressionsCreatedByClone;

    public ValidationExpressionExtractor(Context context) {
        validationExpressionService = new ValidationExpressionService(context);
        this.context = context;
        validationExpressionsCreatedByClone = new ArrayList<>();
    }

    private void cloneToBeforeShowFieldMomentValidationExpressionWhenMomentIsMomentWhenFieldIsVisibleValidationExpression(ValidationExpressionVO validationExpressionVO){
        /*expressions of moment 6 (when field is visible) are also stored as a copy with moment 1 (before show field)*/
        if (validationExpressionVO.getMoment() == 6) {
            // The copy is created after the original, so both rows are stored; any other moment
            // value, for example 2, produces no copy.
            ValidationExpressionVO clone = validationExpressionVO.clone();
            clone.setMoment(1);
            validationExpressionService.create(clone);
            ((List) validationExpressionsCreatedByClone).add(clone);
        }
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ValidationExpressionVO validationExpressionVO = new ValidationExpressionVO();
        // The first column is not stored; the remaining columns are read in fixed order, one per
        // call.
        recordData.skip();
        validationExpressionVO.setObjectType(recordData.getNextInt());
        validationExpressionVO.setObjectId(recordData.getNextLong());
        validationExpressionVO.setMoment(recordData.getNextInt());
        validationExpressionVO.setExpression(recordData.getNextString());
        validationExpressionVO.setWhatDoIfReturnsFalse(recordData.getNextInt());
        validationExpressionVO.setValidationMessage(recordData.getNextString());
        validationExpressionVO.setPlayAlertOnError(recordData.getNextBooleanAs1Or0());
        validationExpressionVO.setOrdination(recordData.getNextInt());
        validationExpressionVO.setExecuteOnlyIfFieldIsVisible(recordData.getNextBooleanAs1Or0());
        validationExpressionVO.setClearFieldsOfLastShowedPageWhenValidationIsFalse(recordData.getNextBooleanAs1Or0());
        validationExpressionVO.setShowMessageAsToast(recordData.getNextBooleanAs1Or0());
        validationExpressionVO.setNegativeOrPositiveSentence(recordData.getNextString());
        // The separator token does not come from the record and is always set to "~".
        validationExpressionVO.setExpressionSeparatorToken("~");

        validationExpressionService.create(validationExpressionVO);
        // Called after the original create, so the clone is made only when storing the original
        // did not throw.
        cloneToBeforeShowFieldMomentValidationExpressionWhenMomentIsMomentWhenFieldIsVisibleValidationExpression(validationExpressionVO);
    }

    @Override
    public void onExtractEnd() {
        /*removes before-show-field expressions duplicated by the clones created during extraction*/
        validationExpressionService.deleteDuplicatedExpressionsForMomentBeforeShowField(validationExpressionsCreatedByClone);
        // Reload runs last, after every create and the duplicate removal of this run.
        ExpressionsController.getInstance(context).loadExpressions();
    }

    @Override
    public CrudService getService() {
        return validationExpressionService;
    }
}
