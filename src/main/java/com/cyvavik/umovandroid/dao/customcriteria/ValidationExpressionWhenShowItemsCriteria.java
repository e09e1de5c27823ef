package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FilterOperatorInModel;
import com.cyvavik.umovandroid.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a section's show-items expression of the form "<item operand>~CONTAINS~<operand>" (either
 * side) into an SQL filter: the items whose attribute is one of the values of the other operand,
 * e.g. "$I{alternativeId}~CONTAINS~$T{5}" with task field 5 holding "A1,B7".
 */
public class ValidationExpressionWhenShowItemsCriteria {

	private final Context context;
	/** The item side of the last filter read. */
	private ItemOperand itemOperand;

	public ValidationExpressionWhenShowItemsCriteria(Context context) {
		this.context = context;
	}

	/**
	 * Null when the expression is not such a filter.
	 */
	public FilterOperatorInModel getFilterOperatorInModel(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager) {
		itemOperand = null;
		if (validationExpressionVO == null) {
			return null;
		}
		ExpressionTreeNode root;
		try {
			root = new ExpressionTree(validationExpressionVO).getRoot();
		} catch (RuntimeException e) {
			return null;
		}
		if (root.isOperand() || !root.getToken().equals("CONTAINS") || !root.getLeft().isOperand() || !root.getRight().isOperand()) {
			return null;
		}
		OperandParser parser = new OperandParser(context, taskExecutionManager);
		Operand left = parser.parseOperand(root.getLeft().getToken(), validationExpressionVO);
		Operand right = parser.parseOperand(root.getRight().getToken(), validationExpressionVO);
		Operand other;
		if (left instanceof ItemOperand && !(right instanceof ItemOperand)) {
			itemOperand = (ItemOperand) left;
			other = right;
		} else if (right instanceof ItemOperand && !(left instanceof ItemOperand)) {
			itemOperand = (ItemOperand) right;
			other = left;
		} else {
			return null;
		}
		if (!itemOperand.canBeConvertedToSQLClause(false) || other.getValue().isInvalid()) {
			itemOperand = null;
			return null;
		}
		List<String> ids = new ArrayList<String>();
		for (SimpleModel simpleModel : other.getValue().toList()) {
			if (simpleModel.getInternalValue() != null && simpleModel.getInternalValue().trim().length() > 0) {
				ids.add(simpleModel.getInternalValue().trim());
			}
		}
		return new FilterOperatorInModel(itemOperand.convertToSQLClause(false), ids);
	}

	/**
	 * "(<column> IN ('A1','B7')) "; with no values no item passes. An expression that is not such
	 * a filter gives "" (the items are then checked one by one).
	 */
	public String createValueStatementWithExpression(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager, Section section) {
		FilterOperatorInModel filter = getFilterOperatorInModel(validationExpressionVO, taskExecutionManager);
		if (filter == null) {
			return "";
		}
		if (filter.getIds().isEmpty()) {
			return "(1 = 0) ";
		}
		Criteria criteria = new Criteria(filter.getFilter(), "IN", filter.getIds());
		if (itemOperand.getItemField().getType() == ItemOperandFieldType.CUSTOM_FIELD) {
			criteria = new Criteria("CFV.customFieldId", itemOperand.getItemField().getCustomFieldId()).and(filter.getFilter(), "IN", filter.getIds());
		}
		return criteria.toString() + " ";
	}
}
