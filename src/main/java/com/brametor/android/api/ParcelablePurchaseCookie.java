/*
 * Holds a purchase's referrer type and optional referrer id, and writes them to a Parcel as the
 * enum's string form followed by a long.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information about a purchase that was referred to through
 * a promotional banner or upsell notification.
 */
public class ParcelablePurchaseCookie implements Parcelable {

  public static final Parcelable.Creator<ParcelablePurchaseCookie> CREATOR = new ParcelablePurchaseCookieCreator();

  public enum ReferrerType {
    PromoBanner,
    UpsellNotification
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // referrerType must be set before writing. When read, ReferrerType.valueOf turns the text back
    // into a constant, so renaming a constant breaks parcels written under the old name.
    out.writeString(referrerType.toString());
    // -1 marks a missing referrer id
    if (referrerId == null) {
      out.writeLong(-1);
    } else {
      out.writeLong(referrerId);
    }
  }

  private ReferrerType referrerType;
  private Long referrerId;

  public ParcelablePurchaseCookie() {

  }

  public ParcelablePurchaseCookie(ReferrerType referrerType, Long referrerId) {
    this.referrerType = referrerType;
    this.referrerId = referrerId;
  }

  public ParcelablePurchaseCookie(Parcel in) {
    referrerType = ReferrerType.valueOf(in.readString());
    referrerId = in.readLong();
    // Because -1 stands for null, a real referrer id of -1 also reads back as null.
    if (referrerId == -1) {
      referrerId = null;
    }
  }

  public void setReferrerType(ReferrerType referrerType) {
    this.referrerType = referrerType;
  }

  public ReferrerType getReferrerType() {
    return referrerType;
  }

  public void setReferrerId(Long referrerId) {
    this.referrerId = referrerId;
  }

  public Long getReferrerId() {
    return referrerId;
  }
}
