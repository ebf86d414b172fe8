/*
 * Reports the outcome of cancelling or renewing a recurring add-on: the shared transaction status
 * fields, then subscription id, offer name, icon bitmap and operation. The superclass part is
 * written first, and the Parcel constructor reads it first through readTransStatusFromParcel, so
 * the fields of this class must follow in the same order on both sides.
 */
package com.brametor.android.api;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecurringAddonChangeStatus extends ParcelableTransactionStatus {

  public static final Parcelable.Creator<ParcelableRecurringAddonChangeStatus> CREATOR = new ParcelableRecurringAddonChangeStatusCreator();

  public enum Operation {
    CANCEL,
    RENEW
  }
  
  private long subscriptionId;
  private String offerName;
  private Bitmap offerIcon;
  private Operation operation;
  
  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeLong(subscriptionId);
    out.writeString(offerName);
    out.writeParcelable(offerIcon, 0);
    // operation must be non-null here because name() is called on it. Operation.valueOf turns the
    // name back into a constant when read, so renaming CANCEL or RENEW breaks parcels written
    // under the old names.
    out.writeString(operation.name());
  }

  public ParcelableRecurringAddonChangeStatus(Parcel in) {
    this.readTransStatusFromParcel(in);
    subscriptionId = in.readLong();
    offerName = in.readString();
    // Bitmap's class loader lets the icon be rebuilt, and a null icon written by writeParcelable
    // reads back as null.
    offerIcon = in.readParcelable(Bitmap.class.getClassLoader());
    operation = Operation.valueOf(in.readString());
  }
  
  public ParcelableRecurringAddonChangeStatus() {
    
  }

  /**
   * @return the subscriptionId
   */
  public long getSubscriptionId() {
    return subscriptionId;
  }

  /**
   * @param subscriptionId the subscriptionId to set
   */
  public void setSubscriptionId(long subscriptionId) {
    this.subscriptionId = subscriptionId;
  }

  public String getOfferName() {
    return offerName;
  }

  public void setOfferName(String offerName) {
    this.offerName = offerName;
  }

  public Bitmap getOfferIcon() {
    return offerIcon;
  }

  public void setOfferIcon(Bitmap bm) {
    this.offerIcon = bm;
  }

  public Operation getOperation() {
    return operation;
  }

  public void setOperation(Operation operation) {
    this.operation = operation;
  }
}
