/*
 * Provides the activity types shown in the task list, each flagged with whether it has tasks, and
 * decorates the task grouping tabs with the type icons. setActivityTypeIconsOnGroupingTasksTab
 * walks the types that have tasks in order and matches the i-th such type to tab i. It loads the
 * icon into that tab's custom view and adds a task count when the type asks for one.
 */
package com.cyvavik.umovandroid.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.dao.ActivityTypeDAO;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;

import java.util.ArrayList;
import java.util.List;

public class ActivityTypeService extends CrudService<ActivityType>{

    /**
     * Used on every tab update to load icons from URLs or the default image.
     */
    private final MultimediaLinksService multimediaLinksService;
    private final TaskService taskService;

    private final ActivityTypeDAO activityTypeDao;

    public ActivityTypeService(Context context) {
        super(new ActivityTypeDAO(context));
        activityTypeDao = (ActivityTypeDAO) getDAO();
        multimediaLinksService = new MultimediaLinksService(context);
        taskService = new TaskService(context);
    }

    /**
     * Keeps, in their retrieved order, only the types whose hasTasks flag was set to true by
     * getActivitiesTypes. That order is the tab order used below.
     */
    private List<ActivityType> getActivitiesTypesWithTasks() {
        List<ActivityType> activitiesTypes = getActivitiesTypes();
        List<ActivityType> activitiesTypesWithTasks = new ArrayList<>();
        for (ActivityType activityType : activitiesTypes) {
            if(activityType.isHasTasks()){
                activitiesTypesWithTasks.add(activityType);
            }
        }
        return activitiesTypesWithTasks;
    }

    /**
     * When the type asks for it, counts the tasks listed for the type and shows the count in the
     * tab, so three tasks display as " (3) ". Otherwise the count view is left as it is.
     */
    private void setCountTasksWhenTaskViewTabType(ActivityType activityType, View layout){
        if(activityType.isShowCountTasksByActivityType() == true) {
            //Pegando a tarefas pelo tipo da atividade
            List<Task> tasksListByActivityType = taskService.getTasksToShowOnActivityTasks(activityType);
            TextView countTasksText = (TextView) layout.findViewById(R.id.countTasksText);
            countTasksText.setVisibility(View.VISIBLE);
            countTasksText.setText(" (" + tasksListByActivityType.size() + ") ");
        }
    }

    /**
     * Loads the types outside the side-menu structural function and sets hasTasks on each with one
     * task query per type, then returns the same list.
     */
    public List<ActivityType> getActivitiesTypes() {
        List<ActivityType> activityTypes = retrieveAllWithoutMenuLateralStructuralFunction().getQueryResult();
        TaskService taskService = new TaskService(getContext());
        for (ActivityType activityType : activityTypes) {
            boolean hasTasks = taskService.hasTasksOnActivityType(activityType.getId());
            activityType.setHasTasks(hasTasks);
        }
        return activityTypes;
    }

    /**
     * Does nothing when activity types are hidden or tasks are shown without tabs. Tab i must
     * exist for every type with tasks, because TabLayout.getTabAt returns null for an index out of
     * range and the call made on it would then throw.
     */
    @SuppressLint("InflateParams")
    public void setActivityTypeIconsOnGroupingTasksTab(SystemParameters systemParameters, TabLayout tabTasks){
        if(systemParameters.isShowActivityType() == false || systemParameters.getTaskExhibitionType() == TasksExhibitionType.WITHOUT_TABS){
            return;
        }

        View layout;
        int typeImageSize = (int)getContext().getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
        List<ActivityType> activitiesTypesWithTasks = getActivitiesTypesWithTasks();
        for(int i = 0; i < activitiesTypesWithTasks.size(); i++) {
            //Identificando o tipo
            ActivityType currentActivityType = activitiesTypesWithTasks.get(i);
            if(!currentActivityType.isHasTasks()){
                continue;
            }
            // An existing custom view is reused, so repeated calls refresh the same layout instead
            // of inflating a new one.
            if(tabTasks.getTabAt(i).getCustomView() == null) {
                layout = LayoutInflater.from(getContext()).inflate(R.layout.activity_type_tab, null);
                tabTasks.getTabAt(i).setCustomView(layout);
            }
            else{
                layout = tabTasks.getTabAt(i).getCustomView();
            }
            ImageView typeIconHeader = layout.findViewById(R.id.activityTypeIcon);
            boolean showDefaultImageWhenTheUploadedImageFails = false;
            multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlActivityTypeImageDefault(),
                                                               currentActivityType.getUrlIconDownload(),
                                                               typeIconHeader,
                                                               showDefaultImageWhenTheUploadedImageFails,
                                                               0,
                                                               typeImageSize,
                                                               typeImageSize);
            setCountTasksWhenTaskViewTabType(activitiesTypesWithTasks.get(i), layout);
        }

    }

    public DataResult<ActivityType> retrieveAllActivityTypeFromTask(String identifierTask) {
        return activityTypeDao.retrieveAllActivityTypeFromTask(identifierTask);
    }

    public DataResult<ActivityType> retrieveAllActivityTypesHasRouting() {
        return activityTypeDao.retrieveAllActivityTypesHasRouting();
    }

    public DataResult<ActivityType> retrieveAllWithoutMenuLateralStructuralFunction() {
        return activityTypeDao.retrieveAllWithoutMenuLateralStructuralFunction();
    }

    public boolean thereAreActivitiesTypesWithTraveledDistance() {
        return activityTypeDao.thereAreActivitiesTypesWithTraveledDistance();
    }
}
