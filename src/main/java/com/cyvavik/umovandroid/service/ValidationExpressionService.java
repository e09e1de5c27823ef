/*
 * Service for validation expressions stored through ValidationExpressionDAO. Most methods pass
 * straight to the DAO. Two methods build an ExpressionTree per expression, parse each operand node
 * with an OperandParser and inspect the resulting operands: one checks whether a list field's
 * content is filtered by another field, the other collects the item field types in use. The
 * hide-items queries pass fixed numeric codes to the DAO's generic retrieve and count calls.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValidationExpressionDAO;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValidationExpressionService extends CrudService<ValidationExpressionVO> {
    private final ValidationExpressionDAO validationExpressionDao;

    public ValidationExpressionService(Context context) {
        super(new ValidationExpressionDAO(context));
        // The DAO is built inside the super constructor and cast back here to reach its specific
        // queries.
        validationExpressionDao = (ValidationExpressionDAO) getDAO();
    }

    /**
     * Only fields of type "L" can match. Only the first filtering expression the DAO returns is
     * examined, and the method returns true as soon as any operand, nested ones included,
     * references fieldContentId.
     */
    public boolean doesFieldFilterListContentByOtherField(Field field, long fieldContentId, TaskExecutionManager taskExecutionManager) {
        if (field.getFieldType().equals("L")) {
            DataResult<ValidationExpressionVO> dataResult = validationExpressionDao.retrieveExpressionsThatFilterListContentOfFieldId(field.getId());

            if (dataResult.getQueryResult().size() > 0) {
                ValidationExpressionVO expressionVO = dataResult.getQueryResult().get(0);
                ExpressionTree expressionTree = new ExpressionTree(expressionVO);
                List<ExpressionTreeNode> nodeList = expressionTree.getAllOperandNodes();
                // Here the parser gets the task execution manager, while
                // getItemFieldsUsedByValidationExpressions passes null.
                OperandParser operandParser = new OperandParser(getContext(), taskExecutionManager);

                for (ExpressionTreeNode expressionTreeNode : nodeList) {
                    Operand operand = operandParser.parseOperand(expressionTreeNode.getToken(), expressionVO);
                    List<Long> referencedFieldIds = operand.getReferencedFieldIdsIncludingNestedOperands();

                    // A null list of referenced ids is treated as no references.
                    if (referencedFieldIds != null) {
                        if (referencedFieldIds.contains(fieldContentId)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Collects the distinct item field types referenced by all given expressions; operands that
     * are not ItemOperand are skipped, and the HashSet removes duplicates.
     */
    public Set<ItemOperandFieldType> getItemFieldsUsedByValidationExpressions(List<ValidationExpressionVO> validationExpressionVOList) {
        Set<ItemOperandFieldType> result = new HashSet<ItemOperandFieldType>();

        OperandParser operandParser = new OperandParser(getContext(), null);
        for (ValidationExpressionVO expressionVO : validationExpressionVOList) {
            ExpressionTree expressionTree = new ExpressionTree(expressionVO);
            List<ExpressionTreeNode> nodeList = expressionTree.getAllOperandNodes();
            for (ExpressionTreeNode expressionTreeNode : nodeList) {
                Operand operand = operandParser.parseOperand(expressionTreeNode.getToken(), expressionVO);
                if (operand instanceof ItemOperand) {
                    ItemOperand itemOperand = (ItemOperand) operand;
                    result.add(itemOperand.getItemField().getType());
                }
            }
        }

        return result;
    }

    /**
     * The second code combination is queried only when the first returns nothing; the results are
     * never merged.
     */
    public DataResult<ValidationExpressionVO> retrieveExpressionsThatHideItemsOfSection(long sectionId) {
        DataResult<ValidationExpressionVO> result = validationExpressionDao.retrieve(2, sectionId, 3, 2);

        if (result.getQueryResult().isEmpty()) {
            result = validationExpressionDao.retrieve(2, sectionId, 3, 8);
        }

        return result;
    }

    /**
     * Both counts always run, and either being positive is enough.
     */
    public boolean thereAreValidationExpressionsThatHideItemsForSection(Section section) {
        boolean result = validationExpressionDao.getRecordsCount(2, section.getId(), 3, 2) > 0;
        boolean otherResult = validationExpressionDao.getRecordsCount(2, section.getId(), 3, 8) > 0;

        return result || otherResult;
    }

    public DataResult<ValidationExpressionVO> deleteByActivityId(long activityId) {
        return validationExpressionDao.deleteByActivityId(activityId);
    }

    public DataResult<ValidationExpressionVO> deleteByFieldId(long fieldId) {
        return validationExpressionDao.deleteByFieldId(fieldId);
    }

    public DataResult<ValidationExpressionVO> deleteBySectionId(long sectionId) {
        return validationExpressionDao.deleteBySectionId(sectionId);
    }

    /**
     * Passes the list to the DAO, which decides which duplicates are removed.
     */
    public void deleteDuplicatedExpressionsForMomentBeforeShowField(List<ValidationExpressionVO> validationExpressionsVO) {
        validationExpressionDao.deleteDuplicatedExpressionsForMomentBeforeShowField(validationExpressionsVO);
    }

    public DataResult<ValidationExpressionVO> retrieveExpressionsToFilterByFieldId(long fieldId) {
        return validationExpressionDao.retrieveExpressionsToFilterByFieldId(fieldId);
    }

    public List<ValidationExpressionVO> retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(long objectId) {
        // Returns only the query result list, dropping the DataResult wrapper.
        return validationExpressionDao.retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(objectId).getQueryResult();
    }

    public boolean thereAreValidationExpressionForField(long fieldId) {
        return validationExpressionDao.thereAreValidationExpressionForField(fieldId);
    }

    public boolean thereIsValidationExpressionByField(long fieldId) {
        return validationExpressionDao.thereIsValidationExpressionByField(fieldId);
    }
}
