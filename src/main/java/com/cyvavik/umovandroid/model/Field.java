/*
 * Describes one field of a section: its type, size limits, mask, input method, visibility and
 * display options, held as plain properties. Two integer codes drive most of the derived checks.
 * applyMask is compared to the mask constants to tell which formatting applies and which currency
 * symbol to show, and inputMethod is compared to the camera input constants to tell how a value
 * may be read or typed. A second pair of constructors builds a field that exists only on screen,
 * with visible taken from fakeField.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.type.FieldSingleValue;

/**
 * Campo de uma secao de uma atividade.
 */
public class Field extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Mascaras (applyMask).
	 */
	private static final int NO_MASK = 0;
	/**
	 * Mask codes are compared by exact equality; an applyMask outside 0 to 9 makes every mask
	 * check false, isNotApplyMask included.
	 */
	private static final int CPF_MASK = 1;
	private static final int CNPJ_MASK = 2;
	private static final int PHONE_MASK = 3;
	private static final int UPPERCASE_MASK = 4;
	private static final int MONETARY_MASK = 5;
	private static final int US_CURRENCY_MASK = 6;
	private static final int DECIMAL_MASK = 7;
	private static final int LOWERCASE_MASK = 8;
	private static final int PASSWORD_MASK = 9;
	/**
	 * Metodos de entrada (inputMethod) lidos por camera; os "sem digitacao" nao deixam editar o
	 * valor lido.
	 */
	private static final int BARCODE_INPUT = 1;
	/**
	 * Input codes 3, 4 and 5 match none of these constants, so every input-method check returns
	 * false for them, as it does for the default 0.
	 */
	private static final int QRCODE_INPUT = 2;
	private static final int ANY_CODE_INPUT = 6;
	private static final int BARCODE_WITHOUT_MANUAL_INPUT = 7;
	private static final int QRCODE_WITHOUT_MANUAL_INPUT = 8;
	private static final int ANY_CODE_WITHOUT_MANUAL_INPUT = 9;

	/**
	 * Id of the owning section; 0 until set, and nothing here ties it to a real section.
	 */
	private long sectionId;
	/**
	 * Most String properties start as empty strings, so a field from the no-arg constructor
	 * returns "" rather than null for them. fieldOrdinationOnGrid, structuralFunction and
	 * additionalSettings are the exceptions and start null.
	 */
	private String description = "";
	private String alternativeId = "";
	private String fieldType = "";
	private String listType = "";
	/**
	 * Defaults to 0, which matches no camera input constant.
	 */
	private int inputMethod;
	private int fieldSize;
	/**
	 * Number of decimal places. Only hasDecimalSize reads it here, and 0 or a negative value means
	 * none.
	 */
	private int decimalSize;
	private int fieldSizeMinimum;
	private boolean acceptNull;
	private boolean editable;
	private boolean visible;
	private int orderIndex;
	private boolean showAtCheckData;
	/**
	 * Starts as NO_SINGLE_VALUE rather than null.
	 */
	private FieldSingleValue singleValue = FieldSingleValue.NO_SINGLE_VALUE;
	private String tip = "";
	private String trueBooleanValue = "";
	private String falseBooleanValue = "";
	/**
	 * Defaults to 0, which is NO_MASK.
	 */
	private int applyMask;
	private String subType = "";
	private String listData = "";
	/**
	 * Long section id; 0 until set.
	 */
	private long referenceSectionForSectionFieldType;
	private String webOpeningMode = "";
	private boolean roundingNumericField;
	private boolean keepsLeadingZeros;
	private boolean lineBreak;
	private String fieldOrdinationOnGrid;
	private boolean openCameraWithScanApp;
	private boolean hasEditPhoto;
	private String structuralFunction;
	private boolean fieldShowAtItemsList;
	private boolean showNoneOfPreviousOption;
	private String additionalSettings;
	private boolean shareField;
	private boolean userMustWaitForGeopositionToLeaveFieldsScreen;
	private boolean hideIfWithoutContent;
	/**
	 * Campo criado pela tela, sem cadastro no servidor: e sempre mostrado.
	 */
	private boolean fakeField;

	/**
	 * Leaves every boolean false, so a field built this way is neither visible nor editable until
	 * setters run.
	 */
	public Field() {
	}

	/**
	 * Campo criado pela tela (sem cadastro no servidor), com a descricao e o tipo dados.
	 */
	public Field(boolean fakeField, String description, boolean editable, int inputMethod, String fieldType) {
		// visible copies fakeField below, so passing false here yields a hidden field. The other
		// properties keep their defaults.
		this.fakeField = fakeField;
		// Fake fields start shown; a later setFakeField call does not change visible again.
		this.visible = fakeField;
		this.description = description;
		this.editable = editable;
		this.inputMethod = inputMethod;
		this.fieldType = fieldType;
	}

	public Field(boolean fakeField, String description, boolean editable, int inputMethod, String fieldType, boolean acceptNull) {
		// Delegates to the five-argument constructor first, then adds acceptNull, which that
		// constructor leaves false.
		this(fakeField, description, editable, inputMethod, fieldType);
		this.acceptNull = acceptNull;
	}

	/**
	 * True only for a positive decimalSize; 0 and negative values both count as no decimals.
	 */
	public boolean hasDecimalSize() {
		return decimalSize > 0;
	}

	public boolean isNotApplyMask() {
		return applyMask == NO_MASK;
	}

	public boolean isApplyCPFMask() {
		return applyMask == CPF_MASK;
	}

	public boolean isApplyCNPJMask() {
		return applyMask == CNPJ_MASK;
	}

	public boolean isApplyPhoneMask() {
		return applyMask == PHONE_MASK;
	}

	public boolean isApplyUppercaseMask() {
		return applyMask == UPPERCASE_MASK;
	}

	public boolean isApplyLowercaseMask() {
		return applyMask == LOWERCASE_MASK;
	}

	public boolean isApplyPasswordMask() {
		return applyMask == PASSWORD_MASK;
	}

	/**
	 * Mascara monetaria em reais (R$).
	 */
	public boolean useMonetaryMask() {
		return applyMask == MONETARY_MASK;
	}

	/**
	 * Mascara monetaria em dolares (US$).
	 */
	public boolean isApplyMaskUSCurrency() {
		return applyMask == US_CURRENCY_MASK;
	}

	public boolean useDecimalNumericMask() {
		return applyMask == DECIMAL_MASK;
	}

	/**
	 * True for codes 5, 6 and 7: reais, US dollars and plain decimal.
	 */
	public boolean useMonetaryOrDecimalMask() {
		return useMonetaryMask() || isApplyMaskUSCurrency() || useDecimalNumericMask();
	}

	/**
	 * Simbolo da moeda das mascaras monetarias; vazio para as demais.
	 */
	public String getFormattedCurrencySymbol() {
		// Example: applyMask 5 gives "R$", 6 gives "US$", and 7 (decimal) or any other code gives
		// "".
		if (useMonetaryMask()) {
			return "R$";
		} else if (isApplyMaskUSCurrency()) {
			return "US$";
		}
		return "";
	}

	/**
	 * Leitura so de codigo de barras (com ou sem digitacao).
	 */
	public boolean isInputMethodWithOnlyBarcode() {
		// Codes 1 and 7 only; the any-code codes 6 and 9 do not count as barcode-only.
		return inputMethod == BARCODE_INPUT || inputMethod == BARCODE_WITHOUT_MANUAL_INPUT;
	}

	/**
	 * Leitura so de QR code (com ou sem digitacao).
	 */
	public boolean inputMethodWithOnlyQRCode() {
		// Codes 2 and 8 only.
		return inputMethod == QRCODE_INPUT || inputMethod == QRCODE_WITHOUT_MANUAL_INPUT;
	}

	/**
	 * Leitura por camera (codigo de barras, QR code ou qualquer um) sem permitir digitacao.
	 */
	public boolean fieldWithSomeBarcodeScannerInputMethodButNoManualInput() {
		// Codes 7, 8 and 9, each of the camera inputs that forbid typing; 1, 2 and 6 allow typing
		// and return false.
		return inputMethod == BARCODE_WITHOUT_MANUAL_INPUT || inputMethod == QRCODE_WITHOUT_MANUAL_INPUT
				|| inputMethod == ANY_CODE_WITHOUT_MANUAL_INPUT;
	}

	/**
	 * Campo lido por camera (codigo de barras, QR code ou qualquer um), que pode seguir para o
	 * proximo campo depois da leitura.
	 */
	public boolean isComponentCompatibleWithGoFowardAfterBarcodeReader() {
		// Covers codes 1, 2, 6, 7, 8 and 9. The two helper calls give 1, 7, 2 and 8, and the
		// any-code codes 6 and 9 are added explicitly because neither helper includes them.
		return isInputMethodWithOnlyBarcode() || inputMethodWithOnlyQRCode() || inputMethod == ANY_CODE_INPUT
				|| inputMethod == ANY_CODE_WITHOUT_MANUAL_INPUT;
	}

	/**
	 * Reads hideIfWithoutContent, which a field from the fake-field constructors leaves false.
	 */
	public boolean mustHideIfWithoutContent() {
		return hideIfWithoutContent;
	}

	public String getAdditionalSettings() {
		return additionalSettings;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public int getApplyMask() {
		return applyMask;
	}

	public int getDecimalSize() {
		return decimalSize;
	}

	public String getDescription() {
		return description;
	}

	public String getFalseBooleanValue() {
		return falseBooleanValue;
	}

	public String getFieldOrdinationOnGrid() {
		return fieldOrdinationOnGrid;
	}

	public int getFieldSize() {
		return fieldSize;
	}

	public int getFieldSizeMinimum() {
		return fieldSizeMinimum;
	}

	public String getFieldType() {
		return fieldType;
	}

	public int getInputMethod() {
		return inputMethod;
	}

	public String getListData() {
		return listData;
	}

	public String getListType() {
		return listType;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public long getReferenceSectionForSectionFieldType() {
		return referenceSectionForSectionFieldType;
	}

	public long getSectionId() {
		return sectionId;
	}

	public FieldSingleValue getSingleValue() {
		return singleValue;
	}

	public String getStructuralFunction() {
		return structuralFunction;
	}

	public String getSubType() {
		return subType;
	}

	public String getTip() {
		return tip;
	}

	public String getTrueBooleanValue() {
		return trueBooleanValue;
	}

	public String getWebOpeningMode() {
		return webOpeningMode;
	}

	public boolean isAcceptNull() {
		return acceptNull;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isFakeField() {
		return fakeField;
	}

	public boolean isFieldShowAtItemsList() {
		return fieldShowAtItemsList;
	}

	public boolean isHasEditPhoto() {
		return hasEditPhoto;
	}

	public boolean isKeepsLeadingZeros() {
		return keepsLeadingZeros;
	}

	public boolean isLineBreak() {
		return lineBreak;
	}

	public boolean isOpenCameraWithScanApp() {
		return openCameraWithScanApp;
	}

	public boolean isRoundingNumericField() {
		return roundingNumericField;
	}

	public boolean isShareField() {
		return shareField;
	}

	public boolean isShowAtCheckData() {
		return showAtCheckData;
	}

	public boolean isShowNoneOfPreviousOption() {
		return showNoneOfPreviousOption;
	}

	public boolean isUserMustWaitForGeopositionToLeaveFieldsScreen() {
		return userMustWaitForGeopositionToLeaveFieldsScreen;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setAcceptNull(boolean acceptNull) {
		this.acceptNull = acceptNull;
	}

	public void setAdditionalSettings(String additionalSettings) {
		this.additionalSettings = additionalSettings;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	/**
	 * Any int is stored; codes outside the mask constants fail every mask check.
	 */
	public void setApplyMask(int applyMask) {
		this.applyMask = applyMask;
	}

	public void setDecimalSize(int decimalSize) {
		this.decimalSize = decimalSize;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Unlike the constructors, this does not update visible, so making a field fake later does not
	 * show it.
	 */
	public void setFakeField(boolean fakeField) {
		this.fakeField = fakeField;
	}

	public void setFalseBooleanValue(String falseBooleanValue) {
		this.falseBooleanValue = falseBooleanValue;
	}

	public void setFieldOrdinationOnGrid(String fieldOrdinationOnGrid) {
		this.fieldOrdinationOnGrid = fieldOrdinationOnGrid;
	}

	public void setFieldShowAtItemsList(boolean fieldShowAtItemsList) {
		this.fieldShowAtItemsList = fieldShowAtItemsList;
	}

	public void setFieldSize(int fieldSize) {
		this.fieldSize = fieldSize;
	}

	public void setFieldSizeMinimum(int fieldSizeMinimum) {
		this.fieldSizeMinimum = fieldSizeMinimum;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setHasEditPhoto(boolean hasEditPhoto) {
		this.hasEditPhoto = hasEditPhoto;
	}

	public void setHideIfWithoutContent(boolean hideIfWithoutContent) {
		this.hideIfWithoutContent = hideIfWithoutContent;
	}

	/**
	 * Any int is stored unchecked; only the input constants above are recognised by the checks.
	 */
	public void setInputMethod(int inputMethod) {
		this.inputMethod = inputMethod;
	}

	public void setKeepsLeadingZeros(boolean keepsLeadingZeros) {
		this.keepsLeadingZeros = keepsLeadingZeros;
	}

	public void setLineBreak(boolean lineBreak) {
		this.lineBreak = lineBreak;
	}

	public void setListData(String listData) {
		this.listData = listData;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public void setOpenCameraWithScanApp(boolean openCameraWithScanApp) {
		this.openCameraWithScanApp = openCameraWithScanApp;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setReferenceSectionForSectionFieldType(long referenceSectionForSectionFieldType) {
		this.referenceSectionForSectionFieldType = referenceSectionForSectionFieldType;
	}

	public void setRoundingNumericField(boolean roundingNumericField) {
		this.roundingNumericField = roundingNumericField;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public void setShareField(boolean shareField) {
		this.shareField = shareField;
	}

	public void setShowAtCheckData(boolean showAtCheckData) {
		this.showAtCheckData = showAtCheckData;
	}

	public void setShowNoneOfPreviousOption(boolean showNoneOfPreviousOption) {
		this.showNoneOfPreviousOption = showNoneOfPreviousOption;
	}

	/**
	 * Accepts null, which replaces the NO_SINGLE_VALUE default.
	 */
	public void setSingleValue(FieldSingleValue singleValue) {
		this.singleValue = singleValue;
	}

	public void setStructuralFunction(String structuralFunction) {
		this.structuralFunction = structuralFunction;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setTrueBooleanValue(String trueBooleanValue) {
		this.trueBooleanValue = trueBooleanValue;
	}

	public void setUserMustWaitForGeopositionToLeaveFieldsScreen(boolean userMustWaitForGeopositionToLeaveFieldsScreen) {
		this.userMustWaitForGeopositionToLeaveFieldsScreen = userMustWaitForGeopositionToLeaveFieldsScreen;
	}

	/**
	 * Independent of fakeField; it can hide a fake field created by the constructor.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setWebOpeningMode(String webOpeningMode) {
		this.webOpeningMode = webOpeningMode;
	}

}
