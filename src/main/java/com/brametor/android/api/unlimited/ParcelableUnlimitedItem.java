/*
 * Holds one subscriber's voice and messaging unlimited-plan details as mutable fields and flattens
 * them into an Android Parcel so the object can be passed between components. writeToParcel writes
 * every field in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence, so the two must always be changed together. Booleans travel as
 * single bytes and dates as epoch milliseconds, with -1 standing for a null date. The getters and
 * setters only read and assign fields, without validation.
 */
package com.brametor.android.api.unlimited;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Until a setter or the Parcel constructor assigns them, fields hold their declared defaults of
 * null, false or 0.0.
 */
public class ParcelableUnlimitedItem implements Parcelable {

    /**
     * Kept as text rather than a number, so it is carried with writeString/readString and may be
     * null.
     */
    private String voiceProrationFactor = null;
    private boolean voiceRenewNextCycle = false;
    private String voiceSubscriptionId = null;
    /**
     * Either billing date may be null; the long slot is still written for a null date, so the
     * stream layout stays the same whether or not a date is set.
     */
    private Date   voiceCurrentBillingPeriodStartDate = null;
    private Date   voiceCurrentBillingPeriodEndDate = null;
    private boolean voiceRecurring = false;
    /**
     * A primitive with no null state, so an unset price is indistinguishable from a price of 0.0
     * after parcelling.
     */
    private double voicePrice = 0.0;
    private String voiceSku = null;

    private String messageProrationFactor = null;
    private boolean messageRenewNextCycle = false;
    private String messageSubscriptionId = null;
    private Date messageCurrentBillingPeriodStartDate = null;
    private Date messageCurrentBillingPeriodEndDate = null;
    private boolean messageRecurring = false;
    private double messagePrice = 0.0;
    private String messageSku = null;

    private String subscriberId = null;
    private String nickName = null;

    /**
     * These flags are stored independently of the voice and message fields above; nothing in this
     * class keeps them consistent with each other.
     */
    private boolean hasVoiceUnlimited = false;
    private boolean hasMessageUnlimited = false;

    private String voicePlanName = null;
    private String voicePlanDescription = null;
    private String messagePlanName = null;
    private String messagePlanDescription = null;

    /**
     * Leaves every field at its default, so parcelling a fresh instance writes null strings, false
     * bytes, 0.0 prices and -1 for each date.
     */
    public ParcelableUnlimitedItem() {
    }

    public String getVoiceProrationFactor() {
        return voiceProrationFactor;
    }

    public void setVoiceProrationFactor(String voiceProrationFactor) {
        this.voiceProrationFactor = voiceProrationFactor;
    }

    public boolean isVoiceRenewNextCycle() {
        return voiceRenewNextCycle;
    }

    public void setVoiceRenewNextCycle(boolean voiceRenewNextCycle) {
        this.voiceRenewNextCycle = voiceRenewNextCycle;
    }

    public String getVoiceSubscriptionId() {
        return voiceSubscriptionId;
    }

    public void setVoiceSubscriptionId(String voiceSubscriptionId) {
        this.voiceSubscriptionId = voiceSubscriptionId;
    }

    public Date getVoiceCurrentBillingPeriodStartDate() {
        return voiceCurrentBillingPeriodStartDate;
    }

    public void setVoiceCurrentBillingPeriodStartDate(Date voiceCurrentBillingPeriodStartDate) {
        this.voiceCurrentBillingPeriodStartDate = voiceCurrentBillingPeriodStartDate;
    }

    public Date getVoiceCurrentBillingPeriodEndDate() {
        return voiceCurrentBillingPeriodEndDate;
    }

    public void setVoiceCurrentBillingPeriodEndDate(Date voiceCurrentBillingPeriodEndDate) {
        this.voiceCurrentBillingPeriodEndDate = voiceCurrentBillingPeriodEndDate;
    }

    public boolean isVoiceRecurring() {
        return voiceRecurring;
    }

    public void setVoiceRecurring(boolean voiceRecurring) {
        this.voiceRecurring = voiceRecurring;
    }

    public double getVoicePrice() {
        return voicePrice;
    }

    public void setVoicePrice(double voicePrice) {
        this.voicePrice = voicePrice;
    }

    public String getVoiceSku() {
        return voiceSku;
    }

    public void setVoiceSku(String voiceSku) {
        this.voiceSku = voiceSku;
    }

    public String getMessageProrationFactor() {
        return messageProrationFactor;
    }

    public void setMessageProrationFactor(String messageProrationFactor) {
        this.messageProrationFactor = messageProrationFactor;
    }

    public boolean isMessageRenewNextCycle() {
        return messageRenewNextCycle;
    }

    public void setMessageRenewNextCycle(boolean messageRenewNextCycle) {
        this.messageRenewNextCycle = messageRenewNextCycle;
    }

    public String getMessageSubscriptionId() {
        return messageSubscriptionId;
    }

    public void setMessageSubscriptionId(String messageSubscriptionId) {
        this.messageSubscriptionId = messageSubscriptionId;
    }

    public Date getMessageCurrentBillingPeriodStartDate() {
        return messageCurrentBillingPeriodStartDate;
    }

    public void setMessageCurrentBillingPeriodStartDate(Date messageCurrentBillingPeriodStartDate) {
        this.messageCurrentBillingPeriodStartDate = messageCurrentBillingPeriodStartDate;
    }

    public Date getMessageCurrentBillingPeriodEndDate() {
        return messageCurrentBillingPeriodEndDate;
    }

    public void setMessageCurrentBillingPeriodEndDate(Date messageCurrentBillingPeriodEndDate) {
        this.messageCurrentBillingPeriodEndDate = messageCurrentBillingPeriodEndDate;
    }

    public boolean isMessageRecurring() {
        return messageRecurring;
    }

    public void setMessageRecurring(boolean messageRecurring) {
        this.messageRecurring = messageRecurring;
    }

    public double getMessagePrice() {
        return messagePrice;
    }

    public void setMessagePrice(double messagePrice) {
        this.messagePrice = messagePrice;
    }

    public String getMessageSku() {
        return messageSku;
    }

    public void setMessageSku(String messageSku) {
        this.messageSku = messageSku;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isHasVoiceUnlimited() {
        return hasVoiceUnlimited;
    }

    public void setHasVoiceUnlimited(boolean hasVoiceUnlimited) {
        this.hasVoiceUnlimited = hasVoiceUnlimited;
    }

    public boolean isHasMessageUnlimited() {
        return hasMessageUnlimited;
    }

    public void setHasMessageUnlimited(boolean hasMessageUnlimited) {
        this.hasMessageUnlimited = hasMessageUnlimited;
    }

    /**
     * Returns the same static CREATOR instance; Android itself finds the public static CREATOR
     * field by name, so this accessor only exposes it to code.
     */
    public static Parcelable.Creator<ParcelableUnlimitedItem> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the whole format: a Parcel stores no field names, and the constructor
        // below reads the same 24 values in the same order, so adding, removing or reordering one
        // write without the matching read shifts every value after it.
        dest.writeString(voiceProrationFactor);
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (voiceRenewNextCycle ? 1 : 0));
        dest.writeString(voiceSubscriptionId);
        // A date is written as its getTime() value and a null date as -1L, so a long is always
        // present; for example new Date(1000) writes 1000 and null writes -1.
        dest.writeLong(voiceCurrentBillingPeriodStartDate != null ? voiceCurrentBillingPeriodStartDate.getTime() : -1L);
        dest.writeLong(voiceCurrentBillingPeriodEndDate != null ? voiceCurrentBillingPeriodEndDate.getTime() : -1L);
        dest.writeByte((byte) (voiceRecurring ? 1 : 0));
        dest.writeDouble(voicePrice);
        dest.writeString(voiceSku);
        dest.writeString(messageProrationFactor);
        dest.writeByte((byte) (messageRenewNextCycle ? 1 : 0));
        dest.writeString(messageSubscriptionId);
        dest.writeLong(messageCurrentBillingPeriodStartDate != null ? messageCurrentBillingPeriodStartDate.getTime() : -1L);
        dest.writeLong(messageCurrentBillingPeriodEndDate != null ? messageCurrentBillingPeriodEndDate.getTime() : -1L);
        dest.writeByte((byte) (messageRecurring ? 1 : 0));
        dest.writeDouble(messagePrice);
        dest.writeString(messageSku);
        // The subscriber fields sit between the message section and the two flags, and must be
        // read back at that same position.
        dest.writeString(subscriberId);
        dest.writeString(nickName);
        dest.writeByte((byte) (hasVoiceUnlimited ? 1 : 0));
        dest.writeByte((byte) (hasMessageUnlimited ? 1 : 0));
        // The plan strings are the last four values, so they can be null; readString returns null
        // for a string written as null.
        dest.writeString(voicePlanName);
        dest.writeString(voicePlanDescription);
        dest.writeString(messagePlanName);
        dest.writeString(messagePlanDescription);
    }

    /**
     * createFromParcel delegates to the protected constructor, which is the only path that
     * rebuilds an item from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableUnlimitedItem> CREATOR = new Parcelable.Creator<ParcelableUnlimitedItem>() {
        @Override
        public ParcelableUnlimitedItem createFromParcel(Parcel in) {
            return new ParcelableUnlimitedItem(in);
        }

        @Override
        public ParcelableUnlimitedItem[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract requires
            // for typed array reads.
            return new ParcelableUnlimitedItem[size];
        }
    };

    /**
     * Reads from the parcel's current position and must consume the values in exactly the order
     * writeToParcel produced them, leaving the position just after this item for whatever the
     * caller reads next.
     */
    protected ParcelableUnlimitedItem(Parcel in) {
        voiceProrationFactor = in.readString();
        voiceRenewNextCycle = in.readByte() != 0;
        voiceSubscriptionId = in.readString();
        // The raw long is checked before building a Date: -1 becomes null, and any other value,
        // such as 1000, becomes new Date(1000).
        long tmpVoiceCurrentBillingPeriodStartDate = in.readLong();
        voiceCurrentBillingPeriodStartDate = tmpVoiceCurrentBillingPeriodStartDate != -1 ? new Date(tmpVoiceCurrentBillingPeriodStartDate) : null;
        long tmpVoiceCurrentBillingPeriodEndDate = in.readLong();
        voiceCurrentBillingPeriodEndDate = tmpVoiceCurrentBillingPeriodEndDate != -1 ? new Date(tmpVoiceCurrentBillingPeriodEndDate) : null;
        voiceRecurring = in.readByte() != 0;
        voicePrice = in.readDouble();
        voiceSku = in.readString();
        messageProrationFactor = in.readString();
        messageRenewNextCycle = in.readByte() != 0;
        messageSubscriptionId = in.readString();
        long tmpMessageCurrentBillingPeriodStartDate = in.readLong();
        messageCurrentBillingPeriodStartDate = tmpMessageCurrentBillingPeriodStartDate != -1 ? new Date(tmpMessageCurrentBillingPeriodStartDate) : null;
        long tmpMessageCurrentBillingPeriodEndDate = in.readLong();
        messageCurrentBillingPeriodEndDate = tmpMessageCurrentBillingPeriodEndDate != -1 ? new Date(tmpMessageCurrentBillingPeriodEndDate) : null;
        messageRecurring = in.readByte() != 0;
        messagePrice = in.readDouble();
        messageSku = in.readString();
        subscriberId = in.readString();
        nickName = in.readString();
        // Both flags follow nickName here because they were written right after it.
        hasVoiceUnlimited = in.readByte() != 0;
        hasMessageUnlimited = in.readByte() != 0;
        voicePlanName = in.readString();
        voicePlanDescription = in.readString();
        messagePlanName = in.readString();
        messagePlanDescription = in.readString();
    }

    /**
     * Although these accessors are declared after the constructor, their fields still travel in
     * the Parcel because writeToParcel writes them as its final four values.
     */
    public String getVoicePlanName() {
        return voicePlanName;
    }

    public void setVoicePlanName(String voicePlanName) {
        this.voicePlanName = voicePlanName;
    }

    public String getVoicePlanDescription() {
        return voicePlanDescription;
    }

    public void setVoicePlanDescription(String voicePlanDescription) {
        this.voicePlanDescription = voicePlanDescription;
    }

    public String getMessagePlanName() {
        return messagePlanName;
    }

    public void setMessagePlanName(String messagePlanName) {
        this.messagePlanName = messagePlanName;
    }

    public String getMessagePlanDescription() {
        return messagePlanDescription;
    }

    public void setMessagePlanDescription(String messagePlanDescription) {
        this.messagePlanDescription = messagePlanDescription;
    }
}
