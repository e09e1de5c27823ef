package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.SystemParameters;

import java.util.Date;

/**
 * The maintenance window sent by the server in the system parameters (start and end in the
 * internal date and time format; empty when there is none). It is loaded when the app starts and
 * checked before the task and item actions.
 */
public class DowntimeService extends Service {

    private static Date downtimeStart;
    private static Date downtimeEnd;

    public DowntimeService(Context context) {
        super(context);
    }

    public void loadDowntime() {
        SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();
        DateFormatter dateFormatter = new DateFormatter();
        downtimeStart = TextUtils.isEmpty(systemParameters.getDowntimeStart()) ? null : dateFormatter.convertStringInternalFormatToDateAndTime(systemParameters.getDowntimeStart());
        downtimeEnd = TextUtils.isEmpty(systemParameters.getDowntimeEnd()) ? null : dateFormatter.convertStringInternalFormatToDateAndTime(systemParameters.getDowntimeEnd());
    }

    /**
     * True when the action may run: no window was loaded, or now is outside it (the end is the
     * first moment allowed again).
     */
    public boolean checkDowntime() {
        if (downtimeStart == null || downtimeEnd == null) {
            return true;
        }
        Date now = new Date();
        return now.before(downtimeStart) || !now.before(downtimeEnd);
    }
}
