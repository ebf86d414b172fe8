package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An address as sent to the server.
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private Long id;

    @SerializedName("streetAddress")
    private String streetAddress;

    @SerializedName("streetAddress2")
    private String streetAddress2;

    @SerializedName("city")
    private String city;

    @SerializedName("stateOrProvince")
    private String stateOrProvince;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("country")
    private String country;

    public void setId(Long id) {
        this.id = id;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStateOrProvince(String stateOrProvince) {
        this.stateOrProvince = stateOrProvince;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
