package com.jalvonex.jukeboxhero.common.json;

import com.jalvonex.jukeboxhero.common.utility.StringUtility;

/**
 * The FBLocationInfo entity: a Facebook place (venue) where a jukebox stands.
 * For json response, and sent on in the jukebox create and edit requests.
 *
 */
public class FBLocationInfo {

	/**
	 * Every string starts as "", so no key is dropped from a request body built from a fresh
	 * location.
	 */
	private String id;
	private String name;
	private String street;
	private String zipcode;
	private String city;
	private String state;
	private String country;
	private double latitude;
	private double longitude;

	public FBLocationInfo() {
		this.id = "";
		this.name = "";
		this.street = "";
		this.zipcode = "";
		this.city = "";
		this.state = "";
		this.country = "";
		this.latitude = 0;
		this.longitude = 0;
	}

	/**
	 * "street, city", one of them alone, or "" when neither is known.
	 */
	public String getAddress() {
		return StringUtility.createFacebookAddress(this);
	}

	/**
	 * A copy of every field.
	 */
	public FBLocationInfo cloneLocation() {
		FBLocationInfo location = new FBLocationInfo();
		location.id = this.id;
		location.name = this.name;
		location.street = this.street;
		location.zipcode = this.zipcode;
		location.city = this.city;
		location.state = this.state;
		location.country = this.country;
		location.latitude = this.latitude;
		location.longitude = this.longitude;
		return location;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
