/*
 * Lists the tasks of one tab. loadTasks asks TaskService for the tasks of activityType, keeps only
 * routed ones while the web router filter is on, sets the empty and route-filter notices, hides
 * the activities strip and rebuilds the sectioned adapter. The host sets the activity type and tab
 * fields before the view exists. When the page becomes visible, it registers with the host and
 * makes its type current in TaskExecutionManager, reloading if the search must be cleared.
 * Loading, section building and chat status updates all share the tasks list.
 */
package com.cyvavik.umovandroid.fragment.materialdesign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionAddNewLocationOrNewTask;
import com.cyvavik.umovandroid.action.ActionExecuteTask;
import com.cyvavik.umovandroid.component.materialdesign.ActivitiesTasksHorizontalScrollView;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.ExpandableVerticalTaskSection;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * One page of the task list: the tasks of an activity type (or of every type without tabs), in
 * expandable sections by the task grouping. A routing of the web router narrows the list. Tapping
 * a task shows its activities in the strip below the list.
 */
public class TaskFragment extends Fragment implements FragmentInterface {

	private static final int FRAGMENT_TYPE_TASK = 0;

	/**
	 * Set by setActivityTasks, or taken from the host activity in onCreate when still null. The
	 * cast there throws if the host is not an ActivityTasks.
	 */
	private ActivityTasks activityTasks;
	private int tabIndex;
	private String tabDescription;
	/**
	 * May be null. It is then passed as is to TaskService and to every section.
	 */
	private ActivityType activityType;

	private RecyclerView recyclerViewTasks;
	private SectionedRecyclerViewAdapter sectionAdapter;
	private TextView noTasks;
	private View routeFilterDescription;
	private View taskActivitiesLayout;
	private TextView taskActivitiesTaskDescription;
	private ActivitiesTasksHorizontalScrollView activitiesTasksHorizontalScrollView;
	/**
	 * Starts empty so updateChatMessageStatusOnTaskList can loop before the first load. Each load
	 * replaces the list object instead of filling it.
	 */
	private List<Task> tasks = new ArrayList<Task>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (activityTasks == null) {
			activityTasks = (ActivityTasks) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tasks_md, container, false);
		recyclerViewTasks = view.findViewById(R.id.recyclerViewTasks);
		recyclerViewTasks.setLayoutManager(new LinearLayoutManager(getActivity()));
		noTasks = view.findViewById(R.id.noTasks);
		routeFilterDescription = view.findViewById(R.id.routeFilterDescription);
		taskActivitiesLayout = view.findViewById(R.id.taskActivitiesLayout);
		taskActivitiesTaskDescription = view.findViewById(R.id.taskActivitiesTaskDescription);
		activitiesTasksHorizontalScrollView = view.findViewById(R.id.activitiesTasksHorizontalScrollView);
		configureAddButton((FloatingActionButton) view.findViewById(R.id.addNewLocationOrTask));
		// Runs last because loadTasks uses the views looked up above, and any of them still null
		// would throw.
		loadTasks();
		return view;
	}

	private void configureAddButton(FloatingActionButton addButton) {
		// Read once per view. The click listener keeps this same object, so a later change of
		// parameters reaches the action only after the view is rebuilt.
		final SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		// Any one of the three grants is enough to show the button.
		boolean canAdd = systemParameters.canCreateLocation() || systemParameters.canCreateTask()
				|| new FeatureToggleService(getActivity()).getFeatureToggle().isEnableTaskCreationAccordingToTheAgent();
		addButton.setVisibility(canAdd ? View.VISIBLE : View.GONE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ActionAddNewLocationOrNewTask(getActivity(), systemParameters).execute();
			}
		});
	}

	/**
	 * The page becomes the one the search and the task selection act on.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && activityTasks != null) {
			// Kept before being replaced so the old and new types can be compared below.
			ActivityType previousActivityType = TaskExecutionManager.getInstance().getCurrentActivityType();
			TaskExecutionManager.getInstance().setCurrentActivityType(activityType);
			activityTasks.setTaskFragmentForItemsAndTasksSearchManagerMD(this);
			if (tabDescription != null) {
				activityTasks.setActivityTypeDescription(tabDescription);
			}
			// recyclerViewTasks is null until onCreateView. A page made visible before its view
			// exists skips this reload and loads in onCreateView instead.
			if (TaskExecutionManager.clearSearchWhenChangeActivityType(activityType, previousActivityType) && recyclerViewTasks != null) {
				loadTasks();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menuExpandAllTasks || itemId == R.id.menuCollapseAllTasks) {
			// The flag and the expanded state live on the companion, not on this page, so they
			// hold for every section. The adapter is then redrawn with them.
			ExpandOrCollapseAllTasksModel.Companion.setAdjustExpandOrCollapseByMenu(true);
			ExpandOrCollapseAllTasksModel.Companion.setExpanded(itemId == R.id.menuExpandAllTasks);
			if (sectionAdapter != null) {
				sectionAdapter.notifyDataSetChanged();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadTasks() {
		// Reloaded whole on every call, including after a search clear or a route unmarking.
		tasks = new TaskService(getActivity()).getTasksToShowOnActivityTasks(activityType);
		if (WebRouterManager.getInstance().isFilterTaskRoutingByRadiusOrCurrentDate()) {
			tasks = filterRoutedTasks(tasks);
			routeFilterDescription.setVisibility(View.VISIBLE);
		} else {
			routeFilterDescription.setVisibility(View.GONE);
		}
		noTasks.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
		// Hidden on each load, since the task whose activities it showed may no longer be listed.
		taskActivitiesLayout.setVisibility(View.GONE);
		showTasksBySections();
	}

	/**
	 * Only the tasks handed to the last routing of the web router.
	 */
	private List<Task> filterRoutedTasks(List<Task> tasks) {
		// A set keeps each lookup in the loop below fast and merges a task id routed twice.
		Set<Long> routedTasksIds = new HashSet<Long>();
		String webRouterData = TaskExecutionManager.getInstance().getWebRouterData();
		// With no router data the set stays empty and the filter drops every task, so the no-tasks
		// notice shows.
		if (!TextUtils.isEmpty(webRouterData)) {
			// Expects an object whose "schedules" array holds objects with a numeric "taskId";
			// another shape throws from Gson. For {"schedules":[{"taskId":9},{"taskId":5}]}, tasks
			// 5 and 9 stay, in the order of the task list.
			JsonArray schedules = JsonParser.parseString(webRouterData).getAsJsonObject().getAsJsonArray("schedules");
			for (JsonElement schedule : schedules) {
				routedTasksIds.add(schedule.getAsJsonObject().get("taskId").getAsLong());
			}
		}
		List<Task> routedTasks = new ArrayList<Task>();
		for (Task task : tasks) {
			if (routedTasksIds.contains(task.getId())) {
				routedTasks.add(task);
			}
		}
		return routedTasks;
	}

	/**
	 * One section for each task grouping, in the order the tasks come; tasks without grouping make
	 * a section without header.
	 */
	private void showTasksBySections() {
		// Keeps groupings in the order first seen. Groupings A, empty, A, B give section A with
		// two tasks, then the headerless one, then B.
		Map<String, List<Task>> tasksByGrouping = new LinkedHashMap<String, List<Task>>();
		for (Task task : tasks) {
			// Empty text becomes null so that "" and null share one section. The map accepts a
			// null key.
			String grouping = TextUtils.isEmpty(task.getGrouping()) ? null : task.getGrouping();
			List<Task> groupingTasks = tasksByGrouping.get(grouping);
			if (groupingTasks == null) {
				groupingTasks = new ArrayList<Task>();
				tasksByGrouping.put(grouping, groupingTasks);
			}
			groupingTasks.add(task);
		}
		// Built anew on every load. This field holds the adapter that the menu and chat updates
		// redraw.
		sectionAdapter = new SectionedRecyclerViewAdapter();
		// A null activityType turns header data off; otherwise the type's own flag decides.
		boolean showHeaderDataLocationAndTask = activityType != null && activityType.isShowHeaderDataLocationAndTask();
		for (Map.Entry<String, List<Task>> grouping : tasksByGrouping.entrySet()) {
			// Each section gets its grouping key (null for the headerless one), this adapter and
			// the four fields to show, in that order.
			sectionAdapter.addSection(new ExpandableVerticalTaskSection(grouping.getKey(), getActivity(), activityType, null, grouping.getValue(),
					R.layout.fragment_task_section_item_banner, sectionAdapter, showHeaderDataLocationAndTask,
					ExpandableVerticalTaskSection.TASK_DESCRIPTION, ExpandableVerticalTaskSection.LOCATION_DESCRIPTION,
					ExpandableVerticalTaskSection.LOCATION_ADDRESS, ExpandableVerticalTaskSection.DATE_AND_TIME));
		}
		recyclerViewTasks.setAdapter(sectionAdapter);
	}

	/**
	 * Shows the activities of the selected task in the strip; a tap on one starts the task with it.
	 */
	public void showActivitiesOfTask(Task task, List<ActivityTask> activities) {
		// Released first so the strip starts from its reset state before the new task's activities
		// are added.
		activitiesTasksHorizontalScrollView.release();
		activitiesTasksHorizontalScrollView.setTask(task);
		activitiesTasksHorizontalScrollView.setList(activities);
		for (ActivityTask activity : activities) {
			// Each activity gets its own forward-flow action, bound to that activity and keyed by
			// its id in the strip.
			ActionExecuteTask actionExecuteTask = new ActionExecuteTask(getActivity(), ActionExecuteTask.FORWARD_FLOW, activity);
			actionExecuteTask.setActivityToExecute(activity);
			activitiesTasksHorizontalScrollView.addViewOnUMovHorizontalScrollViewAndActionForEachView(actionExecuteTask, activity.getId());
			activitiesTasksHorizontalScrollView.setImageAndDescription(activity);
		}
		taskActivitiesTaskDescription.setText(task.getDescription());
		taskActivitiesLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the search mode and shows the whole list again.
	 */
	public void clearTasksSearch() {
		// Both search values are reset before loadTasks, so the list is rebuilt after the reset.
		TaskExecutionManager.clearValueToFindOnTasksSearch();
		TaskExecutionManager.setModeShowTasks(0);
		loadTasks();
	}

	public void clearFilterByRouteRadius() {
		// Unmarks the routed tasks through TaskService, then rebuilds the list.
		new TaskService(getActivity()).unmarkTaskWereRoutingByRadiusOrCurrentDate();
		loadTasks();
	}

	public void updateChatMessageStatusOnTaskList(String taskId, boolean isThereMessagesToSync) {
		for (Task task : tasks) {
			// The id arrives as text, so each task id is compared as a string. Every matching task
			// is updated, not only the first.
			if (String.valueOf(task.getId()).equals(taskId)) {
				task.setHasChatMessageNotRead(isThereMessagesToSync);
			}
		}
		if (sectionAdapter != null) {
			sectionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getFragmentType() {
		return FRAGMENT_TYPE_TASK;
	}

	@Override
	public String getTabDescription() {
		return tabDescription;
	}

	public void setActivityTasks(ActivityTasks activityTasks) {
		this.activityTasks = activityTasks;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public void setTabDescription(String tabDescription) {
		this.tabDescription = tabDescription;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}
}
