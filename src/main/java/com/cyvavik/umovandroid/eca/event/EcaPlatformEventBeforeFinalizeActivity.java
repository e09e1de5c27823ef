package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Runs before an activity is finalized; an error of its connectors is shown to the user.
 */
public class EcaPlatformEventBeforeFinalizeActivity extends EcaPlatformEvent {

    public static final long ID = 100;

    public EcaPlatformEventBeforeFinalizeActivity(EcaFlowBehavior ecaFlowBehavior) {
        super(ecaFlowBehavior);
    }

    @Override
    public long getId() {
        return ID;
    }

    @Override
    public boolean isUseActivityTaskToExecute() {
        return true;
    }
}
