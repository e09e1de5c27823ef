package com.cyvavik.umovandroid.lib.expressions.operand;

import java.util.List;

/**
 * The parts of an operand's text: "$T{2:15}" has type "T" and args ["2", "15"]; plain text has
 * type "" and itself as the only arg.
 */
public class OperandDescriptor {

	private final String type;
	private final List<String> args;

	public OperandDescriptor(String type, List<String> args) {
		this.type = type;
		this.args = args;
	}

	public String getType() {
		return type;
	}

	public List<String> getArgs() {
		return args;
	}
}
