/*
 * Collects what is needed to port a phone number and sends it through a Parcel. That covers the
 * number, the previous carrier's id, account number and PIN, the account holder's name, business
 * name, address and SSN, and the history of port status updates. The twelve scalar fields go first
 * in declaration order. The history follows as a typed list rebuilt with
 * ParcelablePortingStatusHistory.CREATOR. The history has a getter but no setter, so it can be
 * changed only through the list that getHistory returns.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a number port needs: the number, the old carrier and the account holder there.
 */
public class ParcelablePortingInformation implements Parcelable {

    private String phoneNumber;
    /**
     * A plain long id, 0 when unset, written with writeLong rather than as a carrier object.
     */
    private long carrierId;
    private String accountNumber;
    private String pin;
    private String firstName;
    private String lastName;
    private String businessName;
    private String streetAddress;
    private String city;
    private String state;
    private String zip;
    private String ssn;
    /**
     * Starts empty so that an object built with the no-argument constructor never returns null
     * from getHistory. The Parcel constructor replaces this list.
     */
    private List<ParcelablePortingStatusHistory> history = new ArrayList<ParcelablePortingStatusHistory>();

    public ParcelablePortingInformation() {
    }

    public ParcelablePortingInformation(Parcel in) {
        phoneNumber = in.readString();
        // The carrier id is read as a long between the phone number and account number strings,
        // matching the write order. Misplacing it would throw off every read that follows.
        carrierId = in.readLong();
        accountNumber = in.readString();
        pin = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        businessName = in.readString();
        streetAddress = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        ssn = in.readString();
        // Replaces the empty default list. If the writer held null, writeTypedList wrote a length
        // of -1 and this returns null.
        history = in.createTypedArrayList(ParcelablePortingStatusHistory.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeLong(carrierId);
        dest.writeString(accountNumber);
        dest.writeString(pin);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(businessName);
        dest.writeString(streetAddress);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(ssn);
        // Written last, so the list's length and elements follow all of the scalar fields.
        dest.writeTypedList(history);
    }

    /** The port attempts so far, each with its status and last update. */
    public List<ParcelablePortingStatusHistory> getHistory() {
        return history;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(long carrierId) {
        this.carrierId = carrierId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getSSN() {
        return ssn;
    }

    public void setSSN(String ssn) {
        this.ssn = ssn;
    }

    /**
     * The platform uses this to rebuild porting details from a Parcel and to create typed arrays
     * of them.
     */
    public static final Parcelable.Creator<ParcelablePortingInformation> CREATOR = new Parcelable.Creator<ParcelablePortingInformation>() {

        @Override
        public ParcelablePortingInformation createFromParcel(Parcel source) {
            return new ParcelablePortingInformation(source);
        }

        @Override
        public ParcelablePortingInformation[] newArray(int size) {
            return new ParcelablePortingInformation[size];
        }
    };
}
