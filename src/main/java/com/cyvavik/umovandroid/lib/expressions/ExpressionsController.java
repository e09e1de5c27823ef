/*
 * Loads the stored validation and value expressions into one shared controller and evaluates them
 * against the current task's fields through TaskExecutionManager. Each validation expression is
 * parsed into a tree; the inner Evaluation walks it, turning leaves into operands, arithmetic
 * nodes into ArithmeticalCalculator results, and comparisons and logic into BooleanResults, while
 * recording the last false comparison for the message. Results are then turned into
 * ExpressionsFlow objects and merged. Value expressions are evaluated the same way, and
 * notifyFieldValueChanged re-runs those that read a changed field, using a shared set of field ids
 * to stop updates from feeding back into themselves. loadExpressions must run again whenever the
 * stored expressions change, because every query reads only the in-memory lists.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.expressions.result.BooleanResult;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.vo.ExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps the stored expressions in memory (loadExpressions) and runs them.
 * <p/>
 * A validation expression runs for its object (objectType 1 activity, 2 section, 3 section field)
 * at its moment (1 before showing, 2 on closing or advancing, 3 when the activities or a
 * section's items are shown, 6 while the field is visible). A true result gives flow 1; a false
 * one gives flow 2 with its message when whatDoIfReturnsFalse is 1, flow 3 when it blocks (2);
 * an expression that cannot be evaluated gives flow 2 with the reason. The flows of one moment
 * are merged by ExpressionsFlow.mergeExpressionsFlow. When the activities are shown a blocking
 * flow hides the activity (flow 6); when items are shown it removes the item (flow 4).
 * <p/>
 * A value expression (objectType 3) gives the value of its field; it runs again whenever a field
 * it reads changes.
 */
public class ExpressionsController {

	/**
	 * Codes matched against ExpressionVO.getObjectType; OBJECT_TYPE_FIELD is the only object type
	 * value expressions are run for.
	 */
	public static final int OBJECT_TYPE_ACTIVITY = 1;
	public static final int OBJECT_TYPE_SECTION = 2;
	public static final int OBJECT_TYPE_FIELD = 3;
	/**
	 * The moment code for when activities or a section's items are listed; the show-activities and
	 * show-items entry points filter on it.
	 */
	public static final int MOMENT_SHOW = 3;

	/**
	 * Shared controller. getInstance replaces it when it is asked with a different application
	 * context.
	 */
	private static ExpressionsController instance;

	private final Context context;
	private List<ValidationExpressionVO> validationExpressions = new ArrayList<ValidationExpressionVO>();
	private List<ValueExpressionVO> valueExpressions = new ArrayList<ValueExpressionVO>();
	/**
	 * Ids of fields whose value is being set right now by notifyFieldValueChanged. Any nested call
	 * made while that value is set skips those fields, so expressions that read each other cannot
	 * recurse without end.
	 */
	private final Set<Long> fieldsBeingUpdated = new HashSet<Long>();

	private ExpressionsController(Context context) {
		// The application context is kept when there is one, so this long-lived shared object does
		// not keep an activity's context. The plain context is the fallback when the application
		// context is null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		loadExpressions();
	}

	/**
	 * One controller per application; a new application (a restarted host) gets a new one.
	 */
	public static synchronized ExpressionsController getInstance(Context context) {
		// This compares references, not contents. Any context whose application context is a
		// different object causes the expressions to be loaded again from storage.
		if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
			instance = new ExpressionsController(context);
		}
		return instance;
	}

	/**
	 * Both lists are replaced as a whole rather than changed in place, so a loop already running
	 * over the old list keeps a consistent copy.
	 */
	public synchronized void loadExpressions() {
		validationExpressions = new ValidationExpressionService(context).retrieveAll().getQueryResult();
		valueExpressions = new ValueExpressionService(context).retrieveAll().getQueryResult();
	}

	/**
	 * Linear scan that keeps the stored order. Later merging depends on this order, so the first
	 * matching expression is evaluated first.
	 */
	private List<ValidationExpressionVO> getValidationExpressions(int objectType, long objectId, int moment) {
		List<ValidationExpressionVO> result = new ArrayList<ValidationExpressionVO>();
		for (ValidationExpressionVO vo : validationExpressions) {
			if (vo.getObjectType() == objectType && vo.getObjectId() == objectId && vo.getMoment() == moment) {
				result.add(vo);
			}
		}
		return result;
	}

	/**
	 * The section's expressions that hide items when they are shown (whatDoIfReturnsFalse 2, or
	 * else 8), as ValidationExpressionService.retrieveExpressionsThatHideItemsOfSection reads them.
	 */
	private List<ValidationExpressionVO> getValidationExpressionsThatHideItems(long sectionId) {
		List<ValidationExpressionVO> result = new ArrayList<ValidationExpressionVO>();
		// Only one kind is returned. Expressions with whatDoIfReturnsFalse 2 are taken if there
		// are any, and those with 8 only if there are none. For example, a section with one
		// expression of kind 8 and two of kind 2 yields just the two.
		for (int whatDoIfReturnsFalse : new int[]{2, 8}) {
			for (ValidationExpressionVO vo : getValidationExpressions(OBJECT_TYPE_SECTION, sectionId, MOMENT_SHOW)) {
				if (vo.getWhatDoIfReturnsFalse() == whatDoIfReturnsFalse) {
					result.add(vo);
				}
			}
			if (!result.isEmpty()) {
				break;
			}
		}
		return result;
	}

	public ValidationExpressionVO getValidationExpressionsOnShowItems(long sectionId) {
		List<ValidationExpressionVO> expressions = getValidationExpressionsThatHideItems(sectionId);
		// Only the first expression is exposed, even when several hide items.
		return expressions.isEmpty() ? null : expressions.get(0);
	}

	/**
	 * False while the items shown are the result of a search.
	 */
	public boolean thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(long sectionId) {
		// The search text comes from the shared TaskExecutionManager instance, not from a
		// parameter, so a non-empty search anywhere turns this false.
		return !getValidationExpressionsThatHideItems(sectionId).isEmpty()
				&& TextUtils.isEmpty(TaskExecutionManager.getInstance().getValueToFindOnItemsSearch());
	}

	public ExpressionsFlow executeShowActivitiesValidationExpressions(long activityId, TaskExecutionManager taskExecutionManager) {
		ExpressionsFlow flow = executeValidationExpressions(OBJECT_TYPE_ACTIVITY, activityId, MOMENT_SHOW, taskExecutionManager);
		// A blocking result (flow 3) is not shown as a block here. It becomes flow 6, which
		// carries the boolean result but has an empty message.
		return flow.getFlow() == 3 ? hiddenFlow(flow, (byte) 6) : flow;
	}

	/**
	 * Runs for the current item for expression of the manager.
	 */
	public ExpressionsFlow executeShowItemsValidationExpressions(long sectionId, TaskExecutionManager taskExecutionManager) {
		// The expression list is passed straight to the list-based evaluator; showing an item
		// always uses the section's show-moment expressions, whatever their whatDoIfReturnsFalse.
		ExpressionsFlow flow = executeValidationExpressions(getValidationExpressions(OBJECT_TYPE_SECTION, sectionId, MOMENT_SHOW), taskExecutionManager);
		return flow.getFlow() == 3 ? hiddenFlow(flow, (byte) 4) : flow;
	}

	private ExpressionsFlow hiddenFlow(ExpressionsFlow blockingFlow, byte flow) {
		// The message is emptied because a hidden activity or item is not explained to the user;
		// only the boolean result is carried over.
		ExpressionsFlow hidden = new ExpressionsFlow(flow, "");
		hidden.setBooleanResult(blockingFlow.getBooleanResult());
		return hidden;
	}

	public ExpressionsFlow executeValidationExpressions(int objectType, long objectId, int moment, TaskExecutionManager taskExecutionManager) {
		return executeValidationExpressions(getValidationExpressions(objectType, objectId, moment), taskExecutionManager);
	}

	private ExpressionsFlow executeValidationExpressions(List<ValidationExpressionVO> expressions, TaskExecutionManager taskExecutionManager) {
		ExpressionsFlow result = null;
		for (ValidationExpressionVO vo : expressions) {
			// Only field expressions flagged to run while the field is visible are checked here. A
			// field with no component on the current screen counts as not visible, and its
			// expression is skipped.
			if (vo.getObjectType() == OBJECT_TYPE_FIELD && vo.isExecuteOnlyIfFieldIsVisible()) {
				TTComponent component = findComponent(vo.getObjectId(), taskExecutionManager);
				if (component == null || !component.isVisible()) {
					continue;
				}
			}
			ExpressionsFlow flow = executeValidationExpression(vo, taskExecutionManager);
			// Flows are merged pairwise, left to right. With expressions A, B and C the result is
			// merge(merge(A, B), C).
			result = result == null ? flow : ExpressionsFlow.mergeExpressionsFlow(result, flow);
		}
		// When there are no expressions, or all were skipped, the result is flow 1 with an empty
		// message, the same as a true result.
		return result == null ? new ExpressionsFlow((byte) 1, "") : result;
	}

	private ExpressionsFlow executeValidationExpression(ValidationExpressionVO vo, TaskExecutionManager taskExecutionManager) {
		Evaluation evaluation = new Evaluation(vo, taskExecutionManager);
		BooleanResult result;
		try {
			result = evaluation.evaluateBoolean(new ExpressionTree(vo).getRoot());
		} catch (RuntimeException e) {
			// Any runtime failure while building the tree or evaluating it becomes an invalid
			// result rather than escaping. The invalidExpression text is filled with the
			// expression and the exception message.
			result = BooleanResult.createInvalidResult(getMessage("expressions.messages.invalidExpression", vo.getExpression(), e.getMessage()));
		}

		ExpressionsFlow flow;
		if (result.isValid() && !result.isFalse()) {
			flow = new ExpressionsFlow((byte) 1, "");
		} else {
			ValidationExpressionMessageGenerator generator = new ValidationExpressionMessageGenerator(context);
			String message;
			// The stored validation message is used only for a valid false result. An invalid
			// result always explains itself through the recorded comparison or its own message.
			if (result.isValid() && !TextUtils.isEmpty(vo.getValidationMessage())) {
				message = vo.getValidationMessage();
			} else if (evaluation.failedOperand != null) {
				message = generator.generateMessage(vo, evaluation.failedOperand, evaluation.failedLabel, evaluation.comparedOperand, result);
			} else {
				message = result.isValid() ? "" : result.getMessage();
			}
			Vector<String> messages = new Vector<String>();
			messages.add(message == null ? "" : message);
			// Only a valid false result can block. An invalid result gives flow 2 even when the
			// expression is set to block, so evaluation errors warn but never stop the user.
			byte theFlow = result.isValid() && vo.mustBlockIfReturnsFalse() ? (byte) 3 : (byte) 2;
			flow = new ExpressionsFlow(theFlow, generator.generateFinalMessage(vo, result, messages), vo.isPlayAlertOnError(),
					vo.isClearFieldsOfLastShowedPageWhenValidationIsFalse());
		}
		flow.setShowMessageAsToast(vo.isShowMessageAsToast());
		flow.setBooleanResult(result);
		return flow;
	}

	/**
	 * The value of the field's value expression, or null when the field has none.
	 */
	public ExpressionValue executeValueExpression(long fieldId, TaskExecutionManager taskExecutionManager) {
		for (ValueExpressionVO vo : valueExpressions) {
			if (vo.getObjectType() == OBJECT_TYPE_FIELD && vo.getObjectId() == fieldId) {
				try {
					// Only the first value expression found for the field is used. Any runtime
					// failure gives an invalid value, which notifyFieldValueChanged then ignores.
					return new Evaluation(vo, taskExecutionManager).evaluateOperand(new ExpressionTree(vo).getRoot()).getValue();
				} catch (RuntimeException e) {
					return ExpressionValue.createInvalidValue();
				}
			}
		}
		return null;
	}

	/**
	 * Gives new values to the shown fields whose value expressions read the changed field. A
	 * field is not updated again while its own update is running, so expressions that read each
	 * other stop.
	 */
	public void notifyFieldValueChanged(long fieldId, TaskExecutionManager taskExecutionManager, boolean userChange) {
		// Iterating a copy keeps the loop stable if the list is replaced while component updates
		// run. A field never recomputes itself from its own change.
		for (ValueExpressionVO vo : new ArrayList<ValueExpressionVO>(valueExpressions)) {
			if (vo.getObjectType() != OBJECT_TYPE_FIELD || vo.getObjectId() == fieldId || fieldsBeingUpdated.contains(vo.getObjectId())
					|| !referencesField(vo, fieldId, taskExecutionManager)) {
				continue;
			}
			TTComponent component = findComponent(vo.getObjectId(), taskExecutionManager);
			ExpressionValue value = executeValueExpression(vo.getObjectId(), taskExecutionManager);
			if (component != null && value != null && value.isValid()) {
				// The id is added just before setting the value and removed in finally, so a
				// failed update cannot leave the field locked out of later updates.
				fieldsBeingUpdated.add(vo.getObjectId());
				try {
					component.setExpressionValue(value);
				} catch (FieldManipulationException e) {
					e.printStackTrace();
				} finally {
					fieldsBeingUpdated.remove(vo.getObjectId());
				}
			}
		}
	}

	private boolean referencesField(ExpressionVO vo, long fieldId, TaskExecutionManager taskExecutionManager) {
		try {
			OperandParser parser = new OperandParser(context, taskExecutionManager);
			for (ExpressionTreeNode node : new ExpressionTree(vo).getAllOperandNodes()) {
				// Nested operands count too, so an expression that reads a field only inside a
				// macro operand still reacts to that field's change.
				List<Long> ids = parser.parseOperand(node.getToken(), vo).getReferencedFieldIdsIncludingNestedOperands();
				if (ids != null && ids.contains(fieldId)) {
					return true;
				}
			}
		} catch (RuntimeException e) {
			// an expression that cannot be read depends on nothing
		}
		return false;
	}

	private TTComponent findComponent(long fieldId, TaskExecutionManager taskExecutionManager) {
		if (taskExecutionManager != null && taskExecutionManager.getCurrentComponents() != null) {
			for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
				// The first component whose field has the given id wins. Components with no field
				// are passed over.
				if (component.getField() != null && component.getField().getId() == fieldId) {
					return component;
				}
			}
		}
		return null;
	}

	private String getMessage(String key, Object... args) {
		// Arguments are passed only when there are any, so keys without slots go through the plain
		// lookup.
		return args.length == 0 ? LanguageService.getValue(context, key) : LanguageService.getValue(context, key, args);
	}

	/**
	 * One run of one expression. It remembers the comparison that made the result false, for the
	 * message.
	 */
	private class Evaluation {

		/**
		 * The expression whose operand tokens the parser reads; it is passed to every parseOperand
		 * call.
		 */
		private final ExpressionVO vo;
		private final OperandParser parser;
		private final TaskExecutionManager taskExecutionManager;
		/**
		 * Set by remember on each false comparison and never cleared, so after an OR of two false
		 * comparisons these describe the right-hand one.
		 */
		private Operand failedOperand;
		private Operand comparedOperand;
		private String failedLabel;

		Evaluation(ExpressionVO vo, TaskExecutionManager taskExecutionManager) {
			this.vo = vo;
			this.taskExecutionManager = taskExecutionManager;
			this.parser = new OperandParser(context, taskExecutionManager);
		}

		BooleanResult evaluateBoolean(ExpressionTreeNode node) {
			String token = node.getToken();
			// Leaves and arithmetic nodes are read as booleans. "true" or "1" is true, and "false"
			// or "0" is false, with case ignored for the words. Any other value, or an invalid
			// one, makes the result invalid.
			if (node.isOperand() || ExpressionTree.SUM.contains(token) || ExpressionTree.PRODUCT.contains(token)) {
				Operand operand = evaluateOperand(node);
				ExpressionValue value = operand.getValue();
				if (value.isValid() && (value.toString().equalsIgnoreCase("true") || value.toString().equals("1"))) {
					return BooleanResult.createValidResult(true);
				}
				if (value.isValid() && (value.toString().equalsIgnoreCase("false") || value.toString().equals("0"))) {
					remember(operand, getMessage("expressions.operators.equal"), new ConstantOperand("true"));
					return BooleanResult.createValidResult(false);
				}
				return BooleanResult.createInvalidResult(getMessage("expressions.messages.notLogicalValue", operand.getOperandDescription()));
			}
			if (ExpressionTree.OR.contains(token)) {
				BooleanResult left = evaluateBoolean(node.getLeft());
				// Short-circuit: an invalid or true left side is returned at once, and the right
				// side is not evaluated. Likewise, for AND an invalid or false left side ends
				// evaluation.
				return !left.isValid() || left.isTrue() ? left : evaluateBoolean(node.getRight());
			}
			if (ExpressionTree.AND.contains(token)) {
				BooleanResult left = evaluateBoolean(node.getLeft());
				return !left.isValid() || left.isFalse() ? left : evaluateBoolean(node.getRight());
			}
			if (ExpressionTree.NOT.contains(token)) {
				BooleanResult inner = evaluateBoolean(node.getLeft());
				// NOT flips only valid results. An invalid inner result passes through unchanged,
				// message included.
				return inner.isValid() ? BooleanResult.createValidResult(inner.isFalse()) : inner;
			}
			// Any token not handled above is treated as a comparison between the evaluated left
			// and right subtrees.
			return compare(evaluateOperand(node.getLeft()), token, evaluateOperand(node.getRight()));
		}

		Operand evaluateOperand(ExpressionTreeNode node) {
			if (node.isOperand()) {
				return parser.parseOperand(node.getToken(), vo);
			}
			if (ExpressionTree.SUM.contains(node.getToken()) || ExpressionTree.PRODUCT.contains(node.getToken())) {
				// blankOrInvalidAsZero is false, so a blank or invalid side does not count as 0
				// here. A "+" between values that are not both numbers joins their texts, and the
				// other operations give an invalid value.
				return new ArithmeticalCalculator(context).calculate(evaluateOperand(node.getLeft()), node.getToken(), evaluateOperand(node.getRight()), false);
			}
			BooleanResult result = evaluateBoolean(node);
			// A boolean subexpression used as a value becomes the constant "true" or "false", or a
			// null value when invalid, so it can be compared, for example in (a > b) = true.
			ConstantOperand operand = new ConstantOperand(result.isValid() ? String.valueOf(result.isTrue()) : null);
			operand.setContext(context);
			return operand;
		}

		private void remember(Operand operand, String label, Operand compared) {
			failedOperand = operand;
			failedLabel = label;
			comparedOperand = compared;
		}

		private BooleanResult compare(Operand leftOperand, String operator, Operand rightOperand) {
			ExpressionValue left = leftOperand.getValue();
			ExpressionValue right = rightOperand.getValue();
			if (left.isInvalid() || right.isInvalid()) {
				// When both sides are invalid, the left one is named in the message.
				Operand invalid = left.isInvalid() ? leftOperand : rightOperand;
				return BooleanResult.createInvalidResult(getMessage("expressions.messages.invalidOperand", invalid.getOperandDescription()));
			}
			boolean result;
			if (operator.equals("CONTAINS")) {
				// The feature toggle is read again for every CONTAINS comparison, because
				// left.contains takes it as an argument.
				FeatureToggle featureToggle = new FeatureToggleService(context).getFeatureToggle();
				result = left.contains(right, featureToggle);
			} else {
				int comparison = compareValues(left, right);
				if (operator.equals("=") || operator.equals("==")) {
					result = comparison == 0;
				} else if (operator.equals("!=") || operator.equals("<>")) {
					result = comparison != 0;
				} else if (operator.equals(">")) {
					result = comparison > 0;
				} else if (operator.equals(">=")) {
					result = comparison >= 0;
				} else if (operator.equals("<")) {
					result = comparison < 0;
				} else {
					result = comparison <= 0;
				}
			}
			if (!result) {
				// The label is the operator's localised phrase. For example, a false ">" looks up
				// expressions.operators.greaterThan, which is "maior que" in the built-in
				// Portuguese texts.
				remember(leftOperand, getMessage("expressions.operators." + getOperatorKey(operator)), rightOperand);
			}
			return BooleanResult.createValidResult(result);
		}

		/**
		 * Numbers by value, dates and times by instant, any other text alphabetically without case.
		 */
		private int compareValues(ExpressionValue left, ExpressionValue right) {
			if (left.isDecimalValue() && right.isDecimalValue()) {
				// Numbers compare by value. "10" against "9" gives a positive result here, whereas
				// the text comparison below would put "10" first.
				return left.toDecimal().compareTo(right.toDecimal());
			}
			if ((left.isYearMonthDayValue() || left.isTimeValue()) && (right.isYearMonthDayValue() || right.isTimeValue())) {
				// A date and a time can be compared with each other, because both sides are
				// reduced to a Date instant.
				Date leftDate = left.toDate();
				Date rightDate = right.toDate();
				return leftDate.compareTo(rightDate);
			}
			// The fallback is a case-insensitive text comparison using the device's default
			// locale, so "abc" and "ABC" compare equal.
			return left.toString().toLowerCase(Locale.getDefault()).compareTo(right.toString().toLowerCase(Locale.getDefault()));
		}

		private String getOperatorKey(String operator) {
			if (operator.equals("=") || operator.equals("==")) {
				return "equal";
			} else if (operator.equals("!=") || operator.equals("<>")) {
				return "notEqual";
			} else if (operator.equals(">")) {
				return "greaterThan";
			} else if (operator.equals(">=")) {
				return "greaterThanOrEqual";
			} else if (operator.equals("<")) {
				return "lessThan";
			} else if (operator.equals("<=")) {
				return "lessThanOrEqual";
			}
			// This fallback covers "CONTAINS" and any unrecognised operator.
			return "contains";
		}
	}
}
