/*
 * Holds the settings of one connector as getters and setters, with no behaviour of its own.
 * ResultBuilder reads the return code, the treatment codes and their messages to turn an answer
 * into a Result. InputContextXmlSerializer reads the entry parameter flags to choose which parts
 * of the input it writes. Most values are boxed and may be null; the readers shown treat a null
 * flag as false and a null or non-digit treatment code as no message.
 */
package br.com.alrorel.umov.eca.connector;

/**
 * Settings of one connector: where it is called, what input it receives and how its answer, its
 * errors and its timeouts are treated.
 */
public interface Connector {

	Integer getAPKAccessMode();

	Character getActionEntryParameter();

	String getAuthenticationData();

	Character getCallErrorHandling();

	String getCallErrorMessage();

	/**
	 * ResultBuilder.buildError creates every error Result with this message before it sets the
	 * exception message.
	 */
	String getDefaultReturnError();

	String getEntryParameterFree();

	Boolean getEntryParameterMobileAppearance();

	/**
	 * InputContextXmlSerializer treats null as false. True makes the part required, so a missing
	 * part becomes one EcaException message.
	 */
	Boolean getEntryParameterWhat();

	Boolean getEntryParameterWhen();

	Boolean getEntryParameterWhere();

	Boolean getEntryParameterWho();

	String getErrorMessage();

	Long getId();

	Integer getRetryNumber();

	Character getReturnType();

	String getSuccessfulMessage();

	/**
	 * ResultBuilder compares this with the parsed code by long value; when either is null the
	 * answer counts as an error.
	 */
	Long getSuccessfulReturnCode();

	Integer getTimeout();

	String getTimeoutErrorMessage();

	/**
	 * ResultBuilder.buildError uses this instead of getCallErrorHandling only when the response
	 * error has the timeout id.
	 */
	Character getTimeoutHandlingError();

	Character getTreatmentError();

	Character getTreatmentSuccess();

	Character getType();

	String getUri();

	Boolean isHashTokenParsingEnable();

	boolean isUseAuthorizationCode();

	void setAPKAccessMode(Integer apkAccessMode);

	void setActionEntryParameter(Character actionEntryParameter);

	void setAuthenticationData(String authenticationData);

	void setCallErrorHandling(Character callErrorHandling);

	void setCallErrorMessage(String callErrorMessage);

	void setDefaultReturnError(String defaultReturnError);

	void setEntryParameterFree(String entryParameterFree);

	void setEntryParameterMobileAppearance(Boolean entryParameterMobileAppearance);

	void setEntryParameterWhat(Boolean entryParameterWhat);

	void setEntryParameterWhen(Boolean entryParameterWhen);

	void setEntryParameterWhere(Boolean entryParameterWhere);

	void setEntryParameterWho(Boolean entryParameterWho);

	void setErrorMessage(String errorMessage);

	void setHashTokenParsingEnable(Boolean hashTokenParsingEnable);

	void setId(Long id);

	void setRetryNumber(Integer retryNumber);

	void setReturnType(Character returnType);

	void setSuccessfulMessage(String successfulMessage);

	void setSuccessfulReturnCode(Long successfulReturnCode);

	void setTimeout(Integer timeout);

	void setTimeoutErrorMessage(String timeoutErrorMessage);

	void setTimeoutHandlingError(Character timeoutHandlingError);

	void setTreatmentError(Character treatmentError);

	void setTreatmentSuccess(Character treatmentSuccess);

	void setType(Character type);

	void setUri(String uri);

	void setUseAuthorizationCode(boolean useAuthorizationCode);
}
