/*
 * Gson-mapped address of five string parts, each read from and written to the JSON key of the same
 * name. Every part has a setter, so a caller can fill or change any of them and send the object
 * back. No part is checked or normalised here.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The contact address of the account.
 */
public class ContactAddess implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("streetAddress")
    private String streetAddress;

    @SerializedName("city")
    private String city;

    /**
     * Holds a state or a province as the text arrives; no list of valid values is checked.
     */
    @SerializedName("stateOrProvince")
    private String stateOrProvince;

    /**
     * Kept as a string, so leading zeros and letters in a postal code survive.
     */
    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("country")
    private String country;

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateOrProvince() {
        return stateOrProvince;
    }

    public void setStateOrProvince(String stateOrProvince) {
        this.stateOrProvince = stateOrProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
