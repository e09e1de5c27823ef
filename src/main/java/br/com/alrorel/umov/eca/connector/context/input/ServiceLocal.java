/*
 * Plain bean for the place. Its fields are written in this order as a serviceLocal element when
 * the connector's where flag is set, and null fields are left out.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The place where the task runs ("where").
 */
public class ServiceLocal {

	private Long id;
	private String alternativeId;
	private String description;
	private String address;
	private String city;
	private String state;
	/**
	 * Kept as one string and written escaped; nothing here splits it into latitude and longitude.
	 */
	private String geoCoordinate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGeoCoordinate() {
		return geoCoordinate;
	}

	public void setGeoCoordinate(String geoCoordinate) {
		this.geoCoordinate = geoCoordinate;
	}
}
