package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.util.UMovUtils;

/**
 * Releases local data: all of it when the user changes, the workspace data only on logoff, and the
 * records of a consultation interrupted by the closing of the app.
 */
public class ClearDataService extends Service {

    public ClearDataService(Context context) {
        super(context);
    }

    /**
     * Tables, cached values and media files of this device go, including the agent, the parameters
     * and the data not sent yet.
     */
    public void releaseForClearData() {
        TaskExecutionManager.clearExecution();
        DataBaseManager.getInstance(getContext()).deleteTablesContentOnDataReset(true);
        releaseCaches();
        SyncCounterAndVerbasService.getInstance().clear();

        new ImageService(getContext()).deleteAllImageFiles();
        new VideoService(getContext()).deleteAllVideoFiles();
        new PicassoService(getContext()).clearImageDiskCache();
        new UMovUtils(getContext()).deleteUMovDirectory(getContext());
    }

    /**
     * The workspace data goes; the agent, the parameters and the data waiting to be sent stay. The
     * next sync brings the whole workspace again and the next start shows the login screen.
     */
    public void releaseForLogoff() {
        TaskExecutionManager.clearExecution();
        DataBaseManager.getInstance(getContext()).deleteTablesContentOnDataReset(false);
        releaseCaches();
        SyncCounterAndVerbasService.getInstance().setVerbas(0);
        AgentService.setAgentLogged(false);

        MobileParametersService mobileParametersService = new MobileParametersService(getContext());
        MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
        mobileParameters.setUserLoggedOut(true);
        mobileParametersService.update(mobileParameters);
    }

    private void releaseCaches() {
        SystemParametersService.releaseInstanceSystemParameters();
        new CustomThemeService(getContext()).setCustomTheme(null);
        new LanguageService(getContext()).deleteAll();
    }

    /**
     * A consultation keeps no answers: when the app was closed inside a consultation section, the
     * activity historical of that execution and its field historicals are deleted.
     */
    public void deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        Section currentSection = taskExecutionManager.getCurrentSection();
        ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();
        if (currentSection != null && currentSection.isConsultationSection() && currentActivityHistorical != null) {
            new ActivityHistoricalService(getContext()).deleteActivityHistoricalAndChildren(currentActivityHistorical);
            TaskExecutionManager.clearExecution();
        }
    }
}
