/*
 * Holds one filter record as read or written by Gson: each field is bound through @SerializedName
 * to the JSON key of the same spelling, and every accessor reads or writes that field directly
 * with no validation, parsing or defaulting. Scalars are boxed types, so any key missing from the
 * payload leaves its field null rather than false or zero. The single collection field,
 * certificateBase64, starts as an empty list, and the plan-type field uses the MessagingPlanType
 * enum declared alongside.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

public class Filter {
    /**
     * The annotation string, not the Java field name, is what must match the JSON key; renaming
     * the field is harmless, but changing the string stops that key from being read or written.
     */
    @SerializedName("allowReferrer")
    private Boolean allowReferrer;
    @SerializedName("application")
    private String application;
    @SerializedName("associativeByteLimit")
    private Integer associativeByteLimit;
    @SerializedName("associativeOnly")
    private Boolean associativeOnly;
    @SerializedName("associativeTimeLimit")
    private Integer associativeTimeLimit;
    @SerializedName("directoryNumberRegEx")
    private String directoryNumberRegEx;
    @SerializedName("firstPayloadOnly")
    private Boolean firstPayloadOnly;
    @SerializedName("id")
    private Long id;
    @SerializedName("ipAddress")
    private String ipAddress;
    @SerializedName("isFinal")
    private Boolean isFinal;
    @SerializedName("launcherDisplayName")
    private String launcherDisplayName;
    @SerializedName("launcherDisplayUsage")
    private Boolean launcherDisplayUsage;
    @SerializedName("launcherIconHash")
    private String launcherIconHash;
    @SerializedName("layer4Protocol")
    private String layer4Protocol;
    /**
     * Kept as raw text; nothing in this class compiles or checks the pattern, so a malformed
     * expression is stored without error.
     */
    @SerializedName("layer7RegEx")
    private String layer7RegEx;
    @SerializedName("linkId")
    private Long linkId;
    @SerializedName("messagingPlanType")
    private MessagingPlanType messagingPlanType;
    @SerializedName("midPayloadOnly")
    private Boolean midPayloadOnly;
    @SerializedName("name")
    private String name;
    @SerializedName("priority")
    private Integer priority;
    @SerializedName("remoteHost")
    private String remoteHost;
    @SerializedName("remotePort")
    private String remotePort;
    @SerializedName("rxOnly")
    private Boolean rxOnly;
    @SerializedName("txOnly")
    private Boolean txOnly;
    /**
     * Initialized to an empty ArrayList, so a new Filter, or one read from JSON lacking this key,
     * returns an empty collection instead of null.
     */
    @SerializedName("certificateBase64")
    private Collection<String> certificateBase64 = new ArrayList<String>();

    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which clears the identifier; every other boxed setter here behaves the same
     * way.
     */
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

    /**
     * Returns the boxed field, so callers see null, not false, when the JSON carried no isFinal
     * key.
     */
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

    /**
     * Priority is only stored; this class defines no ordering, comparison or default for it.
     */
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
     * Returns the stored collection itself, so adding or removing elements through it changes this
     * Filter.
     */
    public Collection<String> getCertificateBase64() {
        return certificateBase64;
    }

    /**
     * Stores the given reference without copying; passing null replaces the empty default, after
     * which getCertificateBase64 returns null.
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
