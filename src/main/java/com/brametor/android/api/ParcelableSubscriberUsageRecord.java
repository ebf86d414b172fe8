/*
 * Carries one subscriber's usage for a charging policy across process boundaries through Android's
 * Parcel. It holds limits and consumed amounts in bytes, seconds and messages, per-application,
 * voice and messaging detail lists, a plan type, an allowance percentage and a subscriber id.
 * writeToParcel and the Parcel constructor must stay in lockstep, writing and reading each field
 * in the same order with matching types, and CREATOR routes unparcelling to that constructor. The
 * UsageDisplayRecord getters expose the subscriber usage fields as primitive longs for display
 * code.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an implementation of the subscriber usage record that allows us 
 * to pass usage information between processes.
 *
 */
public class ParcelableSubscriberUsageRecord implements Parcelable, UsageDisplayRecord {
  
  public static final String CHARGING_POLICY_RECORD = "charging-policy-record";
    
  private Long chargingPolicyId;
  private String label;
  private Long usageLimitInBytes;
  private Long usageLimitInSeconds;
  private Long usageLimitInMessages;
  private Long subscriberUsageInBytes;
  private Long subscriberUsageInSeconds;
  private Long subscriberUsageInMessages;
  private List<ParcelableApplicationSummaryRecord> applicationUsage;
  private List<ParcelableVoiceDetailRecord> voiceUsage;
  private List<ParcelableMessagingDetailRecord> messagingUsage;
  /**
   * Defaults to DATA when built with the no-argument constructor, and writeToParcel also writes
   * DATA for a null value, so a record rebuilt from a Parcel always has a plan type.
   */
  private ServicePlanType planType = ServicePlanType.DATA;
  /**
   * Held as a primitive, so it defaults to 0 and needs no null handling when parcelled.
   */
  private int allowancePercent;
  private String subscriberId;
  
  public ParcelableSubscriberUsageRecord(){
    
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, so adding, removing or reordering
   * a field on one side without the other shifts every later read. A Long written as 0 for a null
   * field comes back as 0, not null, so null does not survive a round trip.
   */
  public ParcelableSubscriberUsageRecord(Parcel in){
    this.chargingPolicyId = in.readLong();
    this.label = in.readString();
    this.usageLimitInBytes = in.readLong();
    this.usageLimitInSeconds = in.readLong();
    this.usageLimitInMessages = in.readLong();
    this.subscriberUsageInBytes = in.readLong();
    this.subscriberUsageInSeconds = in.readLong();
    this.subscriberUsageInMessages = in.readLong();
 
    // Each list is created here before readTypedList fills it using the element type's CREATOR, so
    // all three list fields are non-null after unparcelling.
    applicationUsage = new ArrayList<ParcelableApplicationSummaryRecord>();
    in.readTypedList(applicationUsage, ParcelableApplicationSummaryRecord.CREATOR);
    
    voiceUsage = new ArrayList<ParcelableVoiceDetailRecord>();
    in.readTypedList(voiceUsage, ParcelableVoiceDetailRecord.CREATOR);
    
    messagingUsage = new ArrayList<ParcelableMessagingDetailRecord>();
    in.readTypedList(messagingUsage, ParcelableMessagingDetailRecord.CREATOR);
    
    // valueOf throws IllegalArgumentException for an unknown name; writeToParcel always writes a
    // constant's name, so records it wrote decode here.
    this.planType = ServicePlanType.valueOf(in.readString());
    
    this.allowancePercent = in.readInt();

    this.subscriberId = in.readString();
  }
  
  
  public Long getChargingPolicyId() {
    return chargingPolicyId;
  }
  public void setChargingPolicyId(Long chargingPolicyId) {
    this.chargingPolicyId = chargingPolicyId;
  }
  public String getLabel() {
    return label;
  }
  public void setLabel(String label) {
    this.label = label;
  }
  
  public long getUsageLimitInBytes() {
    return usageLimitInBytes;
  }
  public void setUsageLimitInBytes(Long usageLimitInBytes) {
    this.usageLimitInBytes = usageLimitInBytes;
  }

  
  public long getUsageLimitInSeconds() {
    return usageLimitInSeconds;
  }
  public void setUsageLimitInSeconds(Long usageLimitInSeconds) {
    this.usageLimitInSeconds = usageLimitInSeconds;
  }


  public long getUsageLimitInMessages() {
    return usageLimitInMessages;
  }
  public void setUsageLimitInMessages(Long usageLimitInMessages) {
    this.usageLimitInMessages = usageLimitInMessages;
  }


  public Long getSubscriberUsageInBytes() {
    return subscriberUsageInBytes;
  }
  public void setSubscriberUsageInBytes(Long subscriberUsageInBytes) {
    this.subscriberUsageInBytes = subscriberUsageInBytes;
  }
  public Long getSubscriberUsageInSeconds() {
    return subscriberUsageInSeconds;
  }
  public void setSubscriberUsageInSeconds(Long subscriberUsageInSeconds) {
    this.subscriberUsageInSeconds = subscriberUsageInSeconds;
  }
  
  public List<ParcelableApplicationSummaryRecord> getApplicationUsage() {
    return applicationUsage;
  }
  public void setApplicationUsage(List<ParcelableApplicationSummaryRecord> applicationUsage) {
    this.applicationUsage = applicationUsage;
  }
  
  public List<ParcelableVoiceDetailRecord> getVoiceUsage() {
    return voiceUsage;
  }
  public void setVoiceUsage(List<ParcelableVoiceDetailRecord> voiceUsage) {
    this.voiceUsage = voiceUsage;
  }
  
  public List<ParcelableMessagingDetailRecord> getMessagingUsage() {
    return messagingUsage;
  }
  public void setMessagingUsage(List<ParcelableMessagingDetailRecord> messagingUsage) {
    this.messagingUsage = messagingUsage;
  }
  
  public ServicePlanType getPlanType(){
    return this.planType;
  }
  
  public void setPlanType(ServicePlanType planType){
    this.planType = planType;
  }
  
  public Long getSubscriberUsageInMessages() {
    return subscriberUsageInMessages;
  }
  public void setSubscriberUsageInMessages(Long subscriberUsageInMessages) {
    this.subscriberUsageInMessages = subscriberUsageInMessages;
  }
  /* (non-Javadoc)
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    // Not used
    return 0;
  }

  /* (non-Javadoc)
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeLong takes a primitive, so a null Long is written as 0, and the reader cannot tell a
    // stored 0 from an absent value.
    dest.writeLong(this.chargingPolicyId == null ? 0 : this.chargingPolicyId);
    dest.writeString(this.label);
    dest.writeLong(this.usageLimitInBytes == null ? 0 : this.usageLimitInBytes);
    dest.writeLong(this.usageLimitInSeconds == null ? 0 : this.usageLimitInSeconds);
    dest.writeLong(this.usageLimitInMessages == null ? 0 : this.usageLimitInMessages);
    dest.writeLong(this.subscriberUsageInBytes == null ? 0 : this.subscriberUsageInBytes);
    dest.writeLong(this.subscriberUsageInSeconds == null ? 0 : this.subscriberUsageInSeconds);
    dest.writeLong(this.subscriberUsageInMessages == null ? 0 : this.subscriberUsageInMessages);
    // writeTypedList writes each element through its own writeToParcel; the element types and list
    // order must match the CREATORs the constructor passes to readTypedList.
    dest.writeTypedList(this.applicationUsage);
    dest.writeTypedList(this.voiceUsage);
    dest.writeTypedList(this.messagingUsage);
    // Writes the enum by name and falls back to DATA, so the reader's valueOf never receives null.
    dest.writeString(this.planType == null ? ServicePlanType.DATA.name() : this.planType.name());
    dest.writeInt(allowancePercent);
    dest.writeString(this.subscriberId);
  }
  
  /**
   * Parcel consumers find this field by name to rebuild instances; createFromParcel delegates to
   * the Parcel constructor.
   */
  public static final Parcelable.Creator<ParcelableSubscriberUsageRecord> CREATOR
          = new Parcelable.Creator<ParcelableSubscriberUsageRecord>() {
      public ParcelableSubscriberUsageRecord createFromParcel(Parcel in) {
          return new ParcelableSubscriberUsageRecord(in);
      }


      public ParcelableSubscriberUsageRecord[] newArray(int size) {
          return new ParcelableSubscriberUsageRecord[size];
      }
  };
  
  /**
   * Returns the label, which is null if none was set.
   */
  @Override
  public String toString(){
    return this.label;
  }


  /**
   * The value is stored as given, without any check.
   */
  public void setAllowancePercent(int percentageUsed) {
    this.allowancePercent = percentageUsed;
  }
  public int getAllowancePercent() {
    return allowancePercent;
  }


  /**
   * Satisfies UsageDisplayRecord by returning the subscriber's own usage, unboxed from the Long
   * field.
   */
  @Override
  public long getUsageInBytes() {
    return getSubscriberUsageInBytes();
  }


  @Override
  public long getUsageInMessages() {
    return getSubscriberUsageInMessages();
  }


  @Override
  public long getUsageInSeconds() {
    return getSubscriberUsageInSeconds();
  }
  public void setSubscriberId(String subscriberId){
    this.subscriberId = subscriberId;
  }
  public String getSubscriberId(){
    return this.subscriberId;
  }
}
