/*
 * Reports the outcome of a transaction across processes as a Parcel: its type, id, success flag,
 * error text, lifecycle status and failure notification. Enum fields travel by name, with the
 * string "null" standing for an absent value. readTransStatusFromParcel, called from the Parcel
 * constructor, reads the fields in exactly the order writeToParcel writes them.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableTransactionStatus implements Parcelable {

  private String transactionId;
  
  private boolean success;
  
  private String error;
  
  private Status status;
  private String failureNotification;
  /**
   * Marker written in place of a null enum; readStatus and readType turn it back into null,
   * matching it case-insensitively.
   */
  private static final String NULL = "null";
  
  TransactionType type;
  

  public enum Status {
    started, completed,canceled
  };
  
  public String getTransactionId() {
    return transactionId;
  }


  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }


  public boolean isSuccess() {
    return success;
  }


  public void setSuccess(boolean success) {
    this.success = success;
  }


  public String getError() {
    return error;
  }


  public void setError(String error) {
    this.error = error;
  }


  public Status getStatus() {
    return status;
  }


  public void setStatus(Status status) {
    this.status = status;
  }


  /* (non-Javadoc)
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    // not used
    return 0;
  }


  /* (non-Javadoc)
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Type is written first and read first, and any new field must take the same position on both
    // sides.
    dest.writeString(type != null ? type.name() : NULL);
    dest.writeString(this.transactionId);
    // The boolean travels as an int, 1 for true and 0 for false, and the reader treats only 1 as
    // true.
    dest.writeInt(this.success ? 1 : 0);
    dest.writeString(this.error);
    dest.writeString(this.status != null ? status.name() : NULL);
    dest.writeString(this.failureNotification);
    
  }
  
  /**
   * Package-private so the Parcel constructor can delegate to it; each read consumes the next
   * value, so this order mirrors writeToParcel.
   */
  void readTransStatusFromParcel(Parcel in) {
    this.type = readType(in);
    this.transactionId = in.readString();
    this.success = in.readInt() == 1;
    this.error = in.readString();
    this.status = readStatus(in);
    this.failureNotification = in.readString() ;
  }

  public static final Parcelable.Creator<ParcelableTransactionStatus> CREATOR
          = new Parcelable.Creator<ParcelableTransactionStatus>() {
      public ParcelableTransactionStatus createFromParcel(Parcel in) {
          return new ParcelableTransactionStatus(in);
      }

      public ParcelableTransactionStatus[] newArray(int size) {
          return new ParcelableTransactionStatus[size];
      }
  };
  
  public ParcelableTransactionStatus(){
    
  }
  
  public ParcelableTransactionStatus(Parcel in){
    readTransStatusFromParcel(in);
  }
  private Status readStatus(Parcel in){
    String value = in.readString();
    // The string read is either an enum name or the marker written by writeToParcel; any other
    // text makes valueOf throw IllegalArgumentException.
    return value.equalsIgnoreCase(NULL) ? null : Status.valueOf(value);
  }
  
  private TransactionType readType(Parcel in){
    String value = in.readString();
    return value.equalsIgnoreCase(NULL) ? null :TransactionType.valueOf(value);
  }
  public TransactionType getType() {
    return type;
  }


  public void setType(TransactionType type) {
    this.type = type;
  }


  public String getFailureNotification() {
    return failureNotification;
  }


  public void setFailureNotification(String failureNotification) {
    this.failureNotification = failureNotification;
  }

 

}
