package com.cyvavik.umovandroid.lib.expressions.tree;

/**
 * A node of an expression tree: an operator with its operands as children (NOT has only the
 * left one), or an operand leaf whose token is the operand's text.
 */
public class ExpressionTreeNode {

	private final String token;
	private final boolean operand;
	private final ExpressionTreeNode left;
	private final ExpressionTreeNode right;

	public ExpressionTreeNode(String token) {
		this(token, true, null, null);
	}

	public ExpressionTreeNode(String operator, ExpressionTreeNode left, ExpressionTreeNode right) {
		this(operator, false, left, right);
	}

	private ExpressionTreeNode(String token, boolean operand, ExpressionTreeNode left, ExpressionTreeNode right) {
		this.token = token;
		this.operand = operand;
		this.left = left;
		this.right = right;
	}

	public String getToken() {
		return token;
	}

	public boolean isOperand() {
		return operand;
	}

	public ExpressionTreeNode getLeft() {
		return left;
	}

	public ExpressionTreeNode getRight() {
		return right;
	}
}
