package com.cyvavik.umovandroid.lib.vo;

/**
 * A stored expression: the object it belongs to (objectType 1 activity, 2 section, 3 section
 * field; objectId its id), the moment it runs at, and its text, whose tokens are joined by
 * expressionSeparatorToken ("~"), e.g. "$F{12}~>~10".
 */
public class ExpressionVO implements Cloneable {

	private long id;
	private int objectType;
	private long objectId;
	private int moment;
	private String expression;
	private String expressionSeparatorToken = "~";
	private int ordination;

	@Override
	public ExpressionVO clone() {
		try {
			ExpressionVO clone = (ExpressionVO) super.clone();
			// A clone is a new record.
			clone.setId(0);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public int getMoment() {
		return moment;
	}

	public void setMoment(int moment) {
		this.moment = moment;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getExpressionSeparatorToken() {
		return expressionSeparatorToken;
	}

	public void setExpressionSeparatorToken(String expressionSeparatorToken) {
		this.expressionSeparatorToken = expressionSeparatorToken;
	}

	public int getOrdination() {
		return ordination;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}
}
