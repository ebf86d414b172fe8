package com.brametor.android.api;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class ParcelablePurchaseTransactionStatus is a ParcelableTransactionStatus for the purchase of an offer.
 */
public class ParcelablePurchaseTransactionStatus extends ParcelableTransactionStatus {

  public static final Parcelable.Creator<ParcelablePurchaseTransactionStatus> CREATOR = new ParcelablePurchaseTransactionStatusCreator();
  
  private String offerSku;
  private String offerName;
  private Bitmap offerIcon;
  
  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Superclass fields go first. The Parcel constructor reads them first via
    // readTransStatusFromParcel, so both orders must stay in step.
    super.writeToParcel(out, flags);
    out.writeString(offerSku);
    out.writeString(offerName);
    // A null icon is allowed and reads back as null.
    out.writeParcelable(offerIcon, 0);
  }

  public ParcelablePurchaseTransactionStatus(Parcel in) {
    // Must run before the subclass reads, matching the write order where super.writeToParcel comes
    // first.
    this.readTransStatusFromParcel(in);
    offerSku = in.readString();
    offerName = in.readString();
    // Bitmap's class loader is used to rebuild the icon from the parcel.
    offerIcon = in.readParcelable(Bitmap.class.getClassLoader());
  }
  
  public ParcelablePurchaseTransactionStatus() {
    
  }

  /**
   * @return the offerSku
   */
  public String getOfferSku() {
    return offerSku;
  }

  /**
   * @param offerSku the offerSku to set
   */
  public void setOfferSku(String offerSku) {
    this.offerSku = offerSku;
  }

  /**
   * @return the offerName
   */
  public String getOfferName() {
    return offerName;
  }

  /**
   * @param offerName the offerName to set
   */
  public void setOfferName(String offerName) {
    this.offerName = offerName;
  }

  /**
   * @return the offerIcon
   */
  public Bitmap getOfferIcon() {
    return offerIcon;
  }

  /**
   * @param bm the offerIcon to set
   */
  public void setOfferIcon(Bitmap bm) {
    this.offerIcon = bm;
  }
  
}
