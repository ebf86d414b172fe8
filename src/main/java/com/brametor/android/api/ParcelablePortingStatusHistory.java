package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Class to hold some aspects of a log about a porting request.
 */
public class ParcelablePortingStatusHistory implements Parcelable {

    /**
     * The Parcel creator.
     */
    public static final Parcelable.Creator<ParcelablePortingStatusHistory> CREATOR = new Parcelable.Creator<ParcelablePortingStatusHistory>() {
        @Override
        public ParcelablePortingStatusHistory createFromParcel(Parcel in) {
            return new ParcelablePortingStatusHistory(in);
        }

        @Override
        public ParcelablePortingStatusHistory[] newArray(int size) {
            return new ParcelablePortingStatusHistory[size];
        }
    };
    /**
     * Port Status Enumeration.
     */
    public enum PortStatus {
        /**
         * Statuses travel by name, so constants may be reordered but not renamed without breaking
         * parcels already written.
         */
        FAILED, PENDING, COMPLETE, NEW, UPDATED, STARTED, SENT_UPDATE
    }
    private PortStatus portStatus;
    private Date lastUpdateDate;
    private String detail;
    /**
     * Describe contents. PlaceHolder for Parcel.
     * @return Always 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the portStatus
     */
    public PortStatus getPortStatus() {
        return portStatus;
    }

    /**
     * @param portStatus the portStatus to set
     */
    public void setPortStatus(PortStatus portStatus) {
        this.portStatus = portStatus;
    }

    /**
     * @return the lastUpdateDate
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * @param lastUpdateDate the lastUpdateDate to set
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
    
    /**
     * @return the detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * @param detail the detail to set
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * @return the creator
     */
    public static Parcelable.Creator<ParcelablePortingStatusHistory> getCreator() {
        // Returns the same object as CREATOR.
        return CREATOR;
    }

    public ParcelablePortingStatusHistory() {
    }

    /**
     * Write entries into the Parcel.
     *
     * @param dest The dest parcel to write to.
     * @param flags Flags for Parcel writing. Not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null status is sent as a null string, which the reader maps back to null.
        if (portStatus == null) {
            dest.writeString(null);
        } else {
            dest.writeString(portStatus.name());
        }
        // lastUpdateDate must be set before writing, since getTime on null throws
        // NullPointerException.
        dest.writeLong(lastUpdateDate.getTime());
        dest.writeString(detail);
    }

    /**
     * Create a new object using data parcel.
     *
     * @param in The parcel.
     */
    public ParcelablePortingStatusHistory(Parcel in) {
        // Null or unrecognised status text leaves portStatus null instead of throwing, so the rest
        // of the parcel is still read.
        String s = in.readString();
        if (s != null) {
            try {
                portStatus = PortStatus.valueOf(s);
            } catch (IllegalArgumentException e) {
            }
        }
        // Always builds a Date, so lastUpdateDate is never null after reading.
        lastUpdateDate = new Date(in.readLong());
        detail = in.readString();
    }

}
