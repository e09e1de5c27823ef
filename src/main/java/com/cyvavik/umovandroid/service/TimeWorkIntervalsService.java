package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TimeWorkIntervalsDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.TimeWorkIntervals;

import java.util.Date;

/**
 * The agent's working day as intervals, one row each, numbered by sequence: a work interval (type
 * "W") spans from the start of its first activity to the end of its last one, with the distance
 * travelled meanwhile and the time spent between activities; a rest (type "R") spans from the
 * activity that starts it to the one that ends it. Starting a rest or ending the journey closes
 * the work interval (type "WC"), and the next activity opens a new one.
 */
public class TimeWorkIntervalsService extends CrudService<TimeWorkIntervals> {

	static final String WORK = "W";
	private static final String CLOSED_WORK = "WC";
	static final String REST = "R";

	private final DateFormatter dateFormatter = new DateFormatter();
	private double sumOfDistances;

	public TimeWorkIntervalsService(Context context) {
		super(new TimeWorkIntervalsDAO(context));
	}

	/**
	 * Keeps the distance travelled so far, for the interval that the finished activity updates.
	 */
	public void loadSumOfDistancesFromTask(long taskId) {
		sumOfDistances = TraveledDistanceService.getInstance(getContext()).getTraveledDistance().getSumOfDistances();
	}

	/**
	 * Each finished activity, other than the one that finishes a rest, extends the open work
	 * interval of today, or opens one.
	 */
	public void manageTimeWorkIntervals(TaskExecutionManager taskExecutionManager) {
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		if (activityTask == null || activityHistorical == null || activityTask.isWorkingJourneyFinishRest()) {
			return;
		}
		String nowText = dateFormatter.convertDateAndTimeToStringInternalFormat(new Date());
		TimeWorkIntervals last = getLastIntervalOfToday();
		TimeWorkIntervals work = last != null && WORK.equals(last.getType()) ? last : null;
		if (work == null) {
			work = createInterval(taskExecutionManager.getCurrentAgent(), WORK, activityHistorical.getDateAndTimeStart());
			work.setTimeWithoutExecution(formatMillis(0));
			create(work);
		} else {
			long idle = getMillis(activityHistorical.getDateAndTimeStart()) - getMillis(work.getFinalHour());
			work.setTimeWithoutExecution(formatMillis(getMillisFromDuration(work.getTimeWithoutExecution()) + Math.max(0, idle)));
		}
		work.setFinalHour(nowText);
		work.setTraveledDistance(sumOfDistances);
		update(work);
	}

	/**
	 * The agent stops working (active false) at the start of a rest, which opens a rest interval,
	 * or at the end of the journey: the open work interval is closed. Finishing the rest (active
	 * true) closes the rest; the next activity opens a new work interval.
	 */
	public void updateAgentActiveToWork(boolean active, ActivityTask activityTask, Agent agent) {
		String nowText = dateFormatter.convertDateAndTimeToStringInternalFormat(new Date());
		TimeWorkIntervals last = getLastIntervalOfToday();
		if (active) {
			if (last != null && REST.equals(last.getType()) && isOpen(last)) {
				last.setFinalHour(nowText);
				update(last);
			}
			return;
		}
		if (last != null && WORK.equals(last.getType())) {
			last.setDescription(activityTask.getDescription());
			last.setType(CLOSED_WORK);
			update(last);
		}
		if (activityTask.isWorkingJourneyStartRest()) {
			TimeWorkIntervals rest = createInterval(agent, REST, nowText);
			rest.setDescription(activityTask.getDescription());
			create(rest);
		}
	}

	/**
	 * The interval of today with the highest sequence, or null.
	 */
	public TimeWorkIntervals getLastIntervalOfToday() {
		String today = dateFormatter.convertDateToStringInternalFormat(new Date());
		TimeWorkIntervals last = null;
		for (TimeWorkIntervals interval : retrieveAll().getQueryResult()) {
			if (today.equals(interval.getDate()) && (last == null || interval.getSequence() > last.getSequence())) {
				last = interval;
			}
		}
		return last;
	}

	/**
	 * Dated today, with the sequence after the highest one stored.
	 */
	private TimeWorkIntervals createInterval(Agent agent, String type, String initialHour) {
		int nextSequence = 1;
		for (TimeWorkIntervals interval : retrieveAll().getQueryResult()) {
			nextSequence = Math.max(nextSequence, interval.getSequence() + 1);
		}
		TimeWorkIntervals interval = new TimeWorkIntervals();
		interval.setSequence(nextSequence);
		interval.setAgentId(agent == null ? 0 : agent.getCentralId());
		interval.setDate(dateFormatter.convertDateToStringInternalFormat(new Date()));
		interval.setType(type);
		interval.setInitialHour(initialHour);
		interval.setFinalHour("");
		interval.setDescription("");
		interval.setTimeWithoutExecution("");
		return interval;
	}

	/**
	 * A rest is open until the activity that finishes it.
	 */
	boolean isOpen(TimeWorkIntervals rest) {
		return rest.getFinalHour() == null || rest.getFinalHour().isEmpty();
	}

	private long getMillis(String dateAndTime) {
		Date date = dateFormatter.convertStringInternalFormatToDateAndTime(dateAndTime);
		return date == null ? 0 : date.getTime();
	}

	private String formatMillis(long millis) {
		return new NumberFormatter().convertMillisecondsToHoursMinutesAndSeconds(millis);
	}

	private long getMillisFromDuration(String duration) {
		if (duration == null || duration.isEmpty()) {
			return 0;
		}
		String[] parts = duration.split(":");
		return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000;
	}
}
