/*
 * Carries a security question's numeric id and its text through a Parcel. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order, id then question. CREATOR
 * rebuilds instances from that stream on the receiving side.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A security question offered to the user.
 */
public class ParcelableSecurityQuestion implements Parcelable {

    private long id;
    private String question;

    public ParcelableSecurityQuestion() {
    }

    public ParcelableSecurityQuestion(Parcel in) {
        id = in.readLong();
        question = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(question);
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public String toString() {
        // toString gives only the bare question text, which is null on an instance made with the
        // no-argument constructor.
        return question;
    }

    public static final Parcelable.Creator<ParcelableSecurityQuestion> CREATOR = new Parcelable.Creator<ParcelableSecurityQuestion>() {

        @Override
        public ParcelableSecurityQuestion createFromParcel(Parcel source) {
            return new ParcelableSecurityQuestion(source);
        }

        @Override
        public ParcelableSecurityQuestion[] newArray(int size) {
            return new ParcelableSecurityQuestion[size];
        }
    };
}
