/*
 * Wraps the Smartpush push library behind a lazily created singleton that keeps the device alias.
 * registerSmartPushBroadcastReceiver listens on the local broadcast manager for the registration
 * result. The receiver must be registered before that result is broadcast, or the alias is never
 * stored. On a result, the receiver saves the alias and sends the tags for the current agent.
 * SyncHeaderService reads the alias into every sync header, so it stays null until a registration
 * result has been received.
 */
package com.cyvavik.umovandroid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.smartpush.Smartpush;
import br.com.smartpush.SmartpushDeviceInfo;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

public class SmartPushService {

    private static SmartPushService instance;
    private String deviceAlias;

    private SmartPushService() {

    }

    public static SmartPushService getInstance() {
        if (instance == null) {
            instance = new SmartPushService();
        }
        return instance;
    }

    /**
     * Only the "action.REGISTRATION_RESULT" action is handled. A missing device-info extra is
     * ignored, and any exception is printed rather than thrown back to the broadcast caller.
     */
    private final BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.REGISTRATION_RESULT".equals(intent.getAction())) {
                try {
                    SmartpushDeviceInfo deviceInfo = intent.getParcelableExtra("extra.EXTRA_DEVICE_INFO");
                    if (deviceInfo != null) {
                        Log.i("uMov", "** Device registrado no Smartpush com o seguinte alias: " + deviceInfo.alias);
                        setDeviceAlias(deviceInfo.alias);
                        setTags(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Tags are sent only for an agent with a positive central id. The workspace tag takes the
     * second element of getLoginAndWorkspace. The receiveNotifications tag mirrors the push
     * setting in the system parameters.
     */
    private void setTags(Context context) {
        SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();
        SettingsProperties settingsProperties = new SettingsPropertiesService(context).getSettingsProperties();
        Agent agent = new AgentService(context).getCurrentAgent();

        if (agent.getCentralId() > 0) {
            try {
                Smartpush.setTag(context, "receiveNotifications", systemParameters.isEnablePushNotification());
                Smartpush.setTag(context, "workspace", agent.getLoginAndWorkspace()[1]);
                Smartpush.setTag(context, "agentId", String.valueOf(agent.getCentralId()));
                Smartpush.setTag(context, "environment", settingsProperties.getEnvironment());
                Log.i("uMov", String.format("** Tags do Smartpush -> Recebe Push: %s, Ambiente: %s, ID do Agente: %s, Environment: %s **", systemParameters.isEnablePushNotification(), agent.getLoginAndWorkspace()[1], agent.getCentralId(), settingsProperties.getEnvironment()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the Smartpush subscription. Failures are printed and swallowed, so the caller gets no
     * signal that subscribing failed.
     */
    public void enableSmartPush(Context context) {
        try {
            Smartpush.subscribe(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns notifications off only through the receiveNotifications tag. The subscription and the
     * stored alias are left in place.
     */
    void stopReceivePushNotification(Context context) {
        try {
            Smartpush.setTag(context, "receiveNotifications", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void registerSmartPushBroadcastReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(registrationReceiver, new IntentFilter("action.REGISTRATION_RESULT"));
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

}
