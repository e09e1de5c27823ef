/*
 * Stand-in for the Smartpush push-notification SDK (not served here; the push service itself is
 * not rebuilt). subscribe registers this device under an alias kept in its preferences and reports
 * it as the SDK does, by the local broadcast "action.REGISTRATION_RESULT" with the extra
 * "extra.EXTRA_DEVICE_INFO"; setTag keeps the device's tags in the same preferences. No push
 * message is ever received.
 */
package br.com.smartpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

public class Smartpush {

    private static final String PREFERENCES = "smartpush";

    private Smartpush() {
    }

    public static void subscribe(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String alias = preferences.getString("alias", null);
        if (alias == null) {
            alias = UUID.randomUUID().toString();
            preferences.edit().putString("alias", alias).apply();
        }
        SmartpushDeviceInfo deviceInfo = new SmartpushDeviceInfo();
        deviceInfo.alias = alias;
        Intent intent = new Intent("action.REGISTRATION_RESULT");
        intent.putExtra("extra.EXTRA_DEVICE_INFO", deviceInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void setTag(Context context, String key, boolean value) {
        setTag(context, key, String.valueOf(value));
    }

    public static void setTag(Context context, String key, String value) {
        getPreferences(context).edit().putString("tag." + key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
