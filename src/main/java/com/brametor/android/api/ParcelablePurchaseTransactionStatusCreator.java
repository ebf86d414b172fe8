/*
 * The creator referenced by ParcelablePurchaseTransactionStatus.CREATOR: createFromParcel defers
 * to the Parcel constructor, and newArray returns an array whose elements all start as null.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelablePurchaseTransactionStatusCreator implements Parcelable.Creator<ParcelablePurchaseTransactionStatus> {

  @Override
  public final ParcelablePurchaseTransactionStatus createFromParcel(Parcel in) {
    return new ParcelablePurchaseTransactionStatus(in);
  }

  @Override
  public final ParcelablePurchaseTransactionStatus[] newArray(int size) {
    return new ParcelablePurchaseTransactionStatus[size];
  }
  
}
