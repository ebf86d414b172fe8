/*
 * The creator referenced by ParcelableSecurityQuestionAnswers.CREATOR: it rebuilds the map object
 * from a Parcel and allocates arrays whose slots start as null.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableSecurityQuestionAnswersCreator implements Parcelable.Creator<ParcelableSecurityQuestionAnswers> {

  @Override
  public final ParcelableSecurityQuestionAnswers createFromParcel(Parcel in) {
    return new ParcelableSecurityQuestionAnswers(in);
  }

  @Override
  public final ParcelableSecurityQuestionAnswers[] newArray(int size) {
    return new ParcelableSecurityQuestionAnswers[size];
  }
  
}
