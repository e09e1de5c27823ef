package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;

import java.util.ArrayList;
import java.util.List;

/**
 * The data handed to the web route planner: its one-time access code, the schedules within the
 * routing radius and their JSON.
 */
public class WebRouterService extends Service {

	private static final String WEB_ROUTER_MODULE = "webRouter";

	public WebRouterService(Context context) {
		super(context);
	}

	public String getAuthorizationCodeForWebRouterModule() {
		return ManagementPanelService.getAuthorizationCode(getContext(), WEB_ROUTER_MODULE);
	}

	/**
	 * With routing by radius and a known agent position ("latitude,longitude"), only the
	 * schedules within the radius (in km) are kept; the task list then shows the routed tasks.
	 */
	public List<WebRouterSchedule> filterList(String agentPosition, List<WebRouterSchedule> schedules) {
		SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();
		WebRouterManager.getInstance().setFilterTasksByCurrentDate(systemParameters.isRoutingFormTypeIsUntilCurrentDate());
		if (!systemParameters.isShouldDoRoutingWithRadius() || TextUtils.isEmpty(agentPosition)) {
			return schedules;
		}
		String[] coordinates = agentPosition.split(",");
		double latitude = Double.parseDouble(coordinates[0].trim());
		double longitude = Double.parseDouble(coordinates[1].trim());
		GeoCoordinateCalculator calculator = new GeoCoordinateCalculator();
		List<WebRouterSchedule> schedulesInRadius = new ArrayList<WebRouterSchedule>();
		for (WebRouterSchedule schedule : schedules) {
			Double distance = calculator.calculateDistance(latitude, longitude, schedule.getLatitude(), schedule.getLongitude(), false);
			if (distance != null && distance <= systemParameters.getRadiusKmForRouting()) {
				schedulesInRadius.add(schedule);
			}
		}
		WebRouterManager.getInstance().setFilterTasksByRadiusRoute(true);
		return schedulesInRadius;
	}

	/**
	 * {"agentPosition": "lat,lon", "schedules": [{taskId, locationDescription, locationAddress,
	 * latitude, longitude, dateAndTime}, ...]}
	 */
	public String serializeWebRouterDataToJson(List<WebRouterSchedule> schedules, String agentPosition) {
		Gson gson = new Gson();
		JsonObject data = new JsonObject();
		data.addProperty("agentPosition", agentPosition);
		data.add("schedules", gson.toJsonTree(schedules));
		return gson.toJson(data);
	}
}
