package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * This holds the detailed record of a phone call within a usage record
 *
 */
public class ParcelableVoiceDetailRecord implements Parcelable {

  private Date timestamp;
  private String directoryNumber;
  private UsageDirection direction;
  private long durationInMillis;
  
  /**
   * @return the timestamp
   */
  public Date getTimestamp() {
    return timestamp;
  }
  /**
   * @param timestamp the timestamp to set
   */
  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }
  /**
   * @return the directoryNumber
   */
  public String getDirectoryNumber() {
    return directoryNumber;
  }
  /**
   * @param directoryNumber the directoryNumber to set
   */
  public void setDirectoryNumber(String directoryNumber) {
    this.directoryNumber = directoryNumber;
  }
  /**
   * @return the direction
   */
  public UsageDirection getDirection() {
    return direction;
  }
  /**
   * @param direction the direction to set
   */
  public void setDirection(UsageDirection direction) {
    this.direction = direction;
  }
  /**
   * @return the durationInMillis
   */
  public long getDurationInMillis() {
    return durationInMillis;
  }
  /**
   * @param durationInMillis the durationInMillis to set
   */
  public void setDurationInMillis(long durationInMillis) {
    this.durationInMillis = durationInMillis;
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
    // A null timestamp is written as 0 and read back as null. A Date of exactly 0 ms therefore
    // also comes back null.
    if (timestamp == null)
      dest.writeLong(0);
    else
      dest.writeLong(timestamp.getTime());
    dest.writeString(directoryNumber);
    // Direction is sent by name. A null direction travels as a null string and is read back as
    // null.
    if (direction != null)
      dest.writeString(direction.name());
    else
      dest.writeString(null);
    // Duration is a primitive, so it needs no null case.
    dest.writeLong(durationInMillis);
  }
  
  public static final Parcelable.Creator<ParcelableVoiceDetailRecord> CREATOR
          = new Parcelable.Creator<ParcelableVoiceDetailRecord>() {
      public ParcelableVoiceDetailRecord createFromParcel(Parcel in) {
          return new ParcelableVoiceDetailRecord(in);
      }


      public ParcelableVoiceDetailRecord[] newArray(int size) {
          return new ParcelableVoiceDetailRecord[size];
      }
  };
  
  public ParcelableVoiceDetailRecord(){
    
  }
  
  /**
   * Reads in write order: timestamp millis, number, direction name, duration.
   */
  public ParcelableVoiceDetailRecord(Parcel in){
    long timestampMillis = in.readLong();
    if (timestampMillis == 0) {
      this.timestamp = null;
    } else {
      this.timestamp = new Date(timestampMillis);
    }
    this.directoryNumber = in.readString();
    
    String directionName = in.readString();
    if (directionName == null)
      this.direction = null;
    else
      this.direction = UsageDirection.valueOf(directionName);
    
    this.durationInMillis = in.readLong();

  }

}
