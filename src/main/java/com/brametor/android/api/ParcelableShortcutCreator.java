/*
 * The creator behind ParcelableShortcut.CREATOR: it rebuilds shortcuts through the Parcel
 * constructor and allocates arrays of null elements.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableShortcutCreator implements Parcelable.Creator<ParcelableShortcut> {

  @Override
  public final ParcelableShortcut createFromParcel(Parcel source) {
    return new ParcelableShortcut(source);
  }

  @Override
  public final ParcelableShortcut[] newArray(int size) {
    return new ParcelableShortcut[size];
  }
  
}
