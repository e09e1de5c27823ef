/*
 * Holds a connector answer's code and raw content together with how success is reported. All
 * fields start as null, and each setter replaces its value with no check.
 */
package br.com.alrorel.umov.eca.connector.context.output;

/**
 * What a connector answered: its return code, the raw content, and how success is reported.
 */
public class OutputContext {

	/**
	 * Protected, so subclasses can set it directly without the setter.
	 */
	protected Integer successType;

	protected String successMessage;

	/**
	 * Boxed, so an answer without a code keeps null here.
	 */
	private Long code;

	private String content;

	public Integer getSuccessType() {
		return successType;
	}

	public void setSuccessType(Integer successType) {
		this.successType = successType;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}

	public Long getCode() {
		return code;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
