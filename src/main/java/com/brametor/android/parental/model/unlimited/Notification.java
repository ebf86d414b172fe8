package com.brametor.android.parental.model.unlimited;

import com.c.a.a.b;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds one notification's settings. Object fields start null. dontShowAgain and hideDontShowAgain
 * are primitive boolean, so they start false and can never be null. allowUserToSuppress and
 * sendResultToServer are boxed and can be null.
 */
public class Notification {
    @b(a = "activeNetwork")
    private ActiveNetwork activeNetwork;
    @b(a = "allowUserToSuppress")
    private Boolean allowUserToSuppress;
    @b(a = "allowanceUnitsRemaining")
    private Long allowanceUnitsRemaining;
    @b(a = "apn")
    private String apn;
    @b(a = "apnType")
    private ApnType apnType;
    @b(a = "applicationVisibility")
    private ApplicationVisibility applicationVisibility;
    @b(a = "audibleHash")
    private String audibleHash;
    /**
     * Primitive boolean, so an unset value reads as false and cannot be told apart from an
     * explicit false.
     */
    @b(a = "dontShowAgain")
    private boolean dontShowAgain;
    @b(a = "fingerprint")
    private String fingerprint;
    /**
     * Primitive like dontShowAgain, so it defaults to false.
     */
    @b(a = "hideDontShowAgain")
    private boolean hideDontShowAgain;
    @b(a = "id")
    private Long id;
    @b(a = "longText")
    private String longText;
    /**
     * maxDisplayCount and priority are boxed and may be null. Compare or unbox them only after a
     * null check.
     */
    @b(a = "maxDisplayCount")
    private Integer maxDisplayCount;
    @b(a = "networkBusyState")
    private NetworkBusyStateClass networkBusyState;
    @b(a = "notificationDisplayGroupID")
    private Long notificationDisplayGroupID;
    @b(a = "notificationDisplayTarget")
    private NotificationDisplayTarget notificationDisplayTarget;
    @b(a = "notificationType")
    private NotificationType notificationType;
    @b(a = "priority")
    private Integer priority;
    @b(a = "roamingState")
    private RoamingState roamingState;
    @b(a = "sendResultToServer")
    private Boolean sendResultToServer;
    @b(a = "shortText")
    private String shortText;
    @b(a = "subtitle")
    private String subtitle;
    @b(a = "tethered")
    private TetheredType tethered;
    @b(a = "textToSpeech")
    private String textToSpeech;
    /**
     * Start and stop times are kept as raw strings. Nothing here parses them or checks that start
     * comes before stop.
     */
    @b(a = "timeOfDayStart")
    private String timeOfDayStart;
    @b(a = "timeOfDayStop")
    private String timeOfDayStop;
    /**
     * Boxed Integer with no range check, so a value outside 0 to 100 is stored as given.
     */
    @b(a = "timeUsagePercent")
    private Integer timeUsagePercent;
    @b(a = "title")
    private String title;
    /**
     * Both collections start empty rather than null, but their setters can still store null.
     */
    @b(a = "notificationButtons")
    private Collection<NotificationButton> notificationButtons = new ArrayList<NotificationButton>();
    @b(a = "networkGroupNames")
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
     * Returns the live collection, so changes made through it alter this Notification.
     */
    public Collection<NotificationButton> getNotificationButtons() {
        return notificationButtons;
    }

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

    public Boolean getAllowUserToSuppress() {
        return allowUserToSuppress;
    }

    public void setAllowUserToSuppress(Boolean allowUserToSuppress) {
        this.allowUserToSuppress = allowUserToSuppress;
    }

    /**
     * Named with "is" because the field is a primitive boolean, not a Boolean.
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
     * Returns the held collection itself, not a copy.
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
