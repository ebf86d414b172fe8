/*
 * Carries one contact's name, mdn, and whether SMS and voice are allowed, across Android Parcels.
 * writeToParcel and the Parcel constructor use the same order: name, mdn, SMS flag, voice flag.
 * Changing one without the other misreads every later field.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableContactInfo implements Parcelable
{
    private String contactName;
    private String mdn;
    private boolean allowSms;
    private boolean allowVoice;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(contactName);
        dest.writeString(mdn);
        // Booleans go as ints, 1 for true and 0 for false.
        dest.writeInt(allowSms ? 1 : 0);
        dest.writeInt(allowVoice ? 1 : 0);
    }

    // use this to return an empty contact info object
    public ParcelableContactInfo()
    {
        //Empty
    }

    // use this to return a contact info object with all its data read from the parcel parameter:
    public ParcelableContactInfo(Parcel in)
    {
        contactName = in.readString();
        mdn = in.readString();
        // Only 1 reads as true, so any other int gives false.
        allowSms = (in.readInt() == 1);
        allowVoice = (in.readInt() == 1);
    }

    /**
     * ParcelableCurfew passes this to readTypedList to rebuild each allowed contact from the
     * Parcel.
     */
    public static final Parcelable.Creator<ParcelableContactInfo> CREATOR = new Parcelable.Creator<ParcelableContactInfo>()
    {
        @Override
        public ParcelableContactInfo createFromParcel(Parcel in)
        {
            return new ParcelableContactInfo(in);
        }

        @Override
        public ParcelableContactInfo[] newArray(int size)
        {
            return new ParcelableContactInfo[size];
        }
    };

    public String getContactName()
    {
        return contactName;
    }

    public void setContactName(String contactName)
    {
        this.contactName = contactName;
    }

    public String getMdn()
    {
        return mdn;
    }

    public void setMdn(String mdn)
    {
        this.mdn = mdn;
    }

    public boolean isAllowSms()
    {
        return allowSms;
    }

    public void setAllowSms(boolean allowSms)
    {
        this.allowSms = allowSms;
    }

    public boolean isAllowVoice()
    {
        return allowVoice;
    }

    public void setAllowVoice(boolean allowVoice)
    {
        this.allowVoice = allowVoice;
    }
}
