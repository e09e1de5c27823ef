package com.cyvavik.umovandroid.model.settingsproperties;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.LoginSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Settings of this build of the app, read from the file assets/settings.json shipped with it:
 * the sync server (ip, port, complement, secure connection), the auth server, the environment,
 * the compilation and partner names, the notification title and icon, the debug menu and the
 * login settings.
 */
public class SettingsProperties {

    static final String SETTINGS_FILE = "settings.json";

    private String ip;
    private int port;
    private String complement;
    private boolean secureConnection;
    private String authUrl;
    private String environment;
    private String compilation;
    private String partnerId;
    private String apkName;
    private String title;
    private String icon;
    private boolean enableDebugMenu;
    private LoginSettings loginSettings;

    public static SettingsProperties load() {
        try (InputStream inputStream = UMovApplication.getInstance().getAssets().open(SETTINGS_FILE)) {
            return new Gson().fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), SettingsProperties.class);
        } catch (IOException e) {
            throw new IllegalStateException("The settings file " + SETTINGS_FILE + " cannot be read", e);
        }
    }

    public String getApkName() {
        return apkName;
    }

    /**
     * Base address of the auth server, for example http://127.0.0.1:18081.
     */
    public String getAuthUrl() {
        return authUrl;
    }

    public String getCompilation() {
        return compilation;
    }

    public String getComplement() {
        return complement;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getIcon() {
        return icon;
    }

    public String getIp() {
        return ip;
    }

    public LoginSettings getLoginSettings() {
        return loginSettings;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public int getPort() {
        return port;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnableDebugMenu() {
        return enableDebugMenu;
    }

    public boolean isSecureConnection() {
        return secureConnection;
    }
}
