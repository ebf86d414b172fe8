/*
 * The creator exposed by the banner's CREATOR field: createFromParcel delegates to the Parcel
 * constructor, and newArray returns an array whose slots start as null.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelablePromotionalBannerCreator implements Parcelable.Creator<ParcelablePromotionalBanner> {

  @Override
  public final ParcelablePromotionalBanner createFromParcel(Parcel in) {
    return new ParcelablePromotionalBanner(in);
  }

  @Override
  public final ParcelablePromotionalBanner[] newArray(int size) {
    return new ParcelablePromotionalBanner[size];
  }
  
}
