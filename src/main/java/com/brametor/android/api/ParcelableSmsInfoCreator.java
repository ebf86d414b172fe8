/*
 * The creator behind ParcelableSmsInfo.CREATOR: it rebuilds SMS info through the Parcel
 * constructor and allocates arrays of null elements.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableSmsInfoCreator implements Parcelable.Creator<ParcelableSmsInfo> {

  @Override
  public final ParcelableSmsInfo createFromParcel(Parcel source) {
    return new ParcelableSmsInfo(source);
  }

  @Override
  public final ParcelableSmsInfo[] newArray(int size) {
    return new ParcelableSmsInfo[size];
  }
  
}
