package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The billing address of a stored card.
 */
public class BillAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private Long id;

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

    public Long getId() {
        return id;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public String getStateOrProvince() {
        return stateOrProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }
}
