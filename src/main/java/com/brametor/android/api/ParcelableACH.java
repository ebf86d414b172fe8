/*
 * Holds a bank account payment method and carries it between Android components in a Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, with the
 * account type sent as its enum name. CREATOR is the hook the platform uses to rebuild the object.
 * The id has no setter, so only the Parcel constructor fills it.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank account (ACH) payment method.
 */
public class ParcelableACH implements Parcelable {

    public enum Type {
        CHECKING,
        SAVINGS
    }

    private String id;
    private String nickname;
    private String firstName;
    private String lastName;
    private String accountNumber;
    private String sortCode;
    private String abaRouting;
    private String bankName;
    /**
     * Type may be null. A null type is written as a null string and read back as null.
     */
    private Type type;

    public ParcelableACH() {
    }

    public ParcelableACH(Parcel in) {
        id = in.readString();
        nickname = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        accountNumber = in.readString();
        sortCode = in.readString();
        abaRouting = in.readString();
        bankName = in.readString();
        String typeName = in.readString();
        // Type.valueOf throws IllegalArgumentException when the name is not a constant of Type,
        // for example a constant that the reading side's enum lacks.
        type = (typeName != null) ? Type.valueOf(typeName) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. A new field has to go
        // at the same position in both places, or every later read shifts.
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(accountNumber);
        dest.writeString(sortCode);
        dest.writeString(abaRouting);
        dest.writeString(bankName);
        // The enum travels by name, so renaming a constant stops parcels written under the old
        // name from being read.
        dest.writeString((type != null) ? type.name() : null);
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getAbaRouting() {
        return abaRouting;
    }

    public void setAbaRouting(String abaRouting) {
        this.abaRouting = abaRouting;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Parcelable requires this field. createFromParcel delegates to the Parcel constructor, and
     * newArray lets the platform build typed arrays of this class.
     */
    public static final Parcelable.Creator<ParcelableACH> CREATOR = new Parcelable.Creator<ParcelableACH>() {

        @Override
        public ParcelableACH createFromParcel(Parcel source) {
            return new ParcelableACH(source);
        }

        @Override
        public ParcelableACH[] newArray(int size) {
            return new ParcelableACH[size];
        }
    };
}
