/*
 * Holds a top-up setup and moves it between processes as a Parcel. The setup is a type code, a
 * monthly reload day, a threshold and an amount kept as strings, and a nested payment method.
 * writeToParcel and the Parcel constructor must handle these five fields in the same order, and
 * CREATOR wires unparcelling to that constructor.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableTopUpConfiguration implements Parcelable {

  /**
   * Meant to hold one of the TOPUP_ constants at the bottom of the class; a new instance starts at
   * 0, which matches none of them.
   */
  int topUpType;
  int reloadMonthlyDay;
  String reloadThresholdString;
  String amountString;
  ParcelablePaymentMethod paymentMethod;

  public int getTopUpType() {
    return topUpType;
  }

  public void setTopUpType(int topUpType) {
    this.topUpType = topUpType;
  }

  public int getReloadMonthlyDay() {
    return reloadMonthlyDay;
  }

  public void setReloadMonthlyDay(int reloadMonthlyDay) {
    this.reloadMonthlyDay = reloadMonthlyDay;
  }

  public String getReloadThresholdString() {
    return reloadThresholdString;
  }

  public void setReloadThresholdString(String reloadThresholdString) {
    this.reloadThresholdString = reloadThresholdString;
  }

  public ParcelablePaymentMethod getPaymentMethod() {
    return paymentMethod;
  }

  public void setPaymentMethod(ParcelablePaymentMethod paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public String getAmountString() {
    return amountString;
  }

  public void setAmountString(String amountString) {
    this.amountString = amountString;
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
    dest.writeInt(this.topUpType);
    dest.writeInt(this.reloadMonthlyDay);
    // A null threshold is written as a null string, which readString returns as null on the
    // receiving side.
    if (this.reloadThresholdString == null) {
      dest.writeString(null);
    } else {
      dest.writeString(this.reloadThresholdString);
    }
    dest.writeString(this.amountString);
    // writeParcelable records the payment method's class name ahead of its data, so the reader can
    // rebuild the right type.
    dest.writeParcelable(paymentMethod, 0);
  }

  public static final Parcelable.Creator<ParcelableTopUpConfiguration> CREATOR
          = new Parcelable.Creator<ParcelableTopUpConfiguration>() {
      public ParcelableTopUpConfiguration createFromParcel(Parcel in) {
          return new ParcelableTopUpConfiguration(in);
      }


      public ParcelableTopUpConfiguration[] newArray(int size) {
          return new ParcelableTopUpConfiguration[size];
      }
  };
  
  public ParcelableTopUpConfiguration(){
    
  }
  
  public ParcelableTopUpConfiguration(Parcel in){
    this.topUpType = in.readInt();
    this.reloadMonthlyDay = in.readInt();
    this.reloadThresholdString = in.readString();
    this.amountString = in.readString();
 
    // Uses the payment method class's loader so the nested object's class resolves in the
    // receiving process.
    this.paymentMethod = in.readParcelable(ParcelablePaymentMethod.class.getClassLoader());
    
  }
  
  public static final int TOPUP_NOT_CONFIGURED = -1;
  public static final int TOPUP_SCHEDULED = 1;
  public static final int TOPUP_THRESHOLD = 2;

}
