/*
 * Carries the state of an authentication prompt between Android components: the kind of request,
 * the reason it is made, an id, how many tries remain and how long to wait before the next try.
 * writeToParcel writes the id, request type name, reason name, wait time and tries remaining, and
 * the Parcel constructor reads them in that same order. Both enums travel by constant name. An
 * unset value is written as null, and a missing or unknown name is restored as null.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Authentication state: the request type, an id, the reason for the request,
 * the number of tries remaining and the number of milliseconds to wait before
 * the next try.
 */

public class ParcelableAuthenticationData implements Parcelable {
    
    /**
     * Parceled by name, so renaming a constant makes readers restore that reason as null.
     */
    public static enum Reason {FIRST_TIME_ENTRY, INCORRECT_ENTRY, SERVER_CONNECT_FAILED};
    
    private ServiceConstants.AuthenticationRequestType requestType;
    private Reason reason;
    private long id;
    private int triesRemaining;
    /**
     * Starts at 0, and that is what is parceled unless setMandatoryWaitMS is called.
     */
    private long mandatoryWaitMS = 0;
    
    
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public ServiceConstants.AuthenticationRequestType getRequestType() {
        return requestType;
    }
    public void setRequestType(ServiceConstants.AuthenticationRequestType requestType) {
        this.requestType = requestType;
    }
    public Reason getReason() {
        return reason;
    }
    public void setReason(Reason reason) {
        this.reason = reason;
    }
    public long getMandatoryWaitMS() {
        return mandatoryWaitMS;
    }
    public void setMandatoryWaitMS(long mandatoryWaitMS) {
        this.mandatoryWaitMS = mandatoryWaitMS;
    }
    public int getTriesRemaining() {
        return triesRemaining;
    }
    public void setTriesRemaining(int triesRemaining) {
        this.triesRemaining = triesRemaining;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // A null request type is written as a null string, which the reader recognises before
        // calling valueOf.
        if (requestType != null) { dest.writeString(requestType.name()); } else { dest.writeString(null); }
        if (reason == null) { dest.writeString(null); } else { dest.writeString(reason.name()); }
        dest.writeLong(mandatoryWaitMS);
        dest.writeInt(triesRemaining);
    }
    
    public ParcelableAuthenticationData() {
        
    }
    
    /**
     * A null or unknown enum name leaves that field null rather than failing, so the remaining
     * fields still load.
     */
    public ParcelableAuthenticationData(Parcel p) {
        id = p.readLong();
        String authenticationRequestType = p.readString();
        if (authenticationRequestType != null) {
            try {
                requestType = ServiceConstants.AuthenticationRequestType.valueOf(authenticationRequestType);
            } catch (IllegalArgumentException e) {
                requestType = null;
            }
        }
        String reasonType = p.readString();
        if (reasonType != null) {
            try {
                reason = Reason.valueOf(reasonType);
            } catch (IllegalArgumentException e) {
                reason = null;
            }
        }
        // The wait time is read before tries remaining because that is the order writeToParcel
        // uses, not the order the fields are declared.
        mandatoryWaitMS = p.readLong();
        triesRemaining = p.readInt();
    }

    /**
     * Android looks up this public static field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ParcelableAuthenticationData> CREATOR = new Parcelable.Creator<ParcelableAuthenticationData>() {
        
        @Override
        public ParcelableAuthenticationData createFromParcel(Parcel source) {
            return new ParcelableAuthenticationData(source);
        }
        
        @Override
        public ParcelableAuthenticationData[] newArray(int size) {
            return new ParcelableAuthenticationData[size];
        }
    };
}
