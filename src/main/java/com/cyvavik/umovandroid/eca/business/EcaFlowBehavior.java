package com.cyvavik.umovandroid.eca.business;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * An action that goes on once the ECA connectors of its event have answered (or were rejected).
 */
public interface EcaFlowBehavior {

    void doActionFlow(Result result, boolean isReject);

    LinkedAction getAction();
}
