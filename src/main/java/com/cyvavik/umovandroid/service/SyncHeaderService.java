/*
 * Assembles the SyncHeader sent with each sync package. It fills shared defaults: the time, the
 * counters from SyncCounterAndVerbasService, the package size, the device and battery data, the
 * partner and compilation settings, and the push alias. It then adds either login and password or
 * an SSO token. createHeader with only a package number and a send flag picks the form from the
 * current agent, and the other two overloads build one form directly. Settings and system
 * parameters come through the ServiceProvider, and the device data through PhoneParametersService.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.UMovUtils;

public class SyncHeaderService extends Service {

    private PhoneParametersService phoneParametersService;

    public SyncHeaderService(Context context) {
        super(context);
        phoneParametersService = new PhoneParametersService(context);
    }

    private SyncHeader createHeaderWithDefaultValues() {
        SystemParameters systemParameters = getServiceProvider().getService(SystemParametersService.class).getSystemParameters();
        SettingsProperties settingsProperties = getServiceProvider().getService(SettingsPropertiesService.class).getSettingsProperties();

        SyncHeader syncHeader = new SyncHeader();
        syncHeader.setDateAndTime(UMovUtils.getCurrentTime());
        syncHeader.setVerbas(SyncCounterAndVerbasService.getInstance().getVerbas());
        syncHeader.setPackageSize(getSizePackageSyncByContext(systemParameters));
        syncHeader.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
        syncHeader.setDataCompressionEnable(systemParameters.isDataCompressionEnable());
        syncHeader.setDeviceId(phoneParametersService.getDeviceId());
        // Device-id validation is requested on every header built here.
        syncHeader.setMustValidateDeviceId(true);
        syncHeader.setPartnerId(settingsProperties.getPartnerId());
        syncHeader.setCompilationName(settingsProperties.getCompilation());
        syncHeader.setBatteryLevel(phoneParametersService.retrievePhoneBateryLevel());
        // The alias is null until SmartPushService has received a registration result.
        syncHeader.setPushDeviceAlias(SmartPushService.getInstance().getDeviceAlias());

        return syncHeader;
    }

    /**
     * With no current agent, login, password and token are all empty strings, so the password form
     * is built with empty credentials. A non-empty token wins over login and password.
     */
    public SyncHeader createHeader(int packageNumber, boolean mustSendData) {
        AgentService agentService = getServiceProvider().getService(AgentService.class);
        Agent agent = agentService.getCurrentAgent();
        String login = agent == null ? "" : agent.getLogin();
        String password = agent == null ? "" : agent.getPassword();
        String tokenSSO = agent == null ? "" : agent.getToken();
        if (isAuthenticationByToken(tokenSSO)) {
            return createHeader(packageNumber, tokenSSO, mustSendData);
        } else {
            return createHeader(packageNumber, login, password, mustSendData);
        }
    }

    /**
     * On a low-profile device the configured size is halved with integer division: 100 becomes 50,
     * and 101 also becomes 50.
     */
    protected int getSizePackageSyncByContext(SystemParameters systemParameters) {
        int sizePackageSync = systemParameters.getSizePackageSync();
        return phoneParametersService.isLowProfile() ? (sizePackageSync / 2) : sizePackageSync;
    }

    /**
     * Password form: the SSO token is set to an empty string, and the package number is stored in
     * the stat field.
     */
    public SyncHeader createHeader(int packageNumber, String login, String password, boolean mustSendData) {
        SyncHeader syncHeader = createHeaderWithDefaultValues();
        syncHeader.setLogin(login);
        syncHeader.setPassword(password);
        syncHeader.setStat(packageNumber);
        syncHeader.setSyncMustSendData(mustSendData);
        syncHeader.setSsoToken("");

        return syncHeader;
    }

    /**
     * Token form: login and password are blanked, so only the SSO token identifies the agent.
     */
    public SyncHeader createHeader(int packageNumber, String tokenSSO, boolean mustSendData) {
        SyncHeader syncHeader = createHeaderWithDefaultValues();
        syncHeader.setLogin("");
        syncHeader.setPassword("");
        syncHeader.setStat(packageNumber);
        syncHeader.setSyncMustSendData(mustSendData);
        syncHeader.setSsoToken(tokenSSO);

        return syncHeader;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an agent with a null token falls back
     * to login and password.
     */
    private boolean isAuthenticationByToken(String tokenSSO) {
        return !TextUtils.isEmpty(tokenSSO);
    }

}
