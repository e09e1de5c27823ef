/*
 * Opens the management panel either in an in-app activity, when the webview toggle is on, or in a
 * Chrome Custom Tab. The Custom Tab path first fetches an authorization code and reports a failure
 * message when the code is empty. Otherwise it builds the panel URL from system parameters, locale
 * and workspace, initializes the tab, and posts its launch to the main looper. The webview path
 * only sets an intent on the result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ManagementPanelService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityManagementPanel;

public class ActionShowManagementPanel extends LinkedAction {

    private final LanguageService languageService;
    private final FeatureToggle featureToggle;
    private final ManagementPanelService managementPanelService;
    private final SystemParameters systemParameters;
    private final AgentService agentService;

    /**
     * Set by showManagementPanelByChromeCustomTabs before getManagementPanelURL reads it, so the
     * URL must be built only after the fetch.
     */
    private String authorizationCodeForManagementPanelModule;

    public ActionShowManagementPanel(Activity activity) {
        super(activity);
        addConstraint(new DowntimeConstraint(getActivity()));
        managementPanelService = new ManagementPanelService(getActivity());
        systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        agentService = new AgentService(getActivity());
        featureToggle = new FeatureToggleService(activity).getFeatureToggle();
        languageService = new LanguageService(getActivity());
    }

    @Override
    public void doAction() {
        if(featureToggle.isEnableLoadManagementPanelByWebview()) {
            showManagementPanelByWebview();
        } else {
            showManagementPanelByChromeCustomTabs();
        }

    }

    /**
     * Produces "<base>/dashboard?authorization=<code>&lang=<locale>&client=<workspace>". The
     * values are appended raw, without URL encoding.
     */
    private String getManagementPanelURL() {
        return new StringBuilder(systemParameters.getManagementPanelUrl())
                .append("/dashboard")
                .append("?authorization=")
                .append(authorizationCodeForManagementPanelModule)
                .append("&lang=")
                .append(languageService.convertLocaleToAcceptedManagementPanelLocale(languageService.getCurrentLocale()))
                .append("&client=")
                .append(agentService.getCurrentAgent().getWorkspace())
                .toString();
    }

    private void showManagementPanelByChromeCustomTabs() {
        authorizationCodeForManagementPanelModule = managementPanelService.getAuthorizationCodeForManagementPanelModule();
        // TextUtils.isEmpty is true for both null and "", so either case shows the failure
        // message.
        if (TextUtils.isEmpty(authorizationCodeForManagementPanelModule)) {
            getResult().setMessage(getActivity().getResources().getString(R.string.managementPanelAccessFail));
        } else {
            TTChromeCustomTab tabChromeCustom = new TTChromeCustomTab(getActivity(), getManagementPanelURL());
            tabChromeCustom.initialize();
            // The tab is initialized on the calling thread, but its launch is posted to the main
            // looper, so it opens on the UI thread whatever thread ran doAction.
            new Handler(Looper.getMainLooper()).post(runChromeCustomTab(tabChromeCustom));
        }
    }
    private void showManagementPanelByWebview() {
        Intent intent = new Intent(getActivity(), ActivityManagementPanel.class);
        getResult().setIntent(intent);
    }

    private Runnable runChromeCustomTab(final TTChromeCustomTab chromeCustomTab) {
        return new Runnable() {
            @Override
            public void run() {
                chromeCustomTab.run();
            }
        };
    }

    /**
     * Opening the panel has nothing to revert or persist, so both hooks are empty.
     */
    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
