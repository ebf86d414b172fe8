/*
 * Holds a charge with a title, a description and a monetary amount, which can be edited through
 * setters and passed in a Parcel. writeToParcel writes title, description, then amount, and the
 * Parcel constructor reads them back in exactly that order. Changing the order on one side without
 * the other shifts every field after the change. CREATOR is what Android calls to rebuild the
 * object.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import java.math.BigDecimal;

/**
 * A charge to pay before a suspended account resumes.
 */
public class ParcelableSuspensionCharge implements Parcelable {

    private String title;
    private String description;
    private BigDecimal amount;

    public ParcelableSuspensionCharge() {
    }

    public ParcelableSuspensionCharge(Parcel in) {
        title = in.readString();
        description = in.readString();
        // amount travels as a Serializable, not as a string or a double, so its exact BigDecimal
        // value and scale survive: 9.90 stays 9.90 rather than 9.9. A null amount is written and
        // read back as null.
        amount = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeSerializable(amount);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public static final Parcelable.Creator<ParcelableSuspensionCharge> CREATOR = new Parcelable.Creator<ParcelableSuspensionCharge>() {

        @Override
        public ParcelableSuspensionCharge createFromParcel(Parcel source) {
            return new ParcelableSuspensionCharge(source);
        }

        @Override
        public ParcelableSuspensionCharge[] newArray(int size) {
            return new ParcelableSuspensionCharge[size];
        }
    };
}
