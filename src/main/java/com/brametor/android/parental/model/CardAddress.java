package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The billing address of a card sent to the server.
 */
public class CardAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("streetAddress")
    private String streetAddress;

    @SerializedName("city")
    private String city;

    @SerializedName("stateOrProvince")
    private String stateOrProvince;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("country")
    private String country;

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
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
