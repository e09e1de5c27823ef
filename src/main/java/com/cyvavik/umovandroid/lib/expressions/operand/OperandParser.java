/*
 * Turns operand text into a ready Operand object. parseOperand splits the text into an
 * OperandDescriptor, finds the first registered class whose token and optional first-argument
 * filter match, creates it with its no-argument constructor, and gives it this parser's context,
 * task manager and owner expression. It then fills the annotated fields by reflection, calling
 * parseOperand again for each field typed as Operand, so nested operands are built depth-first.
 * The class list is loaded once per process and shared by every parser, and its order decides
 * which class wins when more than one matches.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.ExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes operands from their text. An operand is written "$<token>{<arg0>:<arg1>:...}"; the token
 * picks the operand class by its FormulaOperandToken and, for classes sharing a token, the first
 * argument picks it by its FormulaOperandFirstArgFilter ("$M{SECTION_FIELD_SUM:12}"). Each argument
 * fills the field marked FormulaOperandArg with its index; an argument may itself be an operand
 * ("$M{CONVERT_NUMBER_IN_HOUR:$F{7}}"), so ':' inside braces does not split. Text not starting with
 * '$' is a constant, with surrounding quotes removed ("'abc'" is abc).
 */
public class OperandParser {

	/**
	 * Put in front of each OPERAND_CLASSES entry before Class.forName, so entries are written
	 * relative to this package.
	 */
	private static final String PACKAGE = "com.cyvavik.umovandroid.lib.expressions.operand.";

	/**
	 * Named here rather than as class literals because some operands are written in Kotlin.
	 */
	private static final String[] OPERAND_CLASSES = {
			"constantOperand.ConstantOperand",
			"task.TaskOperand",
			"person.PersonOperand",
			"taskType.TaskTypeOperand",
			"subgroup.SubgroupOperand",
			"customEntity.CustomEntityOperand",
			"connector.ConnectorOperand",
			"field.FieldOperand",
			"item.ItemOperand",
			"function.ConcatenateSectionFieldFunctionOperand",
			"function.ConvertNumberToTimeFunctionOperand",
			"function.CountSelectedListElementsFunctionOperand",
			"function.CurrentDayOfWeekFunctionOperand",
			"function.CurrentHourOfDayFunctionOperand",
			"function.CurrentMinuteFunctionOperand",
			"function.CurrentTimeFunctionOperand",
			"function.CurrentYearFunctionOperand",
			"function.CustomEntityMultipleFilterFunctionOperand",
			"function.FullLocationAddressOperand",
			"function.FullPersonAddressOperand",
			"function.LocationGeocoordinateFunctionOperand",
			"function.SectionFieldMaxFunctionOperand",
			"function.SectionFieldMinFunctionOperand",
			"function.SectionFieldSumFunctionOperand",
			"function.TaskTrackingFunctionOperand",
			"function.CPFFunctionOperand",
			"function.CNPJFunctionOperand"
	};

	/**
	 * Null until the first lookup, then shared by all parser instances.
	 */
	private static List<Class<? extends Operand>> operandClasses;

	private final Context context;
	private final TaskExecutionManager taskExecutionManager;

	public OperandParser(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	/**
	 * Synchronized so a single thread builds and publishes the list. A class that cannot be found
	 * aborts the whole load with IllegalStateException, and because the field stays null the next
	 * call tries again.
	 */
	@SuppressWarnings("unchecked")
	private static synchronized List<Class<? extends Operand>> getOperandClasses() {
		if (operandClasses == null) {
			List<Class<? extends Operand>> classes = new ArrayList<Class<? extends Operand>>();
			for (String name : OPERAND_CLASSES) {
				try {
					classes.add((Class<? extends Operand>) Class.forName(PACKAGE + name));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			operandClasses = classes;
		}
		return operandClasses;
	}

	/**
	 * Needs a leading '$', a '{' and a trailing '}': "$F{7}" passes, but "F{7}" and "$F7" are
	 * constants. The text must not be null, which is why parseOperandDescriptor trims null to ""
	 * first.
	 */
	public static boolean isOperandText(String text) {
		return text.startsWith("$") && text.indexOf('{') > 0 && text.endsWith("}");
	}

	public OperandDescriptor parseOperandDescriptor(String text) {
		String trimmed = text == null ? "" : text.trim();
		List<String> args = new ArrayList<String>();
		if (!isOperandText(trimmed)) {
			// Quotes are removed only when both ends carry the same kind of quote and there are at
			// least two characters: "'abc'" becomes abc, while a lone "'" or "'abc\"" stays as it
			// is.
			if (trimmed.length() >= 2 && (trimmed.startsWith("'") && trimmed.endsWith("'") || trimmed.startsWith("\"") && trimmed.endsWith("\""))) {
				trimmed = trimmed.substring(1, trimmed.length() - 1);
			}
			args.add(trimmed);
			return new OperandDescriptor("", args);
		}
		int open = trimmed.indexOf('{');
		String body = trimmed.substring(open + 1, trimmed.length() - 1);
		// Depth counts the braces of nested operands, so only a ':' at the top level splits. For
		// "$M{CONVERT_NUMBER_IN_HOUR:$F{7}}" the body "CONVERT_NUMBER_IN_HOUR:$F{7}" gives
		// ["CONVERT_NUMBER_IN_HOUR", "$F{7}"].
		int depth = 0;
		StringBuilder arg = new StringBuilder();
		for (char c : body.toCharArray()) {
			if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			}
			if (c == ':' && depth == 0) {
				args.add(arg.toString());
				arg.setLength(0);
			} else {
				arg.append(c);
			}
		}
		// The last argument is added after the loop, so the list is never empty; "$F{}" gives one
		// empty argument. findOperandClass relies on this when it reads get(0).
		args.add(arg.toString());
		// The type is the text between '$' and the first '{', e.g. "M" for "$M{CPF:$F{12}}".
		return new OperandDescriptor(trimmed.substring(1, open), args);
	}

	public Operand parseOperand(String text, ExpressionVO ownerExpression) {
		OperandDescriptor descriptor = parseOperandDescriptor(text);
		Class<? extends Operand> operandClass = findOperandClass(descriptor);
		if (operandClass == null) {
			throw new IllegalArgumentException("Unknown operand: " + text);
		}
		try {
			// Each operand class must have an accessible no-argument constructor. Nested operands
			// get the same owner expression through fillArgs.
			Operand operand = operandClass.newInstance();
			operand.setContext(context);
			operand.setTaskExecutionManager(taskExecutionManager);
			operand.setOwnerExpression(ownerExpression);
			fillArgs(operand, descriptor.getArgs(), ownerExpression);
			return operand;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The first class in list order whose token equals the type wins. A filter must equal the
	 * first argument exactly, with no trimming and matching case. A class with the token but no
	 * filter matches any first argument and hides any later class with the same token.
	 */
	private Class<? extends Operand> findOperandClass(OperandDescriptor descriptor) {
		for (Class<? extends Operand> operandClass : getOperandClasses()) {
			FormulaOperandToken token = operandClass.getAnnotation(FormulaOperandToken.class);
			if (token == null || !token.value().equals(descriptor.getType())) {
				continue;
			}
			FormulaOperandFirstArgFilter filter = operandClass.getAnnotation(FormulaOperandFirstArgFilter.class);
			if (filter == null || filter.value().equals(descriptor.getArgs().get(0))) {
				return operandClass;
			}
		}
		return null;
	}

	private void fillArgs(Operand operand, List<String> args, ExpressionVO ownerExpression) throws IllegalAccessException {
		// Goes up from the concrete class to just below Operand, so annotated fields inherited
		// from intermediate superclasses are filled too.
		for (Class<?> type = operand.getClass(); type != Operand.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				FormulaOperandArg formulaOperandArg = field.getAnnotation(FormulaOperandArg.class);
				// An index past the given arguments leaves the field at its default, so trailing
				// arguments can be left out.
				if (formulaOperandArg == null || formulaOperandArg.value() >= args.size()) {
					continue;
				}
				String arg = args.get(formulaOperandArg.value());
				field.setAccessible(true);
				Class<?> fieldType = field.getType();
				// Operand-typed fields are parsed recursively, so even a plain argument like "12"
				// becomes whichever class matches type "".
				if (Operand.class.isAssignableFrom(fieldType)) {
					field.set(operand, parseOperand(arg, ownerExpression));
				} else if (fieldType == long.class || fieldType == Long.class) {
					// Number text is trimmed, but a NumberFormatException is not caught and passes
					// straight out of parseOperand.
					field.set(operand, Long.parseLong(arg.trim()));
				} else if (fieldType == int.class || fieldType == Integer.class) {
					field.set(operand, Integer.parseInt(arg.trim()));
				} else if (fieldType == double.class || fieldType == Double.class) {
					field.set(operand, Double.parseDouble(arg.trim()));
				} else if (fieldType == boolean.class || fieldType == Boolean.class) {
					field.set(operand, Boolean.parseBoolean(arg.trim()));
				} else {
					// Any other field type gets the raw, untrimmed text, so such a field must
					// accept a String or Field.set throws.
					field.set(operand, arg);
				}
			}
		}
	}
}
