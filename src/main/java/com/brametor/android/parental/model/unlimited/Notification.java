/*
 * Carries one notification record for Gson: fields bind by @SerializedName to same-named JSON
 * keys, and each accessor reads or writes a single field with no checks. Most scalars are boxed,
 * so a missing key leaves null, while dontShowAgain and hideDontShowAgain are primitive booleans
 * that default to false. Several fields take enums from this package (NetworkBusyStateClass,
 * NotificationDisplayTarget, NotificationType, RoamingState) or other types such as TetheredType,
 * and the two collections start empty.
 */
package com.brametor.android.parental.model.unlimited;

import com.brametor.android.parental.enums.TetheredType;
import com.brametor.android.parental.model.NotificationButton;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

public class Notification {
    @SerializedName("activeNetwork")
    private ActiveNetwork activeNetwork;
    @SerializedName("allowUserToSuppress")
    private Boolean allowUserToSuppress;
    /**
     * Long, so an absent key gives null; nothing here treats null and zero alike or rejects
     * negatives.
     */
    @SerializedName("allowanceUnitsRemaining")
    private Long allowanceUnitsRemaining;
    /**
     * apn holds free text while apnType holds an ApnType value; the two are stored separately and
     * nothing here keeps them consistent.
     */
    @SerializedName("apn")
    private String apn;
    @SerializedName("apnType")
    private ApnType apnType;
    @SerializedName("applicationVisibility")
    private ApplicationVisibility applicationVisibility;
    @SerializedName("audibleHash")
    private String audibleHash;
    /**
     * Primitive boolean: a fresh object or JSON without this key reads false, and isDontShowAgain
     * can never return null, unlike Boolean fields such as allowUserToSuppress.
     */
    @SerializedName("dontShowAgain")
    private boolean dontShowAgain;
    @SerializedName("fingerprint")
    private String fingerprint;
    /**
     * Also primitive and false by default; it is independent of dontShowAgain, so both may be true
     * at once.
     */
    @SerializedName("hideDontShowAgain")
    private boolean hideDontShowAgain;
    @SerializedName("id")
    private Long id;
    @SerializedName("longText")
    private String longText;
    /**
     * No limit is enforced here; null means the key was absent, and zero or negative counts are
     * stored as given.
     */
    @SerializedName("maxDisplayCount")
    private Integer maxDisplayCount;
    @SerializedName("networkBusyState")
    private NetworkBusyStateClass networkBusyState;
    @SerializedName("notificationDisplayGroupID")
    private Long notificationDisplayGroupID;
    @SerializedName("notificationDisplayTarget")
    private NotificationDisplayTarget notificationDisplayTarget;
    @SerializedName("notificationType")
    private NotificationType notificationType;
    @SerializedName("priority")
    private Integer priority;
    @SerializedName("roamingState")
    private RoamingState roamingState;
    @SerializedName("sendResultToServer")
    private Boolean sendResultToServer;
    @SerializedName("shortText")
    private String shortText;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("tethered")
    private TetheredType tethered;
    @SerializedName("textToSpeech")
    private String textToSpeech;
    /**
     * Both time-of-day bounds are plain strings; no format is parsed and nothing checks that start
     * precedes stop.
     */
    @SerializedName("timeOfDayStart")
    private String timeOfDayStart;
    @SerializedName("timeOfDayStop")
    private String timeOfDayStop;
    @SerializedName("timeUsagePercent")
    private Integer timeUsagePercent;
    @SerializedName("title")
    private String title;
    @SerializedName("notificationButtons")
    private Collection<NotificationButton> notificationButtons = new ArrayList<NotificationButton>();
    @SerializedName("networkGroupNames")
    private Collection<String> networkGroupNames = new ArrayList<String>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getNotificationDisplayGroupID() {
        return notificationDisplayGroupID;
    }

    public void setNotificationDisplayGroupID(Long notificationDisplayGroupID) {
        this.notificationDisplayGroupID = notificationDisplayGroupID;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Returns the live collection; edits through it change this notification's buttons directly.
     */
    public Collection<NotificationButton> getNotificationButtons() {
        return notificationButtons;
    }

    /**
     * Stores the reference as is, with no copy, so later changes the caller makes to it show
     * through here.
     */
    public void setNotificationButtons(Collection<NotificationButton> notificationButtons) {
        this.notificationButtons = notificationButtons;
    }

    public NotificationDisplayTarget getNotificationDisplayTarget() {
        return notificationDisplayTarget;
    }

    public void setNotificationDisplayTarget(NotificationDisplayTarget notificationDisplayTarget) {
        this.notificationDisplayTarget = notificationDisplayTarget;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public String getLongText() {
        return longText;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Integer getMaxDisplayCount() {
        return maxDisplayCount;
    }

    public void setMaxDisplayCount(Integer maxDisplayCount) {
        this.maxDisplayCount = maxDisplayCount;
    }

    /**
     * Boxed, so this can return null, unlike isHideDontShowAgain and isDontShowAgain below.
     */
    public Boolean getAllowUserToSuppress() {
        return allowUserToSuppress;
    }

    public void setAllowUserToSuppress(Boolean allowUserToSuppress) {
        this.allowUserToSuppress = allowUserToSuppress;
    }

    /**
     * Primitive accessor uses the is prefix; it returns false when the flag was never set.
     */
    public boolean isHideDontShowAgain() {
        return hideDontShowAgain;
    }

    public void setHideDontShowAgain(boolean hideDontShowAgain) {
        this.hideDontShowAgain = hideDontShowAgain;
    }

    public boolean isDontShowAgain() {
        return dontShowAgain;
    }

    public void setDontShowAgain(boolean dontShowAgain) {
        this.dontShowAgain = dontShowAgain;
    }

    public Integer getTimeUsagePercent() {
        return timeUsagePercent;
    }

    public void setTimeUsagePercent(Integer timeUsagePercent) {
        this.timeUsagePercent = timeUsagePercent;
    }

    /**
     * Null when the key was absent; unboxing it directly in a condition throws
     * NullPointerException.
     */
    public Boolean getSendResultToServer() {
        return sendResultToServer;
    }

    public void setSendResultToServer(Boolean sendResultToServer) {
        this.sendResultToServer = sendResultToServer;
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

    public String getAudibleHash() {
        return audibleHash;
    }

    public void setAudibleHash(String audibleHash) {
        this.audibleHash = audibleHash;
    }

    public String getTextToSpeech() {
        return textToSpeech;
    }

    public void setTextToSpeech(String textToSpeech) {
        this.textToSpeech = textToSpeech;
    }

    public Long getAllowanceUnitsRemaining() {
        return allowanceUnitsRemaining;
    }

    public void setAllowanceUnitsRemaining(Long allowanceUnitsRemaining) {
        this.allowanceUnitsRemaining = allowanceUnitsRemaining;
    }

    /**
     * Returns the live collection, like getNotificationButtons.
     */
    public Collection<String> getNetworkGroupNames() {
        return networkGroupNames;
    }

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
