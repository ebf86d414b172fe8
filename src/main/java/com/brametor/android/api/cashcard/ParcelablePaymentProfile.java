/*
 * Bundles a stored card's id, cardholder name and card mask, plus a nested billing address, for
 * passing through a Parcel. Only setters are exposed, so the object is built by setting fields and
 * then sent. The three strings come first and the address last, on both the write side and the
 * read side.
 */
package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;
import com.brametor.android.api.ParcelableAddress;

/**
 * A stored card as a payment profile: its id, holder, mask and billing address.
 */
public class ParcelablePaymentProfile implements Parcelable {

    private String id;
    private String nameOnCard;
    private String creditCardMask;
    private ParcelableAddress billingAddress;

    public ParcelablePaymentProfile() {
    }

    public ParcelablePaymentProfile(Parcel in) {
        id = in.readString();
        nameOnCard = in.readString();
        creditCardMask = in.readString();
        // The address is read with ParcelableAddress's class loader so that the nested object's
        // class can be found when the Parcel is unpacked. A null address written by
        // writeParcelable comes back as null.
        billingAddress = in.readParcelable(ParcelableAddress.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameOnCard);
        dest.writeString(creditCardMask);
        dest.writeParcelable(billingAddress, flags);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public void setCreditCardMask(String creditCardMask) {
        this.creditCardMask = creditCardMask;
    }

    public void setBillingAddress(ParcelableAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public static final Parcelable.Creator<ParcelablePaymentProfile> CREATOR = new Parcelable.Creator<ParcelablePaymentProfile>() {

        @Override
        public ParcelablePaymentProfile createFromParcel(Parcel source) {
            return new ParcelablePaymentProfile(source);
        }

        @Override
        public ParcelablePaymentProfile[] newArray(int size) {
            return new ParcelablePaymentProfile[size];
        }
    };
}
