/*
 * Reuses its parent's pre-photo finalization for the share flow. It supplies share-specific texts
 * for the two mandatory-section messages, and its goAhead chains ActionShareDataAsPrint as the
 * next action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;

public class ActionValidadeActivityShareData extends ActionFinalizeActivityTask1PrePhotos {

    public ActionValidadeActivityShareData(Activity activity) {
        super(activity);
    }

    @Override
    protected String getMandatorySectionPart2()
    {
        return getActivity().getResources().getString(R.string.mandatorySectionPart2Share);
    }

    @Override
    protected String getMandatorySectionsPart2()
    {
        return getActivity().getResources().getString(R.string.mandatorySectionsPart2Share);
    }

    @Override
    protected void goAhead()
    {
        getResult().setNextAction(new ActionShareDataAsPrint(getActivity()));
    }
}
