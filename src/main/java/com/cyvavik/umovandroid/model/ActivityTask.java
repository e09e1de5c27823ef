/*
 * Describes one activity a task can run, as plain fields with getters and setters, plus checks
 * that read two of those fields. The communication type is compared with a fixed code to tell
 * whether the activity skips syncing after it finishes. The template type string is compared with
 * four fixed codes that mark the working journey structural functions.
 */
package com.cyvavik.umovandroid.model;

/**
 * Atividade que pode ser executada em uma tarefa.
 */
public class ActivityTask extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Tipo de comunicacao: a atividade nao sincroniza apos finalizar (o tipo 3 exige sincronizacao).
	 */
	private static final int COMMUNICATION_TYPE_DONT_SYNC_AFTER_FINISH = 2;
	/**
	 * Funcoes estruturais de jornada de trabalho, guardadas em activityTaskTemplateType.
	 */
	private static final String END_JOURNEY = "EJ";
	/**
	 * Like END_JOURNEY, these codes are compared only with activityTaskTemplateType. Each check
	 * puts the constant first, so a null template type makes every check false instead of
	 * throwing.
	 */
	private static final String WORKING_JOURNEY_START_REST = "WJSR";
	private static final String WORKING_JOURNEY_FINISH_REST = "WJFR";
	private static final String WORKING_JOURNEY_FINISH_JOURNEY = "WJFJ";

	/**
	 * Description and alternative id start as empty strings, so a new instance returns null for
	 * them only if a setter stores null.
	 */
	private String description = "";
	private String alternativeId = "";
	private long activityTypeId;
	/**
	 * Execution, communication and share data types are plain numeric codes. Only
	 * communicationType is interpreted in this class.
	 */
	private int executionType;
	private int communicationType;
	private boolean captureGps;
	/**
	 * Null until set. Any value other than the four journey codes makes all four checks false.
	 */
	private String activityTaskTemplateType;
	private int shareDataType;
	private String urlIconDownload;
	private boolean consultation;
	private boolean sideMenu;
	private boolean sideMenuMandatoryAsFirstExecution;
	private boolean sideMenuMandatoryExecutionOnFirstActionOnDay;
	private boolean recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;
	private boolean showCancelMessageOnExit;
	private boolean showCodeForCancellation;
	private boolean shareDataWithUMovApps;
	private boolean canSuspendExecution;
	/**
	 * Preenchido em tempo de execucao: a atividade ficou incompleta na tarefa atual.
	 */
	private boolean incompleted;

	/**
	 * Atividade que nao sincroniza ao ser finalizada.
	 */
	public boolean isCommunicationTypeEqualsDontSyncAfterFinish() {
		// Any communication type other than 2, including the default 0 of a new instance, makes
		// this false.
		return communicationType == COMMUNICATION_TYPE_DONT_SYNC_AFTER_FINISH;
	}

	public boolean isEndJourneyStructuralFunction() {
		// The comparison is exact and case-sensitive, so "ej" does not match.
		return END_JOURNEY.equals(activityTaskTemplateType);
	}

	public boolean isWorkingJourneyStartRest() {
		return WORKING_JOURNEY_START_REST.equals(activityTaskTemplateType);
	}

	public boolean isWorkingJourneyFinishRest() {
		return WORKING_JOURNEY_FINISH_REST.equals(activityTaskTemplateType);
	}

	public boolean isWorkingJourneyFinishJourney() {
		return WORKING_JOURNEY_FINISH_JOURNEY.equals(activityTaskTemplateType);
	}

	/**
	 * Unlike the other boolean getters, this one has no "is" prefix and shares the field's name.
	 */
	public boolean canSuspendExecution() {
		return canSuspendExecution;
	}

	public String getActivityTaskTemplateType() {
		return activityTaskTemplateType;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public int getCommunicationType() {
		return communicationType;
	}

	public String getDescription() {
		return description;
	}

	public int getExecutionType() {
		return executionType;
	}

	public int getShareDataType() {
		return shareDataType;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public boolean isCaptureGps() {
		return captureGps;
	}

	public boolean isConsultation() {
		return consultation;
	}

	/**
	 * Starts false and changes only through setIncompleted.
	 */
	public boolean isIncompleted() {
		return incompleted;
	}

	public boolean isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit() {
		return recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;
	}

	public boolean isShareDataWithUMovApps() {
		return shareDataWithUMovApps;
	}

	public boolean isShowCancelMessageOnExit() {
		return showCancelMessageOnExit;
	}

	public boolean isShowCodeForCancellation() {
		return showCodeForCancellation;
	}

	public boolean isSideMenu() {
		return sideMenu;
	}

	public boolean isSideMenuMandatoryAsFirstExecution() {
		return sideMenuMandatoryAsFirstExecution;
	}

	public boolean isSideMenuMandatoryExecutionOnFirstActionOnDay() {
		return sideMenuMandatoryExecutionOnFirstActionOnDay;
	}

	/**
	 * The value set here is what all four structural function checks read.
	 */
	public void setActivityTaskTemplateType(String activityTaskTemplateType) {
		this.activityTaskTemplateType = activityTaskTemplateType;
	}

	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCanSuspendExecution(boolean canSuspendExecution) {
		this.canSuspendExecution = canSuspendExecution;
	}

	public void setCaptureGps(boolean captureGps) {
		this.captureGps = captureGps;
	}

	/**
	 * Setting 2 makes isCommunicationTypeEqualsDontSyncAfterFinish true; every other value makes
	 * it false.
	 */
	public void setCommunicationType(int communicationType) {
		this.communicationType = communicationType;
	}

	public void setConsultation(boolean consultation) {
		this.consultation = consultation;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Stored without validation; no method in this class reads the execution type.
	 */
	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

	public void setIncompleted(boolean incompleted) {
		this.incompleted = incompleted;
	}

	public void setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(boolean recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit) {
		this.recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit = recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;
	}

	public void setShareDataType(int shareDataType) {
		this.shareDataType = shareDataType;
	}

	public void setShareDataWithUMovApps(boolean shareDataWithUMovApps) {
		this.shareDataWithUMovApps = shareDataWithUMovApps;
	}

	public void setShowCancelMessageOnExit(boolean showCancelMessageOnExit) {
		this.showCancelMessageOnExit = showCancelMessageOnExit;
	}

	public void setShowCodeForCancellation(boolean showCodeForCancellation) {
		this.showCodeForCancellation = showCodeForCancellation;
	}

	public void setSideMenu(boolean sideMenu) {
		this.sideMenu = sideMenu;
	}

	public void setSideMenuMandatoryAsFirstExecution(boolean sideMenuMandatoryAsFirstExecution) {
		this.sideMenuMandatoryAsFirstExecution = sideMenuMandatoryAsFirstExecution;
	}

	public void setSideMenuMandatoryExecutionOnFirstActionOnDay(boolean sideMenuMandatoryExecutionOnFirstActionOnDay) {
		this.sideMenuMandatoryExecutionOnFirstActionOnDay = sideMenuMandatoryExecutionOnFirstActionOnDay;
	}

	/**
	 * Stored as given; this class never downloads or checks the address.
	 */
	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

}
