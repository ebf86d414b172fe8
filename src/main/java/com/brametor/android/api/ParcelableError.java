/*
 * Describes an error for the user interface and makes it Parcelable. A Type constant picks which
 * error it is, and two optional strings carry extra values. In the Parcel, the type goes as its
 * enum name, then arg1, then arg2. An instance can be built in one step with the three-argument
 * constructor or filled in through the setters.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error reported to the user interface, in the UI_ERROR_PARCELABLE extra. The type selects the
 * message; arg1 and arg2 carry the values that some messages show.
 */
public class ParcelableError implements Parcelable {

    /**
     * Constants travel by name. Adding one works for any reader that also has it, but renaming or
     * removing one makes Type.valueOf throw on parcels that hold the old name.
     */
    public enum Type {
        INVALID_APPLICATION,
        FETCH_SPG_FAILED,
        UPDATE_ACCOUNT_PROFILE_FAILED,
        INVALID_CREDIT_CARD_INFORMATION,
        INVALID_ADDRESS_INFORMATION,
        ADDRESS_ID_NOT_FOUND,
        CREDIT_CARD_ID_NOT_FOUND,
        CREDIT_CARD_IS_TOP_UP_DEFAULT,
        CREDIT_CARD_UNKNOWN,
        CREDIT_CARD_ERROR_WITH_CODE,
        CREDIT_CARD_SET_PRIMARY_FAILED,
        CREDIT_CARD_ADDRESS_VERIFICATION_FAILED,
        CREDIT_CARD_ADDRESS_VERIFICATION_AND_CVV_FAILED,
        CREDIT_CARD_CVV_VERIFICATION_FAILED,
        CREDIT_CARD_INVALID_CARD_NUMBER,
        CREDIT_CARD_INVALID_EXPIRATION_DATE,
        CREDIT_CARD_INVALID_CARD_TYPE,
        CREDIT_CARD_INSUFFICIENT_FUNDS,
        NO_PURCHASE_PERMISSIONS_CANNOT_PURCHASE,
        ACCOUNT_EXISTS,
        SUBSCRIBER_HAS_ACCOUNT,
        CREATE_ACCOUNT_FAILED,
        NO_MANAGE_PERMISSIONS,
        NO_ASSIGN_PERMISSIONS,
        NOT_SIGNED_IN,
        FETCH_ACCOUNT_INFO_FAILED,
        FETCH_ACCOUNT_HISTORY_FAILED,
        UPDATE_ACCOUNT_INFO_FAILED,
        INVALID_EMAIL_ADDRESS,
        SUBSCRIBER_UPDATE_ROLE_FAILED,
        SUBSCRIBER_NOT_FOUND,
        SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT,
        SUBSCRIBER_TRYING_TO_REMOVE_SELF,
        SUBSCRIBER_TRYING_TO_REMOVE_LAST_SUBSCRIBER,
        SUBSCRIBER_REMOVE_FAILED,
        REALLOCATE_SUBSCRIPTION_ERROR,
        SUBSCRIPTION_NOT_FOUND,
        SUBSCRIPTION_NOT_ASSOCIATED_WITH_ACCOUNT,
        SUBSCRIPTION_NOT_SHAREABLE,
        INVALID_ALLOWANCE,
        SUBSCRIPTION_NOT_ASSIGNABLE,
        REASSIGN_SUBSCRIPTION_ERROR,
        INVALID_ACTIVATION_CODE,
        ACTIVATION_ERROR,
        INVALID_PHONE_NUMBER,
        INVALID_SSN,
        INVALID_US_STATE,
        INVALID_ZIP_CODE,
        INVALID_NAME,
        INVALID_CARRIER,
        SEND_TICKET_FAILED,
        UPDATE_DEVICE_NAME_FAILED,
        RETRIEVING_TRANSACTION_HISTORY_FAILED,
        CONNECTION_PROBLEM,
        SUSPENSION_ACCOUNT_PREVIEW_FAILED,
        UNKNOWN,
        DEVICE_NOT_ACTIVATED,
        EVENTBUS_EXCEPTION,
        SUBSCRIBER_ACCOUNT_SUSPENDED,
        SUSPENSION_ACCOUNT_RESUME_FAILED
    }

    /**
     * May be null; a null type round-trips through the Parcel as null.
     */
    private Type type;
    private String arg1;
    private String arg2;

    public ParcelableError() {
    }

    /**
     * Either argument may be null, since writeString and readString carry null through unchanged.
     */
    public ParcelableError(Type type, String arg1, String arg2) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public ParcelableError(Parcel in) {
        String name = in.readString();
        // The null check keeps valueOf from being called with null, which would throw
        // NullPointerException.
        type = (name != null) ? Type.valueOf(name) : null;
        arg1 = in.readString();
        arg2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the read side: the type name or null, then arg1, then arg2.
        dest.writeString((type != null) ? type.name() : null);
        dest.writeString(arg1);
        dest.writeString(arg2);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    /**
     * The platform uses this to rebuild errors passed in a Parcel and to create typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ParcelableError> CREATOR = new Parcelable.Creator<ParcelableError>() {

        @Override
        public ParcelableError createFromParcel(Parcel source) {
            return new ParcelableError(source);
        }

        @Override
        public ParcelableError[] newArray(int size) {
            return new ParcelableError[size];
        }
    };
}
