/*
 * Carries one subscriber's share of a plan allowance, namely an identity, a nickname, an int
 * percentage and a long usage amount, between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor are a pair that must list the fields in the same order and types.
 * CREATOR is the entry point Android uses to rebuild instances through that constructor, while the
 * setters fill an instance before it is written.
 */
package com.brametor.android.api.subscriptions;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelablePlanAllowance implements Parcelable {
    public static final Creator<ParcelablePlanAllowance> CREATOR = new Parcelable.Creator<ParcelablePlanAllowance>() {
        @Override
        public final ParcelablePlanAllowance createFromParcel(Parcel source) {
            return new ParcelablePlanAllowance(source);
        }

        @Override
        public final ParcelablePlanAllowance[] newArray(int size) {
            return new ParcelablePlanAllowance[size];
        }
    };

    private String subscriberIdentity;
    private int allowancePercentage;
    private String subscriberNickname;
    private long allowanceUsed;

    public String getSubscriberIdentity() {
        return subscriberIdentity;
    }

    public void setSubscriberIdentity(String subscriberIdentity) {
        this.subscriberIdentity = subscriberIdentity;
    }

    public int getAllowancePercentage() {
        return allowancePercentage;
    }

    public void setAllowancePercentage(int allowancePercentage) {
        this.allowancePercentage = allowancePercentage;
    }

    public String getSubscriberNickname() {
        return subscriberNickname;
    }

    public void setSubscriberNickname(String subscriberNickname) {
        this.subscriberNickname = subscriberNickname;
    }

    public long getAllowanceUsed() {
        return allowanceUsed;
    }

    public void setAllowanceUsed(long allowanceUsed) {
        this.allowanceUsed = allowanceUsed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is identity, nickname, percentage, used, which differs from the field
        // declarations; the constructor below reads the same sequence, and swapping any two writes
        // would misalign every later read.
        dest.writeString(subscriberIdentity);
        dest.writeString(subscriberNickname);
        dest.writeInt(allowancePercentage);
        dest.writeLong(allowanceUsed);
    }

    public ParcelablePlanAllowance(Parcel in) {
        this.subscriberIdentity = in.readString();
        this.subscriberNickname = in.readString();
        this.allowancePercentage = in.readInt();
        this.allowanceUsed = in.readLong();
    }

    public ParcelablePlanAllowance() {
    }
}
