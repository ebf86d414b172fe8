package com.brametor.android.parental.model.unlimited;

import com.c.a.a.b;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Conditions and action for one policy rule. All fields start null except networkGroupNames, which
 * starts empty.
 */
public class ControlPolicy {

    @b(a = "id")
    private Long id;

    /**
     * Boxed, so a missing priority reads as null; sorting by it must handle that.
     */
    @b(a = "priority")
    private Integer priority;

    @b(a = "action")
    private ActionClass action;

    /**
     * 512 means 512 kilobits, about half a megabit, per second.
     */
    @b(a = "rateInKbps")
    private Integer rateInKbps;

    /**
     * Nothing here limits usagePercent to 0 to 100; any Integer, including null, is stored.
     */
    @b(a = "usagePercent")
    private Integer usagePercent;

    @b(a = "networkBusyState")
    private NetworkBusyStateClass networkBusyState;

    @b(a = "activeNetwork")
    private ActiveNetwork activeNetwork;

    @b(a = "roamingState")
    private RoamingState roamingState;

    @b(a = "apnType")
    private ApnType apnType;

    @b(a = "apn")
    private String apn;

    @b(a = "tethered")
    private TetheredType tethered;

    /**
     * Times are kept as plain strings; their format is not checked in this class.
     */
    @b(a = "timeOfDayStart")
    private String timeOfDayStart;

    @b(a = "timeOfDayStop")
    private String timeOfDayStop;

    @b(a = "networkGroupNames")
    private Collection<String> networkGroupNames = new ArrayList<String>();

    @b(a = "applicationVisibility")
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
     * Returns the live collection, so callers adding names change this policy.
     */
    public Collection<String> getNetworkGroupNames() {
        return networkGroupNames;
    }

    /**
     * May replace the empty default with null.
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
