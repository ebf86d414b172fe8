/*
 * Carries a promotional banner (id, offer SKU, image hash, display order, PNG bytes and an
 * optional nested ParcelableOffer) through an Android Parcel. writeToParcel and the Parcel
 * constructor must visit the fields in the same order, because a Parcel stores no field names.
 * CREATOR gives the framework a way to reach that constructor. Equality and hashing use only
 * imageHash and offerSku, so banners that differ only in id, display order, image bytes or offer
 * count as the same.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelablePromotionalBanner implements Parcelable, DisplayOrderable {
  
  /**
   * The Android framework looks this field up by name, and it builds instances through the Parcel
   * constructor below.
   */
  public static final Parcelable.Creator<ParcelablePromotionalBanner> CREATOR = new ParcelablePromotionalBannerCreator();
  private long promotionalBannerId;
  private String offerSku;
  private String imageHash;
  private int displayOrder;
  
  private ParcelableOffer offer;
  
  /**
   * Raw PNG data, written with writeByteArray and read with createByteArray, which together carry
   * a null array through as null.
   */
  private byte[] pngByteArray;
  
  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(promotionalBannerId);
    out.writeString(offerSku);
    out.writeString(imageHash);
    out.writeInt(displayOrder);
    out.writeByteArray(pngByteArray);
    // The nested offer goes last, so the reading constructor must also take it last.
    out.writeParcelable(offer, 0);
  }

  public ParcelablePromotionalBanner() {

  }
  
  public ParcelablePromotionalBanner(Parcel in) {
    promotionalBannerId = in.readLong();
    offerSku = in.readString();
    imageHash = in.readString();
    displayOrder = in.readInt();
    pngByteArray = in.createByteArray();
    // ParcelableOffer's class loader is passed so the nested object's class can be resolved when
    // the Parcel is read.
    offer = in.readParcelable(ParcelableOffer.class.getClassLoader());
  }
  
  @Override
  public String toString() {
    // Returns only the image hash, which is null when none was set.
    return imageHash;
  }

  public long getPromotionalBannerId() {
    return promotionalBannerId;
  }

  public void setPromotionalBannerId(long promotionalBannerId) {
    this.promotionalBannerId = promotionalBannerId;
  }

  public String getImageHash() {
    return imageHash;
  }

  public void setImageHash(String imageHash) {
    this.imageHash = imageHash;
  }
  
  @Override
  public int getDisplayOrder() {
    return displayOrder;
  }

  public void setDisplayOrder(int displayOrder) {
    this.displayOrder = displayOrder;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public byte[] getPngByteArray() {
    return pngByteArray;
  }

  public void setPngByteArray(byte[] pngByteArray) {
    this.pngByteArray = pngByteArray;
  }

  public String getOfferSku() {
    return offerSku;
  }

  public void setOfferSku(String offerSku) {
    this.offerSku = offerSku;
  }
  
  public ParcelableOffer getOffer() {
    return offer;
  }

  public void setOffer(ParcelableOffer offer) {
    this.offer = offer;
  }
  
  /**
   * Mixes only imageHash and offerSku, matching equals, and a null field adds 0. For example, two
   * banners with hash "a" and SKU "b" but different ids give the same value.
   */
  @Override
  public int hashCode() {
      int result = 1;
      result = 31 * result + ((imageHash == null) ? 0 : imageHash.hashCode());
      result = 31 * result + ((offerSku == null) ? 0 : offerSku.hashCode());
      return result;
  }
  
  @Override
  public boolean equals(final Object obj) {
      if (this == obj) {
          return true;
      }
      if (obj == null) {
          return false;
      }
      // Comparing exact classes means an instance of a subclass is never equal to a plain banner.
      if (getClass() != obj.getClass()) {
          return false;
      }
      ParcelablePromotionalBanner other = (ParcelablePromotionalBanner) obj;
      if (imageHash == null) {
          if (other.imageHash != null) {
              return false;
          }
      } else {
        if (!imageHash.equals(other.imageHash)) {
          return false;
        }
      }
      
      if (offerSku == null) {
          if (other.offerSku != null) {
              return false;
          }
      } else {
        if (!offerSku.equals(other.offerSku)) {
          return false;
        }
      }
      return true;
  }
}
