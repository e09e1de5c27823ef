/*
 * Plain holder for the parts of an address, filled only through setters. It has no getters, so its
 * values leave it through serialization by field name.
 */
package com.cyvavik.umovandroid.component.address;

/**
 * An address as the FULL_LOCATION_ADDRESS and FULL_PERSON_ADDRESS operands write it in JSON
 * (Gson, by field name).
 */
public class UMovAddress {

	private String street;
	private String streetNumber;
	private String complement;
	private String neighborhood;
	private String zipCode;
	private String state;
	private String city;
	private String country;
	/**
	 * The geocoordinate is kept as one string and never parsed here; any part left unset stays
	 * null, and Gson by default leaves null fields out of the JSON.
	 */
	private String geocoordinate;

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setGeocoordinate(String geocoordinate) {
		this.geocoordinate = geocoordinate;
	}
}
