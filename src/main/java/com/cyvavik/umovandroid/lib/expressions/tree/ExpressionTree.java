/*
 * Splits the expression text into trimmed tokens on its separator, then builds an operator tree by
 * recursive descent, where each precedence level calls the next tighter one. The token list and
 * the shared cursor position are the parser's only state: every parse method reads from position
 * and moves it forward through next(). The constructor fails when no tokens remain, or when tokens
 * are left over after a whole expression has been read. getAllOperandNodes walks the finished tree
 * to collect its leaves.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

import com.cyvavik.umovandroid.lib.vo.ExpressionVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Parses an expression whose tokens are joined by the expression's separator token ("~"), e.g.
 * "$F{12}~>~10~AND~(~$T{2}~=~'A'~OR~NOT~$F{13}~CONTAINS~x~)". From the loosest binding:
 * OR (also || |), AND (also && &), NOT (also !), one comparison (= == != <> > >= < <= CONTAINS),
 * + and -, * and /, then parentheses or an operand. Operators are read without case; any
 * other token is an operand.
 */
public class ExpressionTree {

	public static final List<String> OR = Arrays.asList("OR", "||", "|");
	public static final List<String> AND = Arrays.asList("AND", "&&", "&");
	public static final List<String> NOT = Arrays.asList("NOT", "!");
	public static final List<String> COMPARISON = Arrays.asList("=", "==", "!=", "<>", ">", ">=", "<", "<=", "CONTAINS");
	public static final List<String> SUM = Arrays.asList("+", "-");
	public static final List<String> PRODUCT = Arrays.asList("*", "/");

	private final List<String> tokens = new ArrayList<String>();
	private int position;
	private final ExpressionTreeNode root;

	public ExpressionTree(ExpressionVO expressionVO) {
		// An empty separator would make indexOf return start on every pass, so start would never
		// advance; null or empty therefore falls back to "~".
		String separator = expressionVO.getExpressionSeparatorToken() == null || expressionVO.getExpressionSeparatorToken().isEmpty()
				? "~" : expressionVO.getExpressionSeparatorToken();
		String expression = expressionVO.getExpression() == null ? "" : expressionVO.getExpression();
		int start = 0;
		int index;
		// For example, "$F{12}~>~10" yields "$F{12}", ">" and "10". The empty piece between two
		// adjacent separators is dropped by addToken.
		while ((index = expression.indexOf(separator, start)) >= 0) {
			addToken(expression.substring(start, index));
			start = index + separator.length();
		}
		addToken(expression.substring(start));
		if (tokens.isEmpty()) {
			throw new IllegalArgumentException("Empty expression");
		}
		root = parseOr();
		// For "1~2", parsing reads "1" and stops at "2", which has no operator before it, so this
		// throws "Unexpected token: 2".
		if (position < tokens.size()) {
			throw new IllegalArgumentException("Unexpected token: " + tokens.get(position));
		}
	}

	private void addToken(String token) {
		if (token.trim().length() > 0) {
			tokens.add(token.trim());
		}
	}

	private boolean nextIs(List<String> operators) {
		// Upper-casing with Locale.US makes "or" match "OR" regardless of the device locale.
		return position < tokens.size() && operators.contains(tokens.get(position).toUpperCase(Locale.US));
	}

	private String next() {
		if (position >= tokens.size()) {
			throw new IllegalArgumentException("Incomplete expression");
		}
		return tokens.get(position++);
	}

	/**
	 * The loop makes operators left-associative: "a~OR~b~OR~c" becomes OR(OR(a, b), c).
	 */
	private ExpressionTreeNode parseOr() {
		ExpressionTreeNode node = parseAnd();
		while (nextIs(OR)) {
			String operator = next().toUpperCase(Locale.US);
			node = new ExpressionTreeNode(operator, node, parseAnd());
		}
		return node;
	}

	private ExpressionTreeNode parseAnd() {
		ExpressionTreeNode node = parseNot();
		while (nextIs(AND)) {
			String operator = next().toUpperCase(Locale.US);
			node = new ExpressionTreeNode(operator, node, parseNot());
		}
		return node;
	}

	/**
	 * NOT recurses into itself, so "NOT~NOT~x" nests, and it binds looser than a comparison:
	 * "NOT~a~=~b" becomes NOT(=(a, b)) with a null right child.
	 */
	private ExpressionTreeNode parseNot() {
		if (nextIs(NOT)) {
			String operator = next().toUpperCase(Locale.US);
			return new ExpressionTreeNode(operator, parseNot(), null);
		}
		ExpressionTreeNode node = parseSum();
		// Only one comparison is allowed per operand. In "a~=~b~=~c" the second "=" is left
		// unread, and the constructor rejects it.
		if (nextIs(COMPARISON)) {
			String operator = next().toUpperCase(Locale.US);
			node = new ExpressionTreeNode(operator, node, parseSum());
		}
		return node;
	}

	private ExpressionTreeNode parseSum() {
		ExpressionTreeNode node = parseProduct();
		while (nextIs(SUM)) {
			// These operators are stored as written because they contain no letters.
			String operator = next();
			node = new ExpressionTreeNode(operator, node, parseProduct());
		}
		return node;
	}

	private ExpressionTreeNode parseProduct() {
		ExpressionTreeNode node = parsePrimary();
		while (nextIs(PRODUCT)) {
			String operator = next();
			node = new ExpressionTreeNode(operator, node, parsePrimary());
		}
		return node;
	}

	private ExpressionTreeNode parsePrimary() {
		String token = next();
		if (token.equals("(")) {
			ExpressionTreeNode node = parseOr();
			// When tokens run out before ")", next() throws "Incomplete expression" rather than
			// this error.
			if (!next().equals(")")) {
				throw new IllegalArgumentException("Missing )");
			}
			return node;
		}
		// For example, "a~+~)" reaches ")" here and throws "Operand expected at: )".
		if (token.equals(")") || OR.contains(token.toUpperCase(Locale.US)) || AND.contains(token.toUpperCase(Locale.US))
				|| COMPARISON.contains(token.toUpperCase(Locale.US)) || SUM.contains(token) || PRODUCT.contains(token)) {
			throw new IllegalArgumentException("Operand expected at: " + token);
		}
		return new ExpressionTreeNode(token);
	}

	public ExpressionTreeNode getRoot() {
		return root;
	}

	/**
	 * The operand leaves, left to right.
	 */
	public List<ExpressionTreeNode> getAllOperandNodes() {
		List<ExpressionTreeNode> result = new ArrayList<ExpressionTreeNode>();
		addOperandNodes(root, result);
		return result;
	}

	private void addOperandNodes(ExpressionTreeNode node, List<ExpressionTreeNode> result) {
		if (node == null) {
			return;
		}
		if (node.isOperand()) {
			result.add(node);
		} else {
			addOperandNodes(node.getLeft(), result);
			addOperandNodes(node.getRight(), result);
		}
	}
}
