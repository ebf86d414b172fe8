/*
 * Models one notification definition read by Gson: its text and audio content, buttons, display
 * target and display limits, plus the network, roaming, APN, tethering and time-of-day conditions
 * tied to it. Every field is private and reached through a plain getter and setter pair, with no
 * validation or derived values. Because the class is Serializable, Java serialization also writes
 * the button collection, whose elements must then be serializable; the fixed serialVersionUID
 * keeps earlier serialized forms compatible.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.ActiveNetwork;
import com.brametor.android.parental.enums.ApnType;
import com.brametor.android.parental.enums.NetworkBusyStateClass;
import com.brametor.android.parental.enums.NotificationDisplayTarget;
import com.brametor.android.parental.enums.NotificationType;
import com.brametor.android.parental.enums.RoamingState;
import com.brametor.android.parental.enums.TetheredType;
import com.brametor.android.parental.model.NotificationButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class Notification implements Serializable {

    private static final long serialVersionUID = 2772601670819733361L;

    /**
     * Boxed so an object built without an id, or read from JSON lacking one, reports null instead
     * of zero.
     */
    @SerializedName("id")
    private Long id;
    
    /**
     * Remaining allowance units as sent; null when absent, so unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("allowanceUnitsRemaining")
    private Long allowanceUnitsRemaining;
    
    /**
     * Spoken text and an audio hash are separate fields; either or both may be null, and nothing
     * here chooses between them.
     */
    @SerializedName("textToSpeech")
    private String textToSpeech;

    @SerializedName("audibleHash")
    private String audibleHash;
    
    /**
     * Opaque string carried as received; this class neither computes nor compares it.
     */
    @SerializedName("fingerprint")
    private String fingerprint;

    /**
     * Nullable Integer, so a missing priority is distinct from priority zero.
     */
    @SerializedName("priority")
    private Integer priority;

    @SerializedName("notificationDisplayGroupID")
    private Long notificationDisplayGroupID;
    
    @SerializedName("notificationType")
    private NotificationType notificationType;
    
    /**
     * Starts as an empty ArrayList when created through the no-argument constructor, so a
     * notification without buttons in its JSON returns an empty collection rather than null; an
     * explicit JSON null or a setter call can still replace it with null.
     */
    @SerializedName("notificationButtons")
    private Collection<NotificationButton> notificationButtons = new ArrayList<NotificationButton>();
    
    @SerializedName("notificationDisplayTarget")
    private NotificationDisplayTarget notificationDisplayTarget;

    @SerializedName("shortText")
    private String shortText;
    
    @SerializedName("longText")
    private String longText;
    
    @SerializedName("title")
    private String title;
    
    @SerializedName("subtitle")
    private String subtitle;
    
    /**
     * Both flags are primitives, so they read false whenever the JSON leaves them out.
     */
    @SerializedName("dontShowAgain")
    private boolean dontShowAgain;
    
    @SerializedName("hideDontShowAgain")
    private boolean hideDontShowAgain;
    
    /**
     * Display limit and usage percentage are nullable Integers: null means no value was given,
     * which differs from 0.
     */
    @SerializedName("maxDisplayCount")
    private Integer maxDisplayCount;
    
    @SerializedName("timeUsagePercent")
    private Integer timeUsagePercent;
    
    /**
     * Wrapper Booleans with three states (true, false, or null when unset); their getters return
     * the wrapper and leave the null check to callers.
     */
    @SerializedName("allowUserToSuppress")
    private Boolean allowUserToSuppress;
    
    @SerializedName("sendResultToServer")
    private Boolean sendResultToServer;
    
    /**
     * Network busy state, active network, roaming state, APN type, APN name and tethering form the
     * conditions attached to this notification; enum fields hold null when absent.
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
     * Start and stop times stay plain strings; nothing here parses or checks their format, so
     * callers interpret them.
     */
    @SerializedName("timeOfDayStart")
    private String timeOfDayStart;

    @SerializedName("timeOfDayStop")
    private String timeOfDayStop;
    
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
     * Returns the stored collection itself, not a copy, so changes made through it alter this
     * notification.
     */
    public Collection<NotificationButton> getNotificationButtons() {
        return notificationButtons;
    }

    /**
     * Stores the given collection by reference; later changes to the caller's collection show up
     * here.
     */
    public void setNotificationButtons(
            Collection<NotificationButton> notificationButtons) {
        this.notificationButtons = notificationButtons;
    }
    
    public NotificationDisplayTarget getNotificationDisplayTarget() { return notificationDisplayTarget; }
    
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
     * Returns the Boolean wrapper as stored; using it directly in an if statement unboxes it and
     * throws when it is null.
     */
    public Boolean getAllowUserToSuppress() {
        return allowUserToSuppress;
    }

    public void setAllowUserToSuppress(Boolean allowUserToSuppress) {
        this.allowUserToSuppress = allowUserToSuppress;
    }

    /**
     * Primitive flags use is-style getters, while the wrapper Booleans use get-style ones.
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
     * Same nullable Boolean pattern as allowUserToSuppress: null when never set.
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
    
    /**
     * Returns null rather than zero when the remaining-units value is missing.
     */
    public Long getAllowanceUnitsRemaining() {
        return allowanceUnitsRemaining;
    }

    public void setAllowanceUnitsRemaining(Long allowanceUnitsRemaining) {
        this.allowanceUnitsRemaining = allowanceUnitsRemaining;
    }

}
