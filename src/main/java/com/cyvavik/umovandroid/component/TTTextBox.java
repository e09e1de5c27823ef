/*
 * Binds a form Field to an EditText: it configures input type, length limit, masks and keyboard
 * behaviour, writes answers from expressions or stored data into the view, and reads the typed
 * text back as a storable answer. Writes go setAnswer → answerValue → updateEditText →
 * setValueOnComponent, which always runs on the main thread. Reads go through getAnswer, which
 * takes the EditText text once componentUpdated is set, then normalises currency and decimal
 * values. Mask rewrites detach the shared EditTextTextWatcher while they change the text and
 * reattach it afterwards. Three flags survive Parcel backup and restore in a fixed order.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.textwatcher.EditTextTextWatcher;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.util.mask.MaskListener;
import com.cyvavik.umovandroid.util.mask.MaskLowercase;
import com.cyvavik.umovandroid.util.mask.MaskUppercase;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.math.BigDecimal;

public class TTTextBox extends TTComponent {

    protected EditText editText;
    protected ImageView reloadValue;
    protected ImageButton clearEditTextValueImageButton;
    protected ImageButton uMovReaderConfirmValue;
    /**
     * Cached answer. getAnswer overwrites it from the EditText only while componentUpdated is
     * true, so it stays the source of truth while a posted write is pending.
     */
    private String answerValue = "";
    /**
     * Stays null until a CPF, CNPJ, phone or monetary/decimal mask matches. onTextChangedMask and
     * clearMonetaryOrDecimalEditText dereference it, so they need a listener to exist.
     */
    private MaskListener maskListener;
    private UMovUtils uMovUtils;
    private InputMethodManager inputMethodManager;
    /**
     * Set by setExpressionValueForEachFieldType and cleared by the next setValueOnComponent, which
     * then bypasses the watcher's beforeTextChanged for that one write.
     */
    private boolean expressionValuePending;
    private EditTextTextWatcher textWatcher;
    /**
     * False only while an expression value is being written. It is exposed through
     * isDoNotifyValueChangedOnTextChanged and restored in a finally block.
     */
    private boolean doNotifyValueChangedOnTextChanged = true;
    private boolean valueChangedByExpressionOrFieldHistorical;
    private boolean mustShowReloadValue;
    private Runnable reloadValueRunnable;

    public TTTextBox(Field field, int layout, TaskExecutionManager taskExecutionManager) {
        super(field, layout, taskExecutionManager);
        Context context = UMovApplication.getInstance().getApplicationContext();
        uMovUtils = new UMovUtils(context);
    }

    /**
     * Keys are limited to digits and punctuation for any matching field, but the formatting
     * listener is created only when the field size is at least 18.
     */
    private void applyMaskCNPJ(Field field) {
        if (field.isApplyCNPJMask() && isAlphaNumericField()) {
            setDigitsAllowedOfEditText("0123456789.-/");
            if (field.getFieldSize() >= 18) {
                maskListener = new MaskListener(MaskListener.CNPJ, editText, false);
            }
        }
    }

    private void applyMaskCPF(Field field) {
        if (field.isApplyCPFMask() && isAlphaNumericField()) {
            setDigitsAllowedOfEditText("0123456789.-/");
            if (field.getFieldSize() >= 14) {
                maskListener = new MaskListener(MaskListener.CPF, editText, false);
            }
        }
    }

    private void applyMaskLowercase(Field field) {
        if (field.isApplyLowercaseMask() && isAlphaNumericField()) {
            // filters[0] is the LengthFilter set in editTextSettings. Keeping only it and
            // replacing the rest stops the array from growing on repeated calls. A lowercase mask
            // therefore replaces an uppercase filter set just before it.
            InputFilter[] filter = editText.getFilters();
            editText.setFilters(new InputFilter[]{filter[0], new MaskLowercase()});
        }
    }

    private void applyMaskPassword() {
        if (field.isApplyPasswordMask()) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void applyMaskPhone(Field field) {
        if (field.isApplyPhoneMask() && isAlphaNumericField()) {
            setDigitsAllowedOfEditText("0123456789-() ");
            maskListener = new MaskListener(MaskListener.PHONE, editText, false);
        }
    }

    private void applyMaskUppercase(Field field) {
        if (field.isApplyUppercaseMask() && isAlphaNumericField()) {
            InputFilter[] filters = editText.getFilters();
            editText.setFilters(new InputFilter[]{filters[0], new MaskUppercase()});
        }
    }

    private void applyMonetaryOrDecimalMask(Field field) {
        if (field.useMonetaryOrDecimalMask()) {
            setDigitsAllowedOfEditText("0123456789");
            maskListener = new MaskListener(editText, field);
        }
    }

    /**
     * The soft keyboard is hidden for the window. The touch listener returns true for every touch,
     * so the EditText's default touch handling never runs: a touch only takes focus and closes the
     * keyboard.
     */
    private void configureEditTextWhenReadingDeviceInputMethod(final Activity activity, boolean focusable) {
        if (isReadingDeviceInputMethod()) {
            if (focusable) {
                if (editText.requestFocus()) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (editText.requestFocus()) {
                        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        uMovUtils.closeKeyboard(editText, inputMethodManager);
                    }
                    return true;
                }
            });
        }
    }

    private void disableEditText() {
        editText.setFocusable(false);
        editText.setTypeface(editText.getTypeface(), Typeface.ITALIC);
        editText.setEnabled(false);
    }

    /**
     * Apply masks 5, 6 and 7 are parsed to BigDecimal through uMovUtils, giving "" when parsing
     * yields null. Other values are rewritten by NumberFormatter to the field's decimal size.
     */
    private String getDecimalStorableFormat(String value) {
        if (field.getApplyMask() != 7 &&
                field.getApplyMask() != 5 &&
                field.getApplyMask() != 6) {
            NumberFormatter numberFormatter = new NumberFormatter(value);
            return numberFormatter.toString(field.getDecimalSize(), false);
        } else {
            BigDecimal bigDecimalValue = uMovUtils.parseToBigDecimal(getField(), value);
            if (bigDecimalValue == null) {
                return "";
            }
            return bigDecimalValue.toString();
        }
    }

    /**
     * Example with the decimal numeric mask, field size 7 and 2 decimals: 7 + (7 − 1) / 3 = 9,
     * plus 2 decimals gives 11, plus 1 because decimals exist and size > 3, giving 12. With no
     * mask, size 5 and 2 decimals give 5 + 2 + 1 = 8.
     */
    private int getNumericFieldMaxLenght(int fieldTextBoxMaxLenght) {
        int textBoxMaxLenght = fieldTextBoxMaxLenght;
        int decimalSize = field.getDecimalSize();
        int fieldSize = field.getFieldSize();
        if (field.useMonetaryOrDecimalMask()) {
            if (field.useMonetaryMask() ||
                    field.isApplyMaskUSCurrency()) {
                textBoxMaxLenght = (getAddLenghtAccordingToMaskCurrencyType() + fieldSize + getAddLenghtAccordingToSize(fieldSize));
                textBoxMaxLenght += (decimalSize);
            } else if (field.useDecimalNumericMask()) {
                textBoxMaxLenght = (fieldSize + getAddLenghtAccordingToSize(fieldSize));
                textBoxMaxLenght += (decimalSize);
            }

            if (decimalSize > 0) {
                if (fieldSize > 3) {
                    textBoxMaxLenght += 1;
                }
            } else if (fieldSize <= 3) {
                textBoxMaxLenght -= 1;
            }
        } else if (field.isNotApplyMask()) {
            if (decimalSize > 0) {
                textBoxMaxLenght = fieldSize + decimalSize + 1;
            }
        }
        return textBoxMaxLenght;
    }

    /**
     * Both callers pass focusable as isCalledByView, so the toggle only happens for focusable,
     * editable fields.
     */
    private void manageInputMode(Activity activity, boolean focusable, boolean isCalledByView) {
        if (isReadingDeviceInputMethod() &&
                !focusable) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        if (focusable && isCalledByView && field.isEditable()) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Escreve a resposta no campo; se o valor veio de uma expressao de valor, o watcher ignora o beforeTextChanged
     */
    private void setValueOnComponent() {
        // The bypass is lifted right after setText, so only this programmatic write skips
        // beforeTextChanged.
        if (expressionValuePending && textWatcher != null) {
            textWatcher.setByPassBeforeTextChanged(true);
        }
        editText.setText(answerValue);
        expressionValuePending = false;
        if (textWatcher != null) {
            textWatcher.setByPassBeforeTextChanged(false);
        }
        // In this case editTextSettings did not attach the watcher. Removing before adding keeps a
        // single registration however often values are written.
        if (isComponentCompatibleWithGoFowardAfterBarcodeReaderAndHasAnswer()) {
            editText.removeTextChangedListener(textWatcher);
            editText.addTextChangedListener(textWatcher);
        }
        // From here on, getAnswer reads the EditText text instead of the cached answerValue.
        componentUpdated = true;
    }

    /**
     * A mascara depende do tamanho da string: com 15 caracteres (ou useMaxLength) usa a de nove digitos;
     * com 14, a de oito.
     */
    public void appyPhoneMaskLenght(String bkgrValueStringMask, boolean useMaxLength) {
        if ((field.isApplyPhoneMask() && !TextUtils.isEmpty(bkgrValueStringMask) && bkgrValueStringMask.length() == 15)
                || (field.isApplyPhoneMask() && useMaxLength)) {
            // The watcher is detached so the mask's own rewrite of the text does not re-enter it.
            // Each pattern has exactly the length tested (15 or 14 characters); other lengths
            // leave the mask unchanged.
            editText.removeTextChangedListener(textWatcher);
            maskListener = new MaskListener("(##) #####-####", editText, false);
            maskListener.onTextChangedMask(bkgrValueStringMask);
            editText.addTextChangedListener(textWatcher);
        } else if (field.isApplyPhoneMask() && !TextUtils.isEmpty(bkgrValueStringMask) && bkgrValueStringMask.length() == 14) {
            editText.removeTextChangedListener(textWatcher);
            maskListener = new MaskListener("(##) ####-####", editText, false);
            maskListener.onTextChangedMask(bkgrValueStringMask);
            editText.addTextChangedListener(textWatcher);
        }
    }

    protected String cleanAnswerCurrencySymbol(String answerValue) {
        // Returns BigDecimal.toString of whatever uMovUtils parses, which drops the currency
        // formatting; unparsable text becomes an empty answer.
        BigDecimal bigDecimalValue = uMovUtils.parseToBigDecimal(getField(), answerValue);
        if (bigDecimalValue == null) {
            return "";
        }
        return bigDecimalValue.toString();
    }

    public void clearMonetaryOrDecimalEditText() {
        editText.removeTextChangedListener(textWatcher);
        maskListener.clearEditText();
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);
        TTTextBox restauredState = (TTTextBox) restauredComponent;
        this.doNotifyValueChangedOnTextChanged = restauredState.doNotifyValueChangedOnTextChanged;
        this.valueChangedByExpressionOrFieldHistorical = restauredState.valueChangedByExpressionOrFieldHistorical;
        this.mustShowReloadValue = restauredState.mustShowReloadValue;
    }

    @Override
    public View createView(Activity activity, boolean focusable) {
        View view = super.createView(activity);
        // Without a created view, nothing is bound and editText stays as it was.
        if (!isComponentViewCreated()) {
            return view;
        }
        editText = (EditText) view.findViewById(R.id.ttTextBoxEditText);
        // Reading-device fields are configured and focused as non-focusable, so no keyboard is
        // requested for them.
        editTextSettings(activity, (focusable && !isReadingDeviceInputMethod()) ? true : false);
        // Pushes any answer set before the view existed into the new EditText.
        updateEditText();
        setFocus(editText, (focusable && !isReadingDeviceInputMethod()) ? true : false);
        return view;
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        // Order and encoding (1 for true, 0 for false) must match the Parcel constructor, which
        // reads the same three ints back.
        dest.writeInt(this.doNotifyValueChangedOnTextChanged ? 1 : 0);
        dest.writeInt(this.valueChangedByExpressionOrFieldHistorical ? 1 : 0);
        dest.writeInt(this.mustShowReloadValue ? 1 : 0);
    }

    protected void editTextSettings(final Activity activity, final boolean focusable) {
        // A fresh watcher is built for each new view, and all add/remove calls in this class use
        // this instance.
        textWatcher = new EditTextTextWatcher(this);
        configureEditTextWhenReadingDeviceInputMethod(activity, focusable);
        if (isAlphaNumericField()) {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        } else if (isNumericField()) {
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setKeyListener(new DigitsKeyListener(true, field.getDecimalSize() > 0));
        }
        // Replaces every filter with the single length filter; the case masks later keep it as
        // element 0.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getTextBoxMaxLenght())});
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Masks are reapplied on every focus change, so each mask method must cope with
                // repeated calls.
                manageFieldMask(getSectionField());
                manageInputMode(activity, focusable, focusable);
            }
        });

        if (!field.isEditable()) {
            disableEditText();
        }
        if (field.fieldWithSomeBarcodeScannerInputMethodButNoManualInput()) {
            disableEditText();
        }
        if (field.isLineBreak()) {
            editText.setSingleLine(true);
        }
        // Go-forward fields that already have an answer get the watcher only after the value is
        // written in setValueOnComponent.
        if (!isComponentCompatibleWithGoFowardAfterBarcodeReaderAndHasAnswer()) {
            editText.addTextChangedListener(textWatcher);
        }
        // Posted to the UI thread so masks and input mode are applied once after this setup
        // returns, not only on focus changes.
        ViewController.getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                manageFieldMask(getSectionField());
                manageInputMode(activity, focusable, focusable);
            }
        });
    }

    /**
     * Utilizado para simbolo monetario
     */
    protected int getAddLenghtAccordingToMaskCurrencyType() {
        // Adds the symbol length for apply masks 5 and 6. Any other value returns -1, which
        // getNumericFieldMaxLenght adds to the total.
        if (5 == field.getApplyMask()) {
            return field.getFormattedCurrencySymbol().length();
        } else if (6 == field.getApplyMask()) {
            return field.getFormattedCurrencySymbol().length();
        }
        return -1;
    }

    @Override
    public String getAnswer() {
        // Before the first write lands, or while a background write is posted, componentUpdated is
        // false and the cached answerValue is used.
        if (editText != null && componentUpdated) {
            answerValue = editText.getText().toString();
        }

        if (editText != null && isNumericField()) {
            if (field.useMonetaryMask()
                    || field.isApplyMaskUSCurrency()) {
                // Currency answers are first reduced to a plain number and may then also pass
                // through getDecimalStorableFormat below.
                answerValue = getCurrencyStorableFormat(answerValue);
            }
        }

        if (isNumericField() && (field.useDecimalNumericMask() ||
                field.getDecimalSize() > 0 ||
                !field.isKeepsLeadingZeros())) {
            answerValue = getDecimalStorableFormat(answerValue);
        }

        return validateAnswer(answerValue);
    }

    /**
     * Adds one separator per full group of three digits: size 7 gives (7 − 1) / 3 = 2 and size 6
     * gives 2. Sizes up to 3 get 1.
     */
    protected int getAddLenghtAccordingToSize(int fieldSize) {
        if (fieldSize > 3) {
            int plusSeparator = (fieldSize - fieldSize % 3) / 3;
            return plusSeparator;
        } else {
            return 1;
        }
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    public ImageButton getClearEditTextValueImageButton() {
        return clearEditTextValueImageButton;
    }

    protected String getCurrencyStorableFormat(String answerValue) {
        return cleanAnswerCurrencySymbol(answerValue);
    }

    @Override
    public String getFormattedResult(String result) {
        // Non-numeric results go through the field's display mask. Numeric ones are reformatted
        // only when leading zeros are not kept and the decimal numeric mask is off; otherwise they
        // are returned as given.
        if (isNumericField()) {
            if (!field.isKeepsLeadingZeros()) {
                if (!field.useDecimalNumericMask()) {
                    result = getFormattedValueFromValueExpression(result);
                }
            }
        } else {
            return MaskListener.applyMask(this.getField(), result);
        }
        return result;
    }

    public MaskListener getMaskListener() {
        return maskListener;
    }

    public ImageView getReloadValue() {
        return reloadValue;
    }

    public Runnable getReloadValueRunnable() {
        return reloadValueRunnable;
    }

    public ImageButton getuMovReaderConfirmValue() {
        return uMovReaderConfirmValue;
    }

    public boolean hasMaskListener() {
        return maskListener != null;
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    protected boolean isAlphaNumericField() {
        // Types A and RA are alphanumeric, while N and RN are numeric (isNumericField). Any other
        // type is neither, so editTextSettings sets no raw input type or key listener for it.
        return super.getSectionField().getFieldType().equals("A") ||
                super.getSectionField().getFieldType().equals("RA") ? true : false;
    }

    public boolean isDoNotifyValueChangedOnTextChanged() {
        return doNotifyValueChangedOnTextChanged;
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    public boolean isMustShowReloadValue() {
        return mustShowReloadValue;
    }

    protected boolean isNumericField() {
        return super.getSectionField().getFieldType().equals("N") ||
                super.getSectionField().getFieldType().equals("RN") ? true : false;
    }

    public boolean isReaderField() {
        return super.getSectionField().getFieldType().equals("RA") ||
                super.getSectionField().getFieldType().equals("RN") ? true : false;
    }

    protected boolean isReadingDeviceInputMethod() {
        return 5 == field.getInputMethod();
    }

    public boolean isValueChangedByExpressionOrFieldHistorical() {
        return valueChangedByExpressionOrFieldHistorical;
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    public void refreshContent() {
    }

    public void setDigitsAllowedOfEditText(String digits) {
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void setMustShowReloadValue(boolean mustShowReloadValue) {
        this.mustShowReloadValue = mustShowReloadValue;
    }

    @Override
    public void setNextFocusTo(int focusId) {
        editText.setNextFocusDownId(focusId);
    }

    public void setReloadValueRunnable(Runnable reloadValueRunnable) {
        this.reloadValueRunnable = reloadValueRunnable;
    }

    public void setValueChangedByExpressionOrFieldHistorical(boolean valueChangedByExpressionOrFieldHistorical) {
        this.valueChangedByExpressionOrFieldHistorical = valueChangedByExpressionOrFieldHistorical;
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.TEXTBOX_BASE_COMPONENT.getType());
    }

    protected boolean exceededSize(String value) {
        // Uses the same limit the LengthFilter is built from.
        return value.length() > getTextBoxMaxLenght();
    }

    protected int getTextBoxMaxLenght() {
        // Non-numeric fields use the raw field size; numeric ones add room for separators,
        // decimals and currency symbols.
        int fieldTextBoxMaxLenght = field.getFieldSize();
        if (isNumericField()) {
            fieldTextBoxMaxLenght = getNumericFieldMaxLenght(fieldTextBoxMaxLenght);
        }
        return fieldTextBoxMaxLenght;
    }

    protected void manageFieldMask(Field field) {
        // Order matters: CPF, CNPJ, phone and monetary/decimal each replace maskListener and the
        // key listener, so the last one that matches wins. Password only changes the
        // transformation method.
        applyMaskPassword();
        applyMaskCPF(field);
        applyMaskCNPJ(field);
        applyMaskPhone(field);
        applyMonetaryOrDecimalMask(field);
        applyMaskUppercase(field);
        applyMaskLowercase(field);
    }

    public void onTextChangedMask(CharSequence s) {
        // Needs a mask listener. The watcher is detached so the mask's rewrite does not re-enter
        // it.
        editText.removeTextChangedListener(textWatcher);
        maskListener.onTextChangedMask(s);
        editText.addTextChangedListener(textWatcher);
    }

    public void onTextChangedMaskCurrency(String s) {
        editText.removeTextChangedListener(textWatcher);
        maskListener.onTextChangedMaskCurrency(s, field);
        editText.addTextChangedListener(textWatcher);
    }

    public void onTextChangedMaskDecimal(String s) {
        editText.removeTextChangedListener(textWatcher);
        maskListener.onTextChangedMaskDecimal(s, field);
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        // Set before validation, so the flag stays true even when the answer is rejected.
        this.valueChangedByExpressionOrFieldHistorical = true;
        String formatedAnswer = AnswerUtils.INSTANCE.formatAnswer(answer);
        // An oversized answer clears both the cache and the EditText before throwing, so no
        // partial value remains.
        if (exceededSize(formatedAnswer)) {
            answerValue = "";
            updateEditText();
            throw new FieldManipulationException(3);
        } else {
            answerValue = formatedAnswer;
            updateEditText();
        }
    }

    /**
     * Troca o valor do componente ignorando as excecoes
     */
    public void setAnswerWithoutSectionField(String answer) {
        // After a size rejection the component is left empty.
        try {
            setAnswer(answer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        // expressionValuePending is consumed by the next setValueOnComponent. The raw JSON is
        // recorded before the value is formatted.
        this.expressionValuePending = true;
        this.setLastValueSettedByValueExpressions(expressionValue.toJsonString());
        this.doNotifyValueChangedOnTextChanged = false;
        try {
            this.setAnswer(getFormattedValueFromValueExpression(expressionValue.toString()));
        } finally {
            this.doNotifyValueChangedOnTextChanged = true;
        }

    }

    /**
     * Re-runs the cached answer through setAnswer so it is size-checked and written into a freshly
     * built EditText. An empty cache leaves the view untouched.
     */
    public void setLoadedAnswer() {
        if (!TextUtils.isEmpty(answerValue)) {
            try {
                setAnswer(answerValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Off the main thread, componentUpdated is cleared and the write is posted, so getAnswer
     * returns answerValue until the EditText actually holds it. Without a view or EditText, only
     * answerValue holds the value.
     */
    protected synchronized void updateEditText() {
        if (super.isComponentViewCreated()) {
            if (editText != null) {
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    setValueOnComponent();
                    return;
                } else {
                    componentUpdated = false;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setValueOnComponent();
                        }
                    });
                }
            }
        }
    }

    public String getFormattedValueFromValueExpression(String valueFormatted) {
        // NumberFormatter is applied only to non-empty values without kept leading zeros, and only
        // when the field has decimals, has a monetary/decimal mask listener, or is numeric with no
        // mask and no decimals. Anything else is returned unchanged.
        return (!TextUtils.isEmpty(valueFormatted) && !field.isKeepsLeadingZeros() &&
                (field.getDecimalSize() > 0 || (hasMaskListener() && maskListener.isUseMonetaryOrDecimalMask())
                        || (isNumericField() && field.isNotApplyMask() && field.getDecimalSize() == 0)))
                ? new NumberFormatter(valueFormatted).toString(field.getDecimalSize(), true, field.isRoundingNumericField())
                : valueFormatted;
    }

    public TTTextBox(Parcel in) {
        // After the base class has read its part, reads the three flags in the order
        // doBackupComponentProperties writes them.
        super(in);
        this.doNotifyValueChangedOnTextChanged = in.readInt() == 1 ? true : false;
        this.valueChangedByExpressionOrFieldHistorical = in.readInt() == 1 ? true : false;
        this.mustShowReloadValue = in.readInt() == 1 ? true : false;
    }

    private boolean isComponentCompatibleWithGoFowardAfterBarcodeReaderAndHasAnswer() {
        return !TextUtils.isEmpty(answerValue) && getSectionField().isComponentCompatibleWithGoFowardAfterBarcodeReader();
    }


}
