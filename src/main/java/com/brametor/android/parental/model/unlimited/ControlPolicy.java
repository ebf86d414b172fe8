/*
 * Describes one control rule by pairing an action, and an optional rate, with fields for priority,
 * usage percent, network busy state, active network, roaming state, APN type and name, tethering,
 * a time-of-day window, network groups and application visibility. Gson fills the private fields
 * from JSON, and each field has its own getter and setter. No matching or ordering logic lives
 * here, so how priority ranks rules and how the fields combine is decided by the code that reads
 * them.
 */
package com.brametor.android.parental.model.unlimited;

import com.brametor.android.parental.enums.TetheredType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

public class ControlPolicy {

    @SerializedName("id")
    private Long id;

    /**
     * The Integer wrapper leaves an absent priority as null, and nothing in this class sorts by
     * it.
     */
    @SerializedName("priority")
    private Integer priority;

    @SerializedName("action")
    private ActionClass action;

    /**
     * Stays null when absent, and nothing here ties it to a particular action value.
     */
    @SerializedName("rateInKbps")
    private Integer rateInKbps;

    /**
     * No range, such as 0 to 100, is enforced here; any Integer or null is kept as given.
     */
    @SerializedName("usagePercent")
    private Integer usagePercent;

    /**
     * Gson matches enum fields to constant names, and a JSON string that names no constant reads
     * as null.
     */
    @SerializedName("networkBusyState")
    private NetworkBusyStateClass networkBusyState;

    @SerializedName("activeNetwork")
    private ActiveNetwork activeNetwork;

    @SerializedName("roamingState")
    private RoamingState roamingState;

    @SerializedName("apnType")
    private ApnType apnType;

    @SerializedName("apn")
    private String apn;

    @SerializedName("tethered")
    private TetheredType tethered;

    /**
     * Kept as a raw string with no parsing or format check here. Start and stop are never
     * compared, so any window logic, including a window that wraps past midnight, belongs to the
     * code that reads them.
     */
    @SerializedName("timeOfDayStart")
    private String timeOfDayStart;

    @SerializedName("timeOfDayStop")
    private String timeOfDayStop;

    /**
     * Starts as an empty ArrayList when constructed, so a reply without the key gives an empty
     * collection rather than null.
     */
    @SerializedName("networkGroupNames")
    private Collection<String> networkGroupNames = new ArrayList<String>();

    @SerializedName("applicationVisibility")
    private ApplicationVisibility applicationVisibility;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public ActionClass getAction() {
        return action;
    }

    public void setAction(ActionClass action) {
        this.action = action;
    }

    public Integer getRateInKbps() {
        return rateInKbps;
    }

    public void setRateInKbps(Integer rateInKbps) {
        this.rateInKbps = rateInKbps;
    }

    public Integer getUsagePercent() {
        return usagePercent;
    }

    public void setUsagePercent(Integer usagePercent) {
        this.usagePercent = usagePercent;
    }

    public NetworkBusyStateClass getNetworkBusyState() {
        return networkBusyState;
    }

    public void setNetworkBusyState(NetworkBusyStateClass networkBusyState) {
        this.networkBusyState = networkBusyState;
    }

    public ActiveNetwork getActiveNetwork() {
        return activeNetwork;
    }

    public void setActiveNetwork(ActiveNetwork activeNetwork) {
        this.activeNetwork = activeNetwork;
    }

    public RoamingState getRoamingState() {
        return roamingState;
    }

    public void setRoamingState(RoamingState roamingState) {
        this.roamingState = roamingState;
    }

    public ApnType getApnType() {
        return apnType;
    }

    public void setApnType(ApnType apnType) {
        this.apnType = apnType;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public TetheredType getTethered() {
        return tethered;
    }

    public void setTethered(TetheredType tethered) {
        this.tethered = tethered;
    }

    public String getTimeOfDayStart() {
        return timeOfDayStart;
    }

    public void setTimeOfDayStart(String timeOfDayStart) {
        this.timeOfDayStart = timeOfDayStart;
    }

    public String getTimeOfDayStop() {
        return timeOfDayStop;
    }

    public void setTimeOfDayStop(String timeOfDayStop) {
        this.timeOfDayStop = timeOfDayStop;
    }

    /**
     * Returns the stored collection itself, not a copy, so a caller that adds to it changes this
     * policy.
     */
    public Collection<String> getNetworkGroupNames() {
        return networkGroupNames;
    }

    /**
     * Stores the caller's collection as is, so later changes to it show through this policy, and
     * passing null replaces the empty default.
     */
    public void setNetworkGroupNames(Collection<String> networkGroupNames) {
        this.networkGroupNames = networkGroupNames;
    }

    public ApplicationVisibility getApplicationVisibility() {
        return applicationVisibility;
    }

    public void setApplicationVisibility(ApplicationVisibility applicationVisibility) {
        this.applicationVisibility = applicationVisibility;
    }
}
