/*
 * Extends the text box with a layout that adds a clear button, a reload-value icon, a reader
 * confirm button and optional increment and decrement buttons. createView binds these views,
 * reuses the parent's editTextSettings and mask handling, then replays the cached answer through
 * setLoadedAnswer. Feature toggles from FeatureToggleService decide whether the keyboard's Next
 * action moves focus and whether a barcode read runs after a permission grant. Fields matched by
 * mustAutomaticallyOpenReadOption click the input method button instead of taking focus.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.input.InputMethodFactory;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.view.lib.ViewController;

/**
 * TTTextbox com novo leiaute.
 * <p>
 * Possui icones para limpar o valor, recarregar o valor e ler codigo de barras.
 */
public class TTTextBoxNew extends TTTextBox {

    private Context context;

    /**
     * The convenience constructors build the Field themselves; the shorter one passes true for
     * lineBreak.
     */
    public TTTextBoxNew(String identifier, boolean editable, int inputMethod, String mask, boolean lineBreak, Context context, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, identifier, editable, inputMethod, mask, lineBreak), context, taskExecutionManager);
    }

    public TTTextBoxNew(String identifier, boolean editable, int inputMethod, String mask, Context context, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, identifier, editable, inputMethod, mask, true), context, taskExecutionManager);
    }

    /**
     * context is stored after construction and later used for the text colour, the feature toggles
     * and as the Activity for barcode reading.
     */
    public TTTextBoxNew(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        this(field, R.layout.tttextbox_new, taskExecutionManager);
        this.context = context;

    }

    /**
     * Lets a subclass pick another layout; context stays null on this path.
     */
    protected TTTextBoxNew(Field field, int layout, TaskExecutionManager taskExecutionManager) {
        super(field, layout, taskExecutionManager);
    }

    /**
     * Works on the stored answer: empty counts as 0, integers step through Long and fields with
     * decimals through Double, then NumberFormatter reformats to the decimal size. For example, an
     * empty integer field becomes "1" before formatting. Results over the length limit are
     * dropped, and parse errors are printed and ignored.
     */
    private void changeValueFromIncrementOrDecrementsButton(boolean increment) {
        try {
            String value = getAnswer();
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            if (increment) {
                if (getField().hasDecimalSize()) {
                    value = String.valueOf(Double.parseDouble(value) + 1);
                } else {
                    value = String.valueOf(Long.parseLong(value) + 1);
                }
            } else {
                if (getField().hasDecimalSize()) {
                    value = String.valueOf(Double.parseDouble(value) - 1);
                } else {
                    value = String.valueOf(Long.parseLong(value) - 1);
                }
            }
            value = new NumberFormatter(value).toString(getSectionField().getDecimalSize(), true, true);
            if (!exceededSize(value)) {
                editText.setText(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureImeOptionsActionNext(Activity activity) {
        if (new FeatureToggleService(activity).getFeatureToggle().isEnableKeyboardImeActionNextOnSectionFields()) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        // Ao pressionar Next do teclado, mover o foco para o próximo elemento
                        View nextView = editText.focusSearch(View.FOCUS_DOWN);
                        // Focus moves only to a following EditText; otherwise focus stays here.
                        // Returning true consumes the action.
                        if (nextView == null) {
                            editText.requestFocus();
                        } else if (nextView instanceof EditText) {
                            nextView.requestFocus();
                        } else {
                            editText.requestFocus();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public View createView(Activity activity, boolean focusable) {
        // Calls the single-argument createView, so TTTextBox's two-argument version and its
        // reading-device focus adjustment do not run here.
        View view = super.createView(activity);

        if (isComponentViewCreated()) {

            editText = view.findViewById(R.id.ttTextBoxEditTextNew);

            configureImeOptionsActionNext(activity);

            reloadValue = ((ImageView) view.findViewById(R.id.reloadValue));
            // A click runs getReloadValueRunnable(), so setReloadValueRunnable must be called
            // first.
            reloadValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReloadValueRunnable().run();
                }
            });

            clearEditTextValueImageButton = view.findViewById(R.id.ttTextBoxNewClearButton);
            uMovReaderConfirmValue = view.findViewById(R.id.uMovReaderConfirmValue);

            manageClearButtonAndReaderConfirmValue();

            editTextSettings(activity, focusable);

            // Runs after editTextSettings, so the length filter and watcher are in place when the
            // cached answer is written.
            setLoadedAnswer();

            setFocus(editText, focusable && !isReadingDeviceInputMethod() ? true : false);

            if (mustShowIncrementAndDecrementButtons()) {
                showIncrementAndDecrementButtons(view);
            }

            // INVISIBLE keeps the button's space while the text is empty; GONE below removes it
            // entirely for read-only fields.
            clearEditTextValueImageButton.setVisibility(TextUtils.isEmpty(editText.getText().toString()) ? View.INVISIBLE : View.VISIBLE);

            if (!field.isEditable()) {
                clearEditTextValueImageButton.setVisibility(View.GONE);
            }

            editText.setTextColor(ContextCompat.getColor(context, R.color.gray_5));

            // Masks are applied once more on the UI thread after the view is built.
            ViewController.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manageFieldMask(getSectionField());
                }
            });

        }
        return view;
    }

    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
        // With the toggle off, no runnable is returned. With it on, the stored context is cast to
        // Activity, so the component must have been created with an Activity.
        if (new FeatureToggleService(context).getFeatureToggle().isEnableScanditAsBarcodeReader()) {
            return new Runnable() {
                @Override
                public void run() {
                    new InputMethodFactory().get((Activity) context, field).read();
                }
            };
        } else {
            return null;
        }
    }

    @Override
    public void setFocus(View view, boolean focusable) {
        // A null view or a non-focusable call does nothing. Read-first fields open the reader
        // through inputMethodButton, if present, instead of taking focus.
        if (view != null && focusable) {
            if (mustAutomaticallyOpenReadOption()) {
                if (inputMethodButton != null) {
                    inputMethodButton.performClick();
                }
            } else {
                super.setFocus(view, focusable);
            }
        }
    }

    private void manageClearButtonAndReaderConfirmValue() {
        if (getSectionField().isEditable()) {
            clearEditTextValueImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        }
    }

    private boolean mustAutomaticallyOpenReadOption() {
        return field.fieldWithSomeBarcodeScannerInputMethodButNoManualInput()
                || field.getInputMethod() == 4;
    }

    private boolean mustShowIncrementAndDecrementButtons() {
        return this.isNumericField()
                && this.getSectionField().getInputMethod() == 3
                && this.getSectionField().isEditable();
    }

    private void showIncrementAndDecrementButtons(View view) {
        LinearLayout incrementAndDecrementButtonsContainer = (LinearLayout) view.findViewById(R.id.incrementAndDecrementButtonsContainer);
        incrementAndDecrementButtonsContainer.setVisibility(View.VISIBLE);

        ImageView incrementButton = (ImageView) incrementAndDecrementButtonsContainer.findViewById(R.id.incrementButton);
        incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeValueFromIncrementOrDecrementsButton(true);
            }
        });

        ImageView decrementButton = (ImageView) incrementAndDecrementButtonsContainer.findViewById(R.id.decrementButton);
        decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeValueFromIncrementOrDecrementsButton(false);
            }
        });
    }
}
