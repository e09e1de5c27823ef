/*
 * Fails any action with a localized message while the system parameters say a sync is still
 * required on the first day of operation; otherwise it returns a default passing result.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * Bloqueia todas as ações ate que ocorra o primeiro sync, conforme definido pelo parâmetro.
 */
public class MustSyncOnFirstDayOperationConstraint implements ActionConstraint {

    private SystemParametersService systemParametersService;

    /**
     * Returns the field if set, else a new service; validate stores the result, so later calls on
     * this instance reuse the first one.
     */
    private SystemParametersService getSystemParametersService(Activity activity) {
        if (systemParametersService != null) {
            return systemParametersService;
        }

        return new SystemParametersService(activity);
    }

    @Override
    public ActionConstraintResult validate(LinkedAction linkedAction) {
        systemParametersService = getSystemParametersService(linkedAction.getActivity());
        if (systemParametersService.mustSyncOnFirstDayOperation(null)) {
            String message = linkedAction.getActivity().getResources().getString(R.string.mandatorySyncMessage);
            return new ActionConstraintResult(false, message);
        }

        return new ActionConstraintResult();
    }

}
