/*
 * Describes the place where a task is served: identifiers, address parts, a location type and a
 * "latitude,longitude" text. getLatitude and getLongitude both pass through getCoordinate, which
 * parses the text on every call without caching and returns null rather than throwing.
 * getFormattedAddressToShowAtTaskList builds the list label from the non-empty address parts. The
 * class is Serializable and has no identity logic of its own.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Local de atendimento de uma tarefa.
 */
public class Location implements Serializable {
	private static final long serialVersionUID = 1L;
	private long centralId;
	/**
	 * description and alternativeId start as "", so they are non-null unless set to null; the
	 * other Strings start null.
	 */
	private String description = "";
	private String alternativeId = "";
	/**
	 * Expected as "latitude,longitude"; it is parsed on demand, so a badly formed value only shows
	 * up as null coordinates.
	 */
	private String geoCoordinate;
	private String street;
	private String streetNumber;
	private String streetComplement;
	private String streetType;
	private String neighborhood;
	private String zipCode;
	private String city;
	private String state;
	private String country;
	private String locationTypeId;
	private String customFieldsUniqueField;

	/**
	 * Latitude da geocoordenada "latitude,longitude" do local; null quando nao ha ou nao e numero.
	 */
	public Double getLatitude() {
		return getCoordinate(0);
	}

	/**
	 * Longitude da geocoordenada "latitude,longitude" do local; null quando nao ha ou nao e numero.
	 */
	public Double getLongitude() {
		return getCoordinate(1);
	}

	/**
	 * index 0 selects the latitude and index 1 the longitude from the comma-split text.
	 */
	private Double getCoordinate(int index) {
		// Without a comma there is no second part, so the method returns null before splitting.
		if (geoCoordinate == null || !geoCoordinate.contains(",")) {
			return null;
		}
		// Each part is trimmed before parsing; "-30.03, -51.22" gives -30.03 and -51.22, and in
		// "1,2,3" the third part is ignored. ",5" fails parsing the empty first part, and "5,"
		// splits to ["5"] because split drops trailing empty strings, so asking for index 1 goes
		// out of bounds. The RuntimeException catch covers both failures and yields null.
		try {
			return Double.valueOf(geoCoordinate.split(",")[index].trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Endereco mostrado na lista de tarefas: as partes preenchidas, separadas por ", ".
	 * Ex.: "Av. Ipiranga, 100, Centro, Porto Alegre, RS".
	 */
	public String getFormattedAddressToShowAtTaskList() {
		StringBuilder address = new StringBuilder();
		// The street type is prefixed with a space only when present; otherwise the street is used
		// alone.
		String streetWithType = TextUtils.isEmpty(streetType) ? street : streetType + " " + street;
		// The order is fixed, and complement, zip code and country are never part of the label.
		for (String part : new String[] { streetWithType, streetNumber, neighborhood, city, state }) {
			if (!TextUtils.isEmpty(part)) {
				// A separator is added only before a second or later non-empty part, so the label
				// never starts or ends with ", ". If every part is empty or null the result is "".
				// For example, street "Rua A", an empty number and city "X" give "Rua A, X".
				if (address.length() > 0) {
					address.append(", ");
				}
				address.append(part);
			}
		}
		return address.toString();
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public long getCentralId() {
		return centralId;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getCustomFieldsUniqueField() {
		return customFieldsUniqueField;
	}

	public String getDescription() {
		return description;
	}

	public String getGeoCoordinate() {
		return geoCoordinate;
	}

	public String getLocationTypeId() {
		return locationTypeId;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public String getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetComplement() {
		return streetComplement;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getStreetType() {
		return streetType;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCustomFieldsUniqueField(String customFieldsUniqueField) {
		this.customFieldsUniqueField = customFieldsUniqueField;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGeoCoordinate(String geoCoordinate) {
		this.geoCoordinate = geoCoordinate;
	}

	public void setLocationTypeId(String locationTypeId) {
		this.locationTypeId = locationTypeId;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetComplement(String streetComplement) {
		this.streetComplement = streetComplement;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setStreetType(String streetType) {
		this.streetType = streetType;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
