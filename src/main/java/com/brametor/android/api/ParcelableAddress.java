/*
 * Holds a postal address in mutable fields and moves it in a Parcel. writeToParcel and the Parcel
 * constructor must list the fields in the same order: the id first, then the six strings. Any
 * field may be null on either side.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A postal address, as held for the account contact and for a card's billing.
 */
public class ParcelableAddress implements Parcelable {

    /**
     * The id is a boxed Long so an address can have no id at all. writeValue and readValue keep
     * that null, which writeLong could not do.
     */
    private Long id;
    private String streetAddress;
    private String streetAddress2;
    private String city;
    private String stateOrProvince;
    private String postalCode;
    private String country;

    public ParcelableAddress() {
    }

    public ParcelableAddress(Parcel in) {
        // readValue pairs with writeValue, which records a type tag before the value, so a null id
        // comes back as null rather than as a number.
        id = (Long) in.readValue(Long.class.getClassLoader());
        streetAddress = in.readString();
        streetAddress2 = in.readString();
        city = in.readString();
        stateOrProvince = in.readString();
        postalCode = in.readString();
        country = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the strings. Moving it would shift where every later string is
        // read from.
        dest.writeValue(id);
        dest.writeString(streetAddress);
        dest.writeString(streetAddress2);
        dest.writeString(city);
        dest.writeString(stateOrProvince);
        dest.writeString(postalCode);
        dest.writeString(country);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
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

    /**
     * The platform uses this to rebuild addresses from a Parcel and to create typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ParcelableAddress> CREATOR = new Parcelable.Creator<ParcelableAddress>() {

        @Override
        public ParcelableAddress createFromParcel(Parcel source) {
            return new ParcelableAddress(source);
        }

        @Override
        public ParcelableAddress[] newArray(int size) {
            return new ParcelableAddress[size];
        }
    };
}
