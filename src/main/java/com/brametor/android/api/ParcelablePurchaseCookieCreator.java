/*
 * The creator behind ParcelablePurchaseCookie.CREATOR: it rebuilds cookies through the Parcel
 * constructor and allocates arrays of null elements for the framework.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelablePurchaseCookieCreator implements Parcelable.Creator<ParcelablePurchaseCookie> {

    @Override
    public final ParcelablePurchaseCookie createFromParcel(Parcel in) {
      return new ParcelablePurchaseCookie(in);
    }

    @Override
    public final ParcelablePurchaseCookie[] newArray(int size) {
      return new ParcelablePurchaseCookie[size];
    }
    
  }
