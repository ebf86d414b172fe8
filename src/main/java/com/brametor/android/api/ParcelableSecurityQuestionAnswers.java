/*
 * Carries a map from security question id to answer text through a Parcel, written as a count
 * followed by that many id and answer pairs.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParcelableSecurityQuestionAnswers implements Parcelable {
    public static final Parcelable.Creator<ParcelableSecurityQuestionAnswers> CREATOR = 
        new ParcelableSecurityQuestionAnswersCreator(); 

    /**
     * Always a non-null HashMap, because both constructors add entries to it instead of replacing
     * it.
     */
    private Map<Long, String> securityQuestionAnswers = new HashMap<Long, String>();
    
    public ParcelableSecurityQuestionAnswers() {

    }
    
    public ParcelableSecurityQuestionAnswers(Parcel in) {
        int numParams = in.readInt();
        
        for (int i = 0; i < numParams; i++) {
          Long k = in.readLong();
          String v = in.readString();
          securityQuestionAnswers.put(k, v);
        }
    }

    public ParcelableSecurityQuestionAnswers(Map<Long, String> securityQuestionAnswers) {
      // The entries are copied in, so later changes to the caller's map don't reach this object.
      this.securityQuestionAnswers.putAll(securityQuestionAnswers);
    }
    
    /**
     * Gets security question answers.
     *
     * @return the security question answers
     */
    public Map<Long, String> getSecurityQuestionAnswers() {
      // Returns the live map, so changes made through it are what writeToParcel later sends.
      return this.securityQuestionAnswers;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The count goes first so the reading constructor knows how many pairs to loop over.
        // HashMap order is unspecified, but the reader rebuilds a map, so the order doesn't
        // matter.
        out.writeInt(securityQuestionAnswers.size());
        for (Long k : securityQuestionAnswers.keySet()) {
          out.writeLong(k);
          out.writeString(securityQuestionAnswers.get(k));
        }
    }
}
