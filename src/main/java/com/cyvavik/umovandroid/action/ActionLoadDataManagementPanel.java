/*
 * An authorization code is fetched for the management panel and, if one is present, a panel URL is
 * built and loaded into the ActivityManagementPanel. The code is stored in a field by doAction and
 * read later when the URL is built on the UI thread. A null or empty code only sets a failure
 * message on the result.
 */
package com.cyvavik.umovandroid.action;

import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ManagementPanelService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityManagementPanel;

public class ActionLoadDataManagementPanel extends LinkedAction {
    /**
     * This field is assigned in doAction before the UI-thread Runnable that builds the URL is
     * posted, and that Runnable reads it.
     */
    private String authorizationCodeForManagementPanelModule;
    private final ManagementPanelService managementPanelService = new ManagementPanelService(getActivity());
    /**
     * System parameters are read once, at construction, and the base panel URL comes from them.
     */
    private final SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
    private final AgentService agentService = new AgentService(getActivity());
    private final LanguageService languageService = new LanguageService(getActivity());

    public ActionLoadDataManagementPanel(ActivityManagementPanel activityManagementPanel) {
        super(activityManagementPanel);
    }

    @Override
    public void doAction() {
        authorizationCodeForManagementPanelModule = managementPanelService.getAuthorizationCodeForManagementPanelModule();

        // TextUtils.isEmpty treats both null and "" as a missing code.
        if (TextUtils.isEmpty(authorizationCodeForManagementPanelModule)) {
            getResult().setMessage(getActivity().getResources().getString(R.string.managementPanelAccessFail));
        } else {
            loadManagementPanelUrl();
        }
    }

    /**
     * Method to get url of management panel
     * @return URL of management panel
     */
    private String getManagementPanelURL() {
        // The result has the shape base + "/dashboard?authorization=" + code + "&lang=" + locale +
        // "&client=" + workspace. For example, base B, code C, locale L and workspace W give
        // B/dashboard?authorization=C&lang=L&client=W.
        final String language = languageService.convertLocaleToAcceptedManagementPanelLocale(languageService.getCurrentLocale());

        return new StringBuilder(systemParameters.getManagementPanelUrl())
                .append("/dashboard")
                .append("?authorization=").append(authorizationCodeForManagementPanelModule)
                .append("&lang=").append(language)
                .append("&client=").append(agentService.getCurrentAgent().getWorkspace())
                .toString();
    }

    private void loadManagementPanelUrl() {
        // Both the URL and the call into the activity run inside the Runnable on the UI thread.
        // The cast holds because the constructor accepts only an ActivityManagementPanel.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ActivityManagementPanel) getActivity()).loadManagementPanel(getManagementPanelURL());
            }
        });
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
