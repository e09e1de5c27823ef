/*
 * Holds the settings of one connector as a mutable bean behind the Connector interface. Callers
 * fill it through the setters and read it back through the getters, with no validation or
 * conversion in between. The exception is the five Boolean flags for the who, what, when and where
 * entry parameters and for hash token parsing: their getters turn an unset or null value into
 * FALSE and store it, so reading those flags never yields null. Every other wrapper field stays
 * null until it is set, while actionEntryParameter starts at '0' and useAuthorizationCode at
 * false.
 */
package com.cyvavik.umovandroid.model.eca;

import br.com.alrorel.umov.eca.connector.Connector;

public class ConnectorImpl implements 	Connector {

	/**
	 * Wrapper types let each of these fields be null, meaning not set; only the getters of the
	 * five flags named above replace that null.
	 */
	private Integer apkAccessMode;
	/**
	 * Starts as the character '0' rather than null, so getActionEntryParameter returns '0' until
	 * the setter is called; passing null to the setter makes the getter return null from then on.
	 */
	private Character actionEntryParameter = '0';	
	private String authenticationData;
	private Character callErrorHandling;
	private String callErrorMessage;
	private String dataReceivedEncoding;
	private String defaultReturnError;
	private String description;
	private String entryParameterFree;
	/**
	 * Unlike the four flags after it, this one has no null-to-FALSE default in its getter, so
	 * getEntryParameterMobileAppearance can return null.
	 */
	private Boolean entryParameterMobileAppearance;
	private Boolean entryParameterWhat;
	private Boolean entryParameterWhen;
	private Boolean entryParameterWhere;
	private Boolean entryParameterWho;
	private String errorMessage;
	private Boolean hashTokenParsingEnable;
	private Long id;
	private String installationUrl;
	private Integer retryNumber;
	private Character returnType;
	private String successfulMessage;
	private Long successfulReturnCode;
	private Integer timeout;
	private String timeoutErrorMessage;
	private Character timeoutHandlingError;
	private Character treatmentError;
	private Character treatmentSuccess;
	private Character type;
	private String uri;
	/**
	 * Primitive, so it starts as false and can never be null, unlike the Boolean fields above.
	 */
	private boolean useAuthorizationCode;

	@Override
	public Boolean getEntryParameterWhat() {
		
		// Lazy default: a null flag becomes FALSE and is written back to the field, so the first
		// read changes state; a later setEntryParameterWhat(null) brings null back until the next
		// read.
		if (entryParameterWhat==null)
			entryParameterWhat= Boolean.FALSE;
		
		return entryParameterWhat;
	}
	
	@Override
	public Boolean getEntryParameterWhen() {
		// Same null-to-FALSE write-back as getEntryParameterWhat.
		if (entryParameterWhen==null)
			entryParameterWhen= Boolean.FALSE;
		return entryParameterWhen;
	}
	
	
	@Override
	public Boolean getEntryParameterWhere() {
		// Same null-to-FALSE write-back as getEntryParameterWhat.
		if (entryParameterWhere==null)
			entryParameterWhere= Boolean.FALSE;	
		return entryParameterWhere;
	}
	

	@Override
	public Boolean getEntryParameterWho() {
		// Same null-to-FALSE write-back as getEntryParameterWhat.
		if (entryParameterWho==null)
			entryParameterWho= Boolean.FALSE;	
		return entryParameterWho;
	}
	
	

	@Override
	public Boolean isHashTokenParsingEnable() {
		// Same lazy default; despite the is prefix it returns the Boolean wrapper, which is never
		// null once this line has run.
		if (hashTokenParsingEnable==null)
			hashTokenParsingEnable= Boolean.FALSE;	
		return hashTokenParsingEnable;
	}


	@Override
	public Integer getAPKAccessMode() {
		// Returns the raw field, which is null if setAPKAccessMode was never called.
		return apkAccessMode;
	}

	@Override
	public Character getActionEntryParameter() {
		return actionEntryParameter;
	}

	@Override
	public String getAuthenticationData() {
		return authenticationData;
	}

	@Override
	public Character getCallErrorHandling() {
		return callErrorHandling;
	}

	@Override
	public String getCallErrorMessage() {
		return callErrorMessage;
	}

	public String getDataReceivedEncoding() {
		return dataReceivedEncoding;
	}

	@Override
	public String getDefaultReturnError() {
		return defaultReturnError;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getEntryParameterFree() {
		return entryParameterFree;
	}

	@Override
	public Boolean getEntryParameterMobileAppearance() {
		// Passes the stored value through with no default, so null is possible here.
		return entryParameterMobileAppearance;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public Long getId() {
		return id;
	}

	public String getInstallationUrl() {
		return installationUrl;
	}

	@Override
	public Integer getRetryNumber() {
		return retryNumber;
	}

	@Override
	public Character getReturnType() {
		return returnType;
	}

	@Override
	public String getSuccessfulMessage() {
		return successfulMessage;
	}

	@Override
	public Long getSuccessfulReturnCode() {
		return successfulReturnCode;
	}

	@Override
	public Integer getTimeout() {
		return timeout;
	}

	@Override
	public String getTimeoutErrorMessage() {
		return timeoutErrorMessage;
	}

	@Override
	public Character getTimeoutHandlingError() {
		return timeoutHandlingError;
	}

	@Override
	public Character getTreatmentError() {
		return treatmentError;
	}

	@Override
	public Character getTreatmentSuccess() {
		return treatmentSuccess;
	}

	@Override
	public Character getType() {
		return type;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public boolean isUseAuthorizationCode() {
		// Returns the primitive field directly, so there is no null case.
		return useAuthorizationCode;
	}

	@Override
	public void setAPKAccessMode(Integer apkAccessMode) {
		this.apkAccessMode = apkAccessMode;
	}

	@Override
	public void setActionEntryParameter(Character actionEntryParameter) {
		// Accepts null, which replaces the '0' start value.
		this.actionEntryParameter = actionEntryParameter;
	}

	@Override
	public void setAuthenticationData(String authenticationData) {
		this.authenticationData = authenticationData;
	}

	@Override
	public void setCallErrorHandling(Character callErrorHandling) {
		this.callErrorHandling = callErrorHandling;
	}

	@Override
	public void setCallErrorMessage(String callErrorMessage) {
		this.callErrorMessage = callErrorMessage;
	}

	public void setDataReceivedEncoding(String dataReceivedEncoding) {
		this.dataReceivedEncoding = dataReceivedEncoding;
	}

	@Override
	public void setDefaultReturnError(String defaultReturnError) {
		this.defaultReturnError = defaultReturnError;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setEntryParameterFree(String entryParameterFree) {
		this.entryParameterFree = entryParameterFree;
	}

	@Override
	public void setEntryParameterMobileAppearance(Boolean entryParameterMobileAppearance) {
		this.entryParameterMobileAppearance = entryParameterMobileAppearance;
	}

	@Override
	public void setEntryParameterWhat(Boolean entryParameterWhat) {
		// Stores the value as given, null included; getEntryParameterWhat turns a stored null into
		// FALSE on its next call.
		this.entryParameterWhat = entryParameterWhat;
	}

	@Override
	public void setEntryParameterWhen(Boolean entryParameterWhen) {
		this.entryParameterWhen = entryParameterWhen;
	}

	@Override
	public void setEntryParameterWhere(Boolean entryParameterWhere) {
		this.entryParameterWhere = entryParameterWhere;
	}

	@Override
	public void setEntryParameterWho(Boolean entryParameterWho) {
		this.entryParameterWho = entryParameterWho;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public void setHashTokenParsingEnable(Boolean hashTokenParsingEnable) {
		// Null is stored as is and later turned into FALSE by isHashTokenParsingEnable.
		this.hashTokenParsingEnable = hashTokenParsingEnable;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setInstallationUrl(String installationUrl) {
		this.installationUrl = installationUrl;
	}

	@Override
	public void setRetryNumber(Integer retryNumber) {
		this.retryNumber = retryNumber;
	}

	@Override
	public void setReturnType(Character returnType) {
		this.returnType = returnType;
	}

	@Override
	public void setSuccessfulMessage(String successfulMessage) {
		this.successfulMessage = successfulMessage;
	}

	@Override
	public void setSuccessfulReturnCode(Long successfulReturnCode) {
		this.successfulReturnCode = successfulReturnCode;
	}

	@Override
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	@Override
	public void setTimeoutErrorMessage(String timeoutErrorMessage) {
		this.timeoutErrorMessage = timeoutErrorMessage;
	}

	@Override
	public void setTimeoutHandlingError(Character timeoutHandlingError) {
		this.timeoutHandlingError = timeoutHandlingError;
	}

	@Override
	public void setTreatmentError(Character treatmentError) {
		this.treatmentError = treatmentError;
	}

	@Override
	public void setTreatmentSuccess(Character treatmentSuccess) {
		this.treatmentSuccess = treatmentSuccess;
	}

	@Override
	public void setType(Character type) {
		this.type = type;
	}

	@Override
	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public void setUseAuthorizationCode(boolean useAuthorizationCode) {
		this.useAuthorizationCode = useAuthorizationCode;
	}
	
}
