/*
 * The creator referenced by ParcelableRecurringAddonChangeStatus.CREATOR: createFromParcel defers
 * to the Parcel constructor, and newArray returns an array whose elements all start as null.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableRecurringAddonChangeStatusCreator implements Parcelable.Creator<ParcelableRecurringAddonChangeStatus> {

  @Override
  public final ParcelableRecurringAddonChangeStatus createFromParcel(Parcel in) {
    return new ParcelableRecurringAddonChangeStatus(in);
  }

  @Override
  public final ParcelableRecurringAddonChangeStatus[] newArray(int size) {
    return new ParcelableRecurringAddonChangeStatus[size];
  }
  
}
