/*
 * The creator behind ParcelableSubscriber.CREATOR: it rebuilds subscribers through the Parcel
 * constructor and allocates arrays of null elements.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableSubscriberCreator implements Parcelable.Creator<ParcelableSubscriber> {

  @Override
  public final ParcelableSubscriber[] newArray(int size) {
    return new ParcelableSubscriber[size];
  }

  @Override
  public final ParcelableSubscriber createFromParcel(Parcel in) {
    return new ParcelableSubscriber(in);
  }
}
