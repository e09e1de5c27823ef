package com.cyvavik.umovandroid.eca.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvavik.umovandroid.eca.ActivityLocalTaskSynchronizer;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

/**
 * Demo special case: after finalizing the invoice printing activity (alternative id IMPRESSAO_NF),
 * the invoice URL left by the local task in ActivityLocalTaskSynchronizer is opened to be printed,
 * instead of running configured events.
 */
public class EcaSevenBoysDistribuidoraMaisNfeDemo {

    private static final String ATIVIDADE_IMPRESSAO_NF = "IMPRESSAO_NF";

    private final Activity activity;

    public EcaSevenBoysDistribuidoraMaisNfeDemo(Activity activity) {
        this.activity = activity;
    }

    public boolean isAtividadeImpressaoNF(long ecaPlatformEventId, ActivityTask activityTask) {
        return ecaPlatformEventId == EcaPlatformEventAfterFinalizeTask.ID && activityTask != null
                && ATIVIDADE_IMPRESSAO_NF.equalsIgnoreCase(activityTask.getAlternativeId());
    }

    /**
     * Without a URL nothing is opened; the flow goes on either way.
     */
    public void fluxoObtencaoUrlNotaFiscalEImpressao(EcaFlowBehavior ecaFlowBehavior, Activity activity, Task task, ActivityTask activityTask) {
        ActivityLocalTaskSynchronizer synchronizer = ActivityLocalTaskSynchronizer.getInstance();
        String urlNotaFiscal = synchronizer.getResult();
        synchronizer.setResult(null);
        if (!TextUtils.isEmpty(urlNotaFiscal)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlNotaFiscal)));
        }
        if (ecaFlowBehavior != null) {
            ecaFlowBehavior.doActionFlow(null, false);
        }
    }
}
