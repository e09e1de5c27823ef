/*
 * Fails an action with a localized message when the installed app version is older than the
 * minimal version in the system parameters. validate fetches both version strings through lazily
 * obtained services, and getResult turns the comparison into a result. Any exception along the way
 * lets the action through.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * Validação de: versão mínima suportada
 *
 */
public class CheckIfVersionIsSupportedConstraint implements ActionConstraint {
    /**
     * Both services are kept in these fields once validate has fetched them, so later calls on
     * this instance reuse them; the protected getters can be overridden to supply others.
     */
    private PhoneParametersService phoneParametersService;
    private SystemParametersService systemParametersService;

    public CheckIfVersionIsSupportedConstraint() { }

    private ActionConstraintResult getResult(String minimalVersionSupported,
                                             String currentInstalledVersion,
                                             Activity activity) {
        if (verifyIfCurrentVersionIsNotSupported(minimalVersionSupported, currentInstalledVersion)) {
            String message = activity.getResources().getString(R.string.minimalVersionSupportedMessage);
            return new ActionConstraintResult(false, message);
        }
        return new ActionConstraintResult(true);
    }

    private boolean verifyIfCurrentVersionIsNotSupported(String minimalVersionSupported,
                                                         String currentInstalledVersion) {
        // Versions compare part by part as whole numbers, so "1.2" against a minimum of "1.10" is not
        // supported. A part Integer.parseInt rejects, such as "2-beta", throws. validate catches
        // that and lets the action through.
        String[] minimalParts = minimalVersionSupported.split("\\.");
        String[] currentParts = currentInstalledVersion.split("\\.");

        // The shorter version is padded with zero parts, and the first differing part decides.
        // Example: minimum "2.1" against installed "2.0.5" differs at the second part, where 0 <
        // 1, so it is not supported. Installed "2.1.0" equals "2.1" once padded, so it is
        // supported.
        for (int i = 0; i < Math.max(minimalParts.length, currentParts.length); i++) {
            int minimalPart = i < minimalParts.length ? Integer.parseInt(minimalParts[i].trim()) : 0;
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0;
            if (currentPart != minimalPart) {
                return (currentPart < minimalPart);
            }
        }

        return false;
    }

    protected PhoneParametersService getPhoneParametersService(Activity activity) {
        if (phoneParametersService != null) {
            return phoneParametersService;
        }

        // The new service is not stored here; validate assigns it to the field.
        return new PhoneParametersService(activity);
    }

    protected SystemParametersService getSystemParametersService(Activity activity) {
        if (systemParametersService != null) {
            return systemParametersService;
        }

        return new SystemParametersService(activity);
    }

	@Override
	public ActionConstraintResult validate(LinkedAction action) {
        try {
            systemParametersService = getSystemParametersService(action.getActivity());
            phoneParametersService = getPhoneParametersService(action.getActivity());

            String minimalVersionSupported = systemParametersService.getSystemParameters().getMinimalVersionSupported();
            String currentInstalledVersion = phoneParametersService.getCurrentVersionInstalled(action.getActivity());

            return getResult(minimalVersionSupported, currentInstalledVersion, action.getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ActionConstraintResult(true);
        }
    }
}
