/*
 * Holds one location returned by a query: id, description, address, details, observation, a start
 * and end date, and a list of TaskField filters. As a Listable it asks for its icon through the
 * drawable resource id, fixed to the task icon, rather than through a download URL.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.instore.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LocationQueryResult implements Serializable, Listable{

	private static final long serialVersionUID = 1L;

	private long locationId;
	private String description;
	private String observation;
	private String locationAddress;
	private String locationDetails;
	private Date startDate;
	private Date endDate;
	private List<TaskField> filters;
	
	/**
	 * Returning true here and false for record-based loading points list code at
	 * getDrawableResourceId, which is why getUrlIconDownloadForAlertDialogList can return null.
	 */
	@Override
	public boolean mustReturnIconThroughGetDrawableResourceId() {
		return true;
	}

	@Override
	public boolean mustLoadIconByRecordOnAlertDialogList() {
		return false;
	}

	@Override
	public int getDrawableResourceId() {
		return R.drawable.icon_task;
	}
	
	@Override
	public String getUrlIconDownloadForAlertDialogList() {
		return null;
	}
	
	public String getDescription() {
		return description;
	}

	public Date getEndDate() {
		return endDate;
	}
	
	public List<TaskField> getFilters() {
		return filters;
	}
	
	public String getLocationAddress() {
		return locationAddress;
	}

	public String getLocationDetails() {
		return locationDetails;
	}
	
	public long getLocationId() {
		return locationId;
	}
	
	public String getObservation() {
		return observation;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public void setFilters(List<TaskField> filters) {
		this.filters = filters;
	}
	
	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public void setLocationDetails(String locationDetails) {
		this.locationDetails = locationDetails;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Each '#' in the description becomes a line break, so "Store 12#Main St" shows as two lines.
	 * The description must be set before this is called.
	 */
	@Override
	public String toString() {
		return getDescription().replace('#', '\n');
	}
}
