package com.cyvavik.umovandroid.eca.event;

/**
 * Runs the connector of a field; nothing waits for it.
 */
public class EcaByFieldPlatformEvent extends EcaPlatformEvent {

    public static final long ID = 102;

    public EcaByFieldPlatformEvent() {
        super(null);
    }

    @Override
    public long getId() {
        return ID;
    }

    @Override
    public boolean isUseActivityTaskToExecute() {
        return false;
    }
}
