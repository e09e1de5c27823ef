package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Runs after an activity was finalized. The activity is already saved, so errors show no dialog and
 * the flow always goes on.
 */
public class EcaPlatformEventAfterFinalizeTask extends EcaPlatformEvent {

    public static final long ID = 101;

    public EcaPlatformEventAfterFinalizeTask(EcaFlowBehavior ecaFlowBehavior) {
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
