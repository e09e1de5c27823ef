package com.cyvavik.umovandroid.type;

/**
 * Funcoes estruturais de atividades modelo. O tipo e o valor guardado em
 * ActivityTask.activityTaskTemplateType.
 */
public enum ActivityTaskStructuralFunctionType {
	EXECUTION_TIME_EXCEEDED("TEE"),
	EXECUTION_RADIUS_ENTER("ERE"),
	EXECUTION_RADIUS_LEAVE("ERL"),
	EXECUTION_RADIUS_ENTER_WITH_ALERT("EREA"),
	EXECUTION_RADIUS_LEAVE_WITH_ALERT("ERLA"),
	CHECK_IN("CI");

	private final String type;

	ActivityTaskStructuralFunctionType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
