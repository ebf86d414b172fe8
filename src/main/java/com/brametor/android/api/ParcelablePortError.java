package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A simple {@link ParcelablePortError} to indicate any problems with a porting
 * request.
 */
public class ParcelablePortError implements Parcelable {

    /**
     * The parcel creator.
     */
    public static final Parcelable.Creator<ParcelablePortError> CREATOR = new Parcelable.Creator<ParcelablePortError>() {
        // Android finds this through the field named CREATOR when unmarshalling.
        @Override
        public ParcelablePortError createFromParcel(Parcel in) {
            return new ParcelablePortError(in);
        }

        @Override
        public ParcelablePortError[] newArray(int size) {
            return new ParcelablePortError[size];
        }
    };
    /**
     * Port error type enumeration.
     */
    public enum PortErrorType {
        /**
         * Data is invalid.
         */
        INVALID,
        /**
         * Value is required.
         */
        REQUIRED
    }
    private PortErrorType errorType;
    private String field;
    private String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type travels as a null string, so no marker is needed. The type is sent by name,
        // so renaming a constant breaks parcels written before.
        if (errorType == null) {
            dest.writeString(null);
        } else {
            dest.writeString(errorType.name());
        }
        dest.writeString(field);
        dest.writeString(message);
    }
    /**
     * Default constructor.
     */
    public ParcelablePortError() {
    }
    /**
     * Parcel constructor.
     *
     * @param in The parcel.
     */
    public ParcelablePortError(Parcel in) {
        // A null or unknown name leaves errorType null instead of failing the whole read; field
        // and message are still read in order.
        String s = in.readString();
        if (s != null) {
            try {
                errorType = PortErrorType.valueOf(s);
            } catch (IllegalArgumentException e) {
            }
        }
        field = in.readString();
        message = in.readString();
    }

    /**
     * @return the errorType
     */
    public PortErrorType getErrorType() {
        return errorType;
    }

    /**
     * @param errorType the errorType to set
     */
    public void setErrorType(PortErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * @return the field
     */
    public String getField() {
        return field;
    }

    /**
     * @param field the field to set
     */
    public void setField(String field) {
        this.field = field;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
