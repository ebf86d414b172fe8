package com.brametor.android.parental.model.unlimited;

import com.c.a.a.b;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds one filter's settings. Every field except certificateBase64 is a boxed type or String and
 * starts null, so any getter can return null. Unboxing a Boolean or Integer result without a check
 * throws NullPointerException.
 */
public class Filter {
    @b(a = "allowReferrer")
    private Boolean allowReferrer;
    @b(a = "application")
    private String application;
    @b(a = "associativeByteLimit")
    private Integer associativeByteLimit;
    @b(a = "associativeOnly")
    private Boolean associativeOnly;
    @b(a = "associativeTimeLimit")
    private Integer associativeTimeLimit;
    /**
     * Both regex fields are stored as plain strings. Nothing here compiles or checks them.
     */
    @b(a = "directoryNumberRegEx")
    private String directoryNumberRegEx;
    @b(a = "firstPayloadOnly")
    private Boolean firstPayloadOnly;
    @b(a = "id")
    private Long id;
    @b(a = "ipAddress")
    private String ipAddress;
    @b(a = "isFinal")
    private Boolean isFinal;
    @b(a = "launcherDisplayName")
    private String launcherDisplayName;
    @b(a = "launcherDisplayUsage")
    private Boolean launcherDisplayUsage;
    @b(a = "launcherIconHash")
    private String launcherIconHash;
    @b(a = "layer4Protocol")
    private String layer4Protocol;
    @b(a = "layer7RegEx")
    private String layer7RegEx;
    @b(a = "linkId")
    private Long linkId;
    @b(a = "messagingPlanType")
    private MessagingPlanType messagingPlanType;
    @b(a = "midPayloadOnly")
    private Boolean midPayloadOnly;
    @b(a = "name")
    private String name;
    @b(a = "priority")
    private Integer priority;
    @b(a = "remoteHost")
    private String remoteHost;
    /**
     * The port is stored as a String, not a number, and nothing here checks its form.
     */
    @b(a = "remotePort")
    private String remotePort;
    @b(a = "rxOnly")
    private Boolean rxOnly;
    @b(a = "txOnly")
    private Boolean txOnly;
    /**
     * Starts as an empty list, so a new Filter reports no certificates rather than null.
     * setCertificateBase64 can still replace it with null.
     */
    @b(a = "certificateBase64")
    private Collection<String> certificateBase64 = new ArrayList<String>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public Integer getAssociativeByteLimit() {
        return associativeByteLimit;
    }

    public void setAssociativeByteLimit(Integer associativeByteLimit) {
        this.associativeByteLimit = associativeByteLimit;
    }

    public Integer getAssociativeTimeLimit() {
        return associativeTimeLimit;
    }

    public void setAssociativeTimeLimit(Integer associativeTimeLimit) {
        this.associativeTimeLimit = associativeTimeLimit;
    }

    public Boolean getFirstPayloadOnly() {
        return firstPayloadOnly;
    }

    public void setFirstPayloadOnly(Boolean firstPayloadOnly) {
        this.firstPayloadOnly = firstPayloadOnly;
    }

    public Boolean getMidPayloadOnly() {
        return midPayloadOnly;
    }

    public void setMidPayloadOnly(Boolean midPayloadOnly) {
        this.midPayloadOnly = midPayloadOnly;
    }

    public Boolean getTxOnly() {
        return txOnly;
    }

    public void setTxOnly(Boolean txOnly) {
        this.txOnly = txOnly;
    }

    public Boolean getRxOnly() {
        return rxOnly;
    }

    public void setRxOnly(Boolean rxOnly) {
        this.rxOnly = rxOnly;
    }

    public Boolean getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(Boolean isFinal) {
        this.isFinal = isFinal;
    }

    public Boolean getAssociativeOnly() {
        return associativeOnly;
    }

    public void setAssociativeOnly(Boolean associativeOnly) {
        this.associativeOnly = associativeOnly;
    }

    public Boolean getAllowReferrer() {
        return allowReferrer;
    }

    public void setAllowReferrer(Boolean allowReferrer) {
        this.allowReferrer = allowReferrer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public String getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(String remotePort) {
        this.remotePort = remotePort;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getLayer4Protocol() {
        return layer4Protocol;
    }

    public void setLayer4Protocol(String layer4Protocol) {
        this.layer4Protocol = layer4Protocol;
    }

    public String getLayer7RegEx() {
        return layer7RegEx;
    }

    public void setLayer7RegEx(String layer7RegEx) {
        this.layer7RegEx = layer7RegEx;
    }

    public String getDirectoryNumberRegEx() {
        return directoryNumberRegEx;
    }

    public void setDirectoryNumberRegEx(String directoryNumberRegEx) {
        this.directoryNumberRegEx = directoryNumberRegEx;
    }

    /**
     * Returns the held collection itself, not a copy. Adding or removing through it changes this
     * Filter.
     */
    public Collection<String> getCertificateBase64() {
        return certificateBase64;
    }

    /**
     * Keeps the given collection by reference, so later changes the caller makes show up here too.
     * Passing null makes the getter return null.
     */
    public void setCertificateBase64(Collection<String> certificateBase64) {
        this.certificateBase64 = certificateBase64;
    }

    public Boolean getLauncherDisplayUsage() {
        return launcherDisplayUsage;
    }

    public void setLauncherDisplayUsage(Boolean launcherDisplayUsage) {
        this.launcherDisplayUsage = launcherDisplayUsage;
    }

    public String getLauncherDisplayName() {
        return launcherDisplayName;
    }

    public void setLauncherDisplayName(String launcherDisplayName) {
        this.launcherDisplayName = launcherDisplayName;
    }

    public String getLauncherIconHash() {
        return launcherIconHash;
    }

    public void setLauncherIconHash(String launcherIconHash) {
        this.launcherIconHash = launcherIconHash;
    }

    public MessagingPlanType getMessagingPlanType() {
        return messagingPlanType;
    }

    public void setMessagingPlanType(MessagingPlanType messagingPlanType) {
        this.messagingPlanType = messagingPlanType;
    }
}
