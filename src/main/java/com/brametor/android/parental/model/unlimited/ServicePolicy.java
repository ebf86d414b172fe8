/*
 * Groups one service policy as Gson reads it: a Long id, a ServicePolicyType, three Integer tuning
 * values, and three collections of ServiceComponent, Notification and ControlPolicy records, each
 * starting empty. Accessors pass values straight through with no validation, copying or
 * cross-field checks.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

public class ServicePolicy {
    /**
     * The three tuning values are protected, so subclasses and classes in this package can reach
     * them without the accessors; they are boxed and null when the key is absent.
     */
    @SerializedName("gracePeriodInSeconds")
    protected Integer gracePeriodInSeconds;
    @SerializedName("id")
    private Long id;
    /**
     * No unit conversion happens here; values are kept exactly as received, including zero or
     * negatives.
     */
    @SerializedName("noiseFloorInBytesPerSecond")
    protected Integer noiseFloorInBytesPerSecond;
    @SerializedName("roundTimeInSeconds")
    protected Integer roundTimeInSeconds;
    @SerializedName("type")
    private ServicePolicyType type;
    @SerializedName("components")
    private Collection<ServiceComponent> components = new ArrayList<ServiceComponent>();
    @SerializedName("notifications")
    private Collection<Notification> notifications = new ArrayList<Notification>();
    @SerializedName("controlPolicies")
    private Collection<ControlPolicy> controlPolicies = new ArrayList<ControlPolicy>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ServicePolicyType getType() {
        return type;
    }

    public void setType(ServicePolicyType type) {
        this.type = type;
    }

    public Integer getNoiseFloorInBytesPerSecond() {
        return noiseFloorInBytesPerSecond;
    }

    public void setNoiseFloorInBytesPerSecond(Integer noiseFloorInBytesPerSecond) {
        this.noiseFloorInBytesPerSecond = noiseFloorInBytesPerSecond;
    }

    public Integer getRoundTimeInSeconds() {
        return roundTimeInSeconds;
    }

    public void setRoundTimeInSeconds(Integer roundTimeInSeconds) {
        this.roundTimeInSeconds = roundTimeInSeconds;
    }

    public Integer getGracePeriodInSeconds() {
        return gracePeriodInSeconds;
    }

    public void setGracePeriodInSeconds(Integer gracePeriodInSeconds) {
        this.gracePeriodInSeconds = gracePeriodInSeconds;
    }

    public Collection<ServiceComponent> getComponents() {
        return components;
    }

    public void setComponents(Collection<ServiceComponent> components) {
        this.components = components;
    }

    /**
     * The Notification here is this package's class, not the plan-package one used by
     * SubscriberSubscriptionBundle.
     */
    public Collection<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(Collection<Notification> notifications) {
        this.notifications = notifications;
    }

    public Collection<ControlPolicy> getControlPolicies() {
        return controlPolicies;
    }

    public void setControlPolicies(Collection<ControlPolicy> controlPolicies) {
        this.controlPolicies = controlPolicies;
    }
}
