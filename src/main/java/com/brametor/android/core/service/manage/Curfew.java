/*
 * Gson-mapped curfew of a subscriber whose every field can be read and written. The same object
 * can therefore be read from a reply, edited and sent back. Days and times are kept as the raw
 * strings the server uses. The two restrictions are nested objects serialized with the curfew.
 */
package com.brametor.android.core.service.manage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A curfew of a subscriber: when it applies and what it restricts.
 */
public class Curfew implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Primitive, so a reply without the enabled key reads as false.
     */
    @SerializedName("enabled")
    private boolean enabled;

    /**
     * Kept as the raw day-number string, for example "1,7"; DayParser turns it into numbers or
     * names.
     */
    @SerializedName("days")
    private String days;

    /**
     * Held as an unparsed string; nothing here checks its format or that it comes before endTime.
     */
    @SerializedName("startTime")
    private String startTime;

    @SerializedName("endTime")
    private String endTime;

    /**
     * Null when the reply has no telephonyRestriction key; the same holds for appRestriction
     * below.
     */
    @SerializedName("telephonyRestriction")
    private TelephoneRestriction telephonyRestriction;

    @SerializedName("appRestriction")
    private DataRestriction appRestriction;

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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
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

    public TelephoneRestriction getTelephonyRestriction() {
        return telephonyRestriction;
    }

    public void setTelephonyRestriction(TelephoneRestriction telephonyRestriction) {
        this.telephonyRestriction = telephonyRestriction;
    }

    public DataRestriction getAppRestriction() {
        return appRestriction;
    }

    public void setAppRestriction(DataRestriction appRestriction) {
        this.appRestriction = appRestriction;
    }
}
