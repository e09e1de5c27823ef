package com.cyvavik.umovandroid.lib.vo;

/**
 * A value expression: its value is written into the section field objectId (objectType 3).
 * activityId and sectionId tell where that field lives.
 */
public class ValueExpressionVO extends ExpressionVO {

	private long activityId;
	private long sectionId;

	public ValueExpressionVO() {
		setObjectType(3);
	}

	@Override
	public ValueExpressionVO clone() {
		return (ValueExpressionVO) super.clone();
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public long getFieldId() {
		return getObjectId();
	}
}
