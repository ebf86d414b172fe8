/*
 * Describes one curfew rule and moves it across Android Parcels. A rule has a name, an enabled
 * flag, start and end times and days. It also says what is restricted during it: calls and
 * messages, with allowed contacts; apps, with allowed apps; and Wi-Fi and mobile data.
 * writeToParcel and the Parcel constructor must keep the same field order, and the two enum types
 * travel as their constant names, with a null string for a missing value. Times and days are kept
 * as plain strings, and nothing here checks their format.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCurfew implements Parcelable
{
    private String id;
    private String name;
    private boolean enabled;
    private String startTime;
    private String endTime;
    private String days;
    private boolean restrictTelephony;
    private TelephonyRestrictionType telephonyRestrictionType;
    private List<ParcelableContactInfo> allowedContacts;
    private boolean allowContactsVoice;
    private boolean allowContactsSms;
    private AppRestrictionType appRestrictionType;
    private boolean restrictWifiData;
    private boolean restrictMobileData;
    private List<ParcelableAppInfo> allowedApps;
    
    /**
     * Decoded with valueOf in the Parcel constructor, so renaming a constant here makes a parcel
     * carrying the old name throw while reading.
     */
    public static enum TelephonyRestrictionType
    {
        ALL, ALLOW_ALL_CONTACTS, ALLOW_LIST;
    }
    
    /**
     * Sent by name like TelephonyRestrictionType; a null appRestrictionType is written as a null
     * string and read back as null.
     */
    public static enum AppRestrictionType
    {
        NONE, RESTRICT_INTERNET, RESTRICT_APP;
    }    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // Booleans go as ints, 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(days);
        dest.writeInt(restrictTelephony ? 1 : 0);
        if (telephonyRestrictionType != null) {
            dest.writeString(telephonyRestrictionType.name());
        } else {
            dest.writeString(null);
        }
        // Each contact is written through its own writeToParcel, so ParcelableContactInfo's field
        // order is part of this parcel's layout.
        dest.writeTypedList(allowedContacts);
        dest.writeInt(allowContactsVoice ? 1 : 0);
        dest.writeInt(allowContactsSms ? 1 : 0);
        if (appRestrictionType != null) {
            dest.writeString(appRestrictionType.name());
        } else {
            dest.writeString(null);
        }
        dest.writeInt(restrictWifiData ? 1 : 0);
        dest.writeInt(restrictMobileData ? 1 : 0);
        dest.writeTypedList(allowedApps);
    }
    
    // use this to return an empty PCF object
    public ParcelableCurfew()
    {
        // Empty
    }

    // use this to return a PCF object with all its data read from the parcel parameter:
    public ParcelableCurfew(Parcel in)
    {
        // Reads fields in the exact order writeToParcel writes them; one read out of place shifts
        // every later field.
        id = in.readString();
        name = in.readString();
        enabled = (in.readInt() == 1);
        startTime = in.readString();
        endTime = in.readString();
        days = in.readString();
        restrictTelephony = (in.readInt() == 1);
        // The same local variable holds the telephony type name here and is reused for the app
        // restriction type name further down.
        String type = in.readString();
        if (type == null)
        {
            telephonyRestrictionType = null;
        } else {
            // valueOf throws IllegalArgumentException for a name that matches no constant, and
            // nothing catches it here, so the whole read fails.
            telephonyRestrictionType = TelephonyRestrictionType.valueOf(type);
        }
        // A fresh list is created before readTypedList fills it, so a curfew rebuilt from a Parcel
        // always has non-null contact and app lists.
        allowedContacts = new ArrayList<>();
        in.readTypedList(allowedContacts, ParcelableContactInfo.CREATOR);
        allowContactsVoice = (in.readInt() == 1);
        allowContactsSms = (in.readInt() == 1);
        type = in.readString();
        if (type == null)
        {
            appRestrictionType = null;
        } else {
            appRestrictionType = AppRestrictionType.valueOf(type);
        }
        restrictWifiData = (in.readInt() == 1);
        restrictMobileData = (in.readInt() == 1);
        allowedApps = new ArrayList<>();
        // Each app entry is rebuilt by ParcelableAppInfo.CREATOR, so that class's parcel layout
        // must match what writeTypedList wrote.
        in.readTypedList(allowedApps, ParcelableAppInfo.CREATOR);
    }

    public static final Parcelable.Creator<ParcelableCurfew> CREATOR = new Parcelable.Creator<ParcelableCurfew>()
    {
        @Override
        public ParcelableCurfew createFromParcel(Parcel in)
        {
            return new ParcelableCurfew(in);
        }

        @Override
        public ParcelableCurfew[] newArray(int size)
        {
            return new ParcelableCurfew[size];
        }
    };
    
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public boolean isRestrictTelephony() {
        return restrictTelephony;
    }

    public void setRestrictTelephony(boolean restrictTelephony) {
        this.restrictTelephony = restrictTelephony;
    }

    public TelephonyRestrictionType getTelephonyRestrictionType() {
        return telephonyRestrictionType;
    }

    public void setTelephonyRestrictionType(TelephonyRestrictionType telephonyRestrictionType) {
        this.telephonyRestrictionType = telephonyRestrictionType;
    }

    public List<ParcelableContactInfo> getAllowedContacts() {
        return allowedContacts;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list change this curfew.
     */
    public void setAllowedContacts(List<ParcelableContactInfo> allowedContacts) {
        this.allowedContacts = allowedContacts;
    }

    public boolean isAllowContactsVoice() {
        return allowContactsVoice;
    }

    public void setAllowContactsVoice(boolean allowContactsVoice) {
        this.allowContactsVoice = allowContactsVoice;
    }

    public boolean isAllowContactsSms() {
        return allowContactsSms;
    }

    public void setAllowContactsSms(boolean allowContactsSms) {
        this.allowContactsSms = allowContactsSms;
    }

    public AppRestrictionType getAppRestrictionType() {
        return appRestrictionType;
    }

    public void setAppRestrictionType(AppRestrictionType appRestrictionType) {
        this.appRestrictionType = appRestrictionType;
    }

    public boolean isRestrictWifiData() {
        return restrictWifiData;
    }

    public void setRestrictWifiData(boolean restrictWifiData) {
        this.restrictWifiData = restrictWifiData;
    }

    public boolean isRestrictMobileData() {
        return restrictMobileData;
    }

    public void setRestrictMobileData(boolean restrictMobileData) {
        this.restrictMobileData = restrictMobileData;
    }

    public List<ParcelableAppInfo> getAllowedApps()
    {
        return allowedApps;
    }

    public void setAllowedApps(List<ParcelableAppInfo> allowedApps)
    {
        this.allowedApps = allowedApps;
    }

}
