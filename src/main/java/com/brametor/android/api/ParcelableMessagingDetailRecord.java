/*
 * Holds one message record (its time, the other party's number and its direction) and moves it
 * between processes as a Parcel. writeToParcel writes a long for the time, the number string and
 * the direction's enum name, and the Parcel constructor reads those three values back in the same
 * order. A null timestamp is stored as 0 and a null direction as a null string, and both come back
 * as null.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable interface to hold Messaging DetailRecord information.
 */
public class ParcelableMessagingDetailRecord implements Parcelable {

    private Date timestamp;
    private String directoryNumber;
    private UsageDirection direction;

    public ParcelableMessagingDetailRecord() {
    }

    /**
     * The time when the message was sent or received
     */
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The other party in this message conversation
     * @return The other party's number.
     */
    public String getDirectoryNumber() {
        return directoryNumber;
    }

    public void setDirectoryNumber(String directoryNumber) {
        this.directoryNumber = directoryNumber;
    }

    /**
     *
     * @return The direction of this message.
     */
    public UsageDirection getDirection() {
        return direction;
    }

    public void setDirection(UsageDirection direction) {
        this.direction = direction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Zero marks a missing time, so a Date at epoch millisecond 0 also comes back as null
        // after a round trip.
        if(timestamp == null){
            dest.writeLong(0);
        }else{
            dest.writeLong(timestamp.getTime());
        }
        dest.writeString(directoryNumber);
        if(direction != null){
            // The direction travels as its constant name, so renaming a UsageDirection constant
            // stops older parcels from being read.
            dest.writeString(direction.name());
        }else{
            dest.writeString(null);
        }
    }

    public ParcelableMessagingDetailRecord(Parcel source) {
        // readLong gives a primitive long that is boxed into a Long here, then unboxed again for
        // the comparison with 0.
        Long ts = source.readLong();
        if(ts == 0){
            timestamp = null;
        }else{
            timestamp = new Date(ts);
        }
        directoryNumber = source.readString();
        String dirName = source.readString();
        if(dirName == null){
            direction = null;
        }else{
            // valueOf throws IllegalArgumentException when the name matches none of the
            // UsageDirection constants.
            direction = UsageDirection.valueOf(dirName);
        }
    }

    /**
     * Android looks up this static field by the name CREATOR when it unpacks a record or an array
     * of them.
     */
    public static final Parcelable.Creator<ParcelableMessagingDetailRecord> CREATOR = new Creator<ParcelableMessagingDetailRecord>() {
        @Override
        public ParcelableMessagingDetailRecord createFromParcel(Parcel source) {
            return new ParcelableMessagingDetailRecord(source);
        }

        @Override
        public ParcelableMessagingDetailRecord[] newArray(int size) {
            return new ParcelableMessagingDetailRecord[size];
        }

    };
}
