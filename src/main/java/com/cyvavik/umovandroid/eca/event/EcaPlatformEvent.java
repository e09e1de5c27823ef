package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * A point of the app where configured ECA events run. Its id is the platform event id of the
 * PLATFORMEVENT rows; the flow behavior goes on once the connectors answered.
 */
public abstract class EcaPlatformEvent {

    private final EcaFlowBehavior ecaFlowBehavior;

    public EcaPlatformEvent(EcaFlowBehavior ecaFlowBehavior) {
        this.ecaFlowBehavior = ecaFlowBehavior;
    }

    public abstract long getId();

    /**
     * True when the events must belong to the current activity task (numericComplement1).
     */
    public abstract boolean isUseActivityTaskToExecute();

    public EcaFlowBehavior getEcaFlowBehavior() {
        return ecaFlowBehavior;
    }
}
