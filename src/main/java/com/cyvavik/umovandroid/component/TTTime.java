/*
 * Holds a time-of-day answer as a Date and shows it on a button that opens a TimePickerDialog,
 * next to an image button that clears it. createView looks up both buttons in the created view,
 * wires their listeners and paints the current value. setAnswer and setAnswerWithoutSectionField
 * change the date from other code and repaint through a helper that moves to the main thread when
 * needed. getAnswer turns the date back into text with the same converter and flag arguments that
 * setAnswer parses with, so an answer can be read and set back. The Parcel part written here
 * carries only clearEnabled.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class TTTime extends TTComponent {

    /**
     * Whether clearing is allowed; this class only saves and restores it, and TTTimeNew reads it
     * to decide whether its clear button shows.
     */
    protected boolean clearEnabled;

    /**
     * Current answer, or null when no time is set; the display uses only hour and minute, and the
     * day part comes from when the time was picked or parsed.
     */
    protected Date date;

    protected Button timePickerButton;

    protected ImageButton cancelButton;

    public TTTime(Field field, int iView, TaskExecutionManager taskExecutionManager) {
        super(field, iView, taskExecutionManager);
    }

    public TTTime(Parcel in) {
        super(in);
        // Must be read at the same point in the parcel where doBackupComponentProperties wrote it;
        // 1 restores true and any other int restores false.
        clearEnabled = in.readInt() == 1;
    }

    private void inflateComponent(final Activity activity, View view) {
        timePickerButton = (Button) view.findViewById(R.id.ttTimePickerButton);
        cancelButton = (ImageButton) view.findViewById(R.id.tttime_cancel);

        // Uneditable fields ignore taps; the dialog opens at the stored time or, with no answer,
        // at the current time, in 12-hour view because of the false last argument.
        timePickerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!field.isEditable()) {
                    return;
                }
                Calendar cal = Calendar.getInstance();

                if (date != null) {
                    cal.setTime(date);
                }

                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        setSelectedTime(selectedHour, selectedMinute);
                    }
                }, hour, minute, false);

                timePickerDialog.show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is cleared here directly, together with the date.
                timePickerButton.setText("");
                date = null;
            }
        });
    }

    /**
     * Writes true as 1 and false as 0, the encoding the Parcel constructor reads back.
     */
    @Override
    protected void doBackupComponentProperties(Parcel out) {
        out.writeInt(clearEnabled ? 1 : 0);
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent componentFromBackup) {
        super.copyPropertiesFromRestauredComponent(componentFromBackup);
        // The cast throws ClassCastException if the backup is not a TTTime; only clearEnabled is
        // copied on top of what the superclass restores.
        TTTime componentToRestaure = (TTTime) componentFromBackup;
        this.clearEnabled = componentToRestaure.clearEnabled;
    }

    /**
     * Wiring happens only once the base class reports the view was created; otherwise the view is
     * returned untouched. For an uneditable field the picker button stops being focusable and the
     * clear button is disabled, while the picker's own listener also checks editability.
     */
    @Override
    public View createView(Activity activity, boolean autoOpenKeyboard) {
        View view = super.createView(activity);

        if (isComponentViewCreated()) {
            inflateComponent(activity, view);
            setFocus(timePickerButton, autoOpenKeyboard);
            updateTimePicker();

            timePickerButton.setFocusable(field.isEditable());
            cancelButton.setEnabled(field.isEditable());
            cancelButton.setFocusable(field.isEditable());
        }

        return view;
    }

    @Override
    public String getAnswer() {
        SectionFieldValuesConverter sectionFieldValuesConverter = new SectionFieldValuesConverter();
        // Formats with the same flag arguments setAnswer parses with, so a value read here can be
        // fed back to setAnswer.
        return validateAnswer(sectionFieldValuesConverter.convertDateToFormatedText(getDate(), false, true));
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    protected Date getDate() {
        return this.date;
    }

    /**
     * Any state, including no time at all, counts as valid.
     */
    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public void refreshContent() {

    }

    /**
     * Parses the text into a Date with the flags getAnswer formats with, then repaints, which may
     * be deferred to the main thread.
     */
    @Override
    public void setAnswer(String answer) {
        this.date = new SectionFieldValuesConverter().convertFormatedTextToDate(answer, false, true);
        updateDatePicker();
    }

    public void setAnswerWithoutSectionField(Date date) {
        this.date = date;
        updateDatePicker();
    }

    /**
     * Keeps the JSON form as the last expression value, then applies the plain string form through
     * setAnswer.
     */
    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) {
        setLastValueSettedByValueExpressions(expressionValue.toJsonString());
        setAnswer(expressionValue.toString());
    }

    /**
     * Starts from the current moment and replaces only hour and minute, so the date keeps today's
     * day and the current seconds; picking 14 and 5 gives today at 14:05 with whatever seconds the
     * clock shows.
     */
    protected void setSelectedTime(int selectedHour, int selectedMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMinute);
        date = calendar.getTime();
        updateTimePickerButton();
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel out) {
        out.writeInt(ComponentBaseType.TIME_BASE_COMPONENT.getType());

    }

    /**
     * View changes must run on the main thread: there the button is repainted at once, from any
     * other thread the repaint is posted to the main looper and runs later.
     */
    protected synchronized void updateDatePicker() {
        Handler uiHandler = new Handler((Looper.getMainLooper()));

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            updateTimePickerButton();
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateTimePickerButton();
                }
            };
            uiHandler.post(runnable);
        }
    }

    /**
     * Same main-thread handling as updateDatePicker; createView and TTTimeNew call this one.
     */
    protected synchronized void updateTimePicker() {
        Handler uiHandler = new Handler((Looper.getMainLooper()));

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            updateTimePickerButton();
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateTimePickerButton();
                }
            };
            uiHandler.post(runnable);
        }
    }

    protected void updateTimePickerButton() {
        // Does nothing before the view exists; when there is no answer the text is cleared.
        if (timePickerButton != null) {
            // The short time style follows the device default locale, so 14:05 shows in that
            // locale's own short form.
            timePickerButton.setText(date != null ? DateFormat.getTimeInstance(DateFormat.SHORT).format(date) : "");
        }
    }
}
