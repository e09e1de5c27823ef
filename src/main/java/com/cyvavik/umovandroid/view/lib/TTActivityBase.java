package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * What every screen of the app offers, whether it is a TTActivity or a TTActionBarActivity.
 */
public interface TTActivityBase {

    void clearEcaExecution();

    void executeActionFlowAfterBackFromConnectorApplication(boolean executeActionFlowAfterBackFromConnectorApplication);

    Activity getActivity();

    Handler getHandler();

    UMovApplication getUMovApplication();

    boolean isExecuteActionFlowAfterBackFromConnectorApplication();

    boolean mustFinishWhenStartAnotherActivity();

    /**
     * The screen's own creation, called by the application from the sealed onCreate.
     */
    void onCreateBusiness(Bundle savedInstanceState);

    void setEcaFlowBehavior(EcaFlowBehavior ecaFlowBehavior);
}
