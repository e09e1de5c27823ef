/*
 * Restyled time field built on TTTime that keeps its date state and answer conversion but uses its
 * own layout, buttons and formatting. Constructors build or accept a Field, load system parameters
 * once and turn clearEnabled on by default. createView looks up a picker button, a clear button
 * and a drop-down button; for editable fields the picker and drop-down buttons open a
 * TimePickerDialog whose 12- or 24-hour mode follows whether the system locale is en-US. Each pick
 * or clear notifies listeners, and the overridden updateTimePickerButton paints either a
 * placeholder or the formatted time and toggles the clear and drop-down buttons.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TTTimeNew extends TTTime {

    private ImageButton dropDownButton;
    /**
     * Kept for colour lookups while painting the button.
     */
    private Context context;
    /**
     * Loaded once in the constructor and read on every repaint and dialog creation to choose
     * between 12- and 24-hour formats.
     */
    private SystemParameters systemParameters;

    /**
     * Wraps the name and editable flag in a new Field; the other name-only constructors either
     * force editability on or take a clearEnabled flag.
     */
    public TTTimeNew(String fieldName, boolean fieldEditable, Context context, TaskExecutionManager taskExecutionManager){
        this(new Field(true, fieldName, fieldEditable, 0, "T"), context, taskExecutionManager);
    }

    public TTTimeNew(String fieldName, Context context, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, fieldName, true, 0, "T"), context, taskExecutionManager);
    }

    public TTTimeNew(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        this(field, false, context, taskExecutionManager);
    }

    public TTTimeNew(Field field, boolean forProductionOrder, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.tttime_new, taskExecutionManager);
        this.context = context;
        // Clearing is on by default; the constructor taking a clearEnabled flag replaces this
        // after chaining here.
        clearEnabled = true;
        SystemParametersService service = new SystemParametersService(context);
        systemParameters = service.getSystemParameters();
    }

    public TTTimeNew(String fieldName, Context context, boolean clearEnabled, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, fieldName, true, 0, "T"), context, taskExecutionManager);
        // Assigned after the chained constructor so it replaces the default true.
        this.clearEnabled = clearEnabled;
    }

    /**
     * Calls the one-argument createView rather than TTTime's version, and this class's private
     * inflateComponent, so only ids from the tttime_new layout are looked up.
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
            // Uneditable fields show italic text, no drop-down arrow and the view2 background set
            // to white_1.
            if (!field.isEditable()) {
                timePickerButton.setTypeface(timePickerButton.getTypeface(), Typeface.ITALIC);
                dropDownButton.setVisibility(View.GONE);
                view.findViewById(R.id.view2).setBackgroundColor(activity.getResources().getColor(R.color.white_1));
            }
        }

        return view;
    }

    /**
     * Private to this class, not an override of TTTime's helper; listeners are attached only for
     * editable fields, so taps on an uneditable field do nothing.
     */
    private void inflateComponent(final Activity activity, View view) {
        timePickerButton = (Button) view.findViewById(R.id.ttTimeButton);
        cancelButton = (ImageButton) view.findViewById(R.id.ttTimeClearButton);
        dropDownButton = (ImageButton) view.findViewById(R.id.ttTimeDropDownButton);

        if (field.isEditable()) {
            // One listener shared by the text button and the drop-down arrow, opening the dialog
            // at the stored time or, with no answer, at the current time.
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Calendar cal = Calendar.getInstance();

                    if (date != null) {
                        cal.setTime(date);
                    }

                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);

                    TimePickerDialog timePickerDialog = getTimePickerDialogByInterfaceVersion(activity, hour, minute);

                    timePickerDialog.show();
                }
            };

            dropDownButton.setOnClickListener(onClickListener);
            timePickerButton.setOnClickListener(onClickListener);

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    date = null;
                    // The repaint hides the drop-down once a time exists but never shows it again,
                    // so clearing restores it before the placeholder is painted.
                    dropDownButton.setVisibility(View.VISIBLE);
                    updateTimePicker();
                    notifyValueChangedByUser();
                    notifyValueChanged(true);
                }
            });
        }
    }

    /**
     * Needs both buttons to exist. The clear button shows only when there is a time, the field is
     * editable and clearEnabled is set. With no time the gray placeholder HH:MM is shown;
     * otherwise the time is formatted as HH:mm, or hh:mm a for an en-US system locale, so 14:05
     * becomes 14:05 or, with an English device locale, 02:05 PM.
     */
    @Override
    protected void updateTimePickerButton() {
        if (timePickerButton != null && cancelButton != null) {
            //noinspection ConstantConditions
            cancelButton.setVisibility(date != null && field.isEditable() && clearEnabled
                                               ? View.VISIBLE
                                               : View.GONE);

            if (date == null) {
                timePickerButton.setText("HH:MM");
                timePickerButton.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                if (ValidateUtils.Companion.isEnUsLocale(systemParameters.getLocale())) {
                    sdf = new SimpleDateFormat("hh:mm a");
                }

                dropDownButton.setVisibility(View.GONE);
                timePickerButton.setText(sdf.format(date));
                timePickerButton.setTextColor(ContextCompat.getColor(context, R.color.gray_5));
            }
        }
    }

    /**
     * Builds the dialog with DialogTheme; 24-hour view is used unless the system locale is en-US,
     * matching the format chosen in updateTimePickerButton. A pick stores the time, repaints, and
     * notifies the user-change and value-change listeners.
     */
    private TimePickerDialog getTimePickerDialogByInterfaceVersion(Context context, int hour, int minute) {
        TimePickerDialog timePickerDialog;

        timePickerDialog = new TimePickerDialog(context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                setSelectedTime(selectedHour, selectedMinute);
                notifyValueChangedByUser();
                notifyValueChanged(true);
            }
        }, hour, minute, !ValidateUtils.Companion.isEnUsLocale(systemParameters.getLocale()));
        return timePickerDialog;
    }

}
