/*
 * Carries an account's profile, contact details, type, status, balance and currency between
 * Android components by flattening them into a Parcel. Parcel data carries no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. The framework
 * reaches that constructor through CREATOR. Enums travel as their constant names and are restored
 * with valueOf, and an unknown name becomes null. Dates travel as epoch milliseconds, with 0
 * standing for no date.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Date;

public class ParcelableAccountInformation implements Parcelable {
    /**
     * Both enums are parceled by name(), so renaming a constant makes any parcel written with the
     * old name restore that field as null.
     */
    public static enum AccountType { AUTO_PAY, PRE_PAY, POST_PAY }
    public static enum AccountStatus { ACTIVE, PENDING, SUSPENDED }
    
    private Long id;
    private boolean isMaster;
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String primaryPhoneNumber;
    private ParcelableAddress contactAddress;
    private AccountType type;
    /**
     * Held as a plain String and written to the parcel as it is.
     */
    private String password;
    private Date createDate;
    private BigDecimal balance;
    private AccountStatus status;
    private String currencyCode;

    
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public boolean isMaster() {
        return isMaster;
    }
    public void setMaster(boolean isMaster) {
        this.isMaster = isMaster;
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
    public String getEmailAddress() {
        return emailAddress;
    }
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public String getPrimaryPhoneNumber() {
        return primaryPhoneNumber;
    }
    public void setPrimaryPhoneNumber(String primaryPhoneNumber) {
        this.primaryPhoneNumber = primaryPhoneNumber;
    }
    public ParcelableAddress getContactAddress() {
        return contactAddress;
    }
    public void setContactAddress(ParcelableAddress contactAddress) {
        this.contactAddress = contactAddress;
    }
    public AccountType getType() {
        return type;
    }
    public void setType(AccountType type) {
        this.type = type;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public AccountStatus getStatus() {
        return status;
    }
    public void setStatus(AccountStatus status) {
        this.status = status;
    }
    /**
     * Maps a constant name to a status. Null, or any name that is not an exact, case-sensitive
     * match (for example "active" instead of "ACTIVE"), sets the status to null instead of
     * throwing.
     */
    public void setStatus(String checkInStatus) {
        try {
            status = checkInStatus == null ? null : AccountStatus.valueOf(checkInStatus);
        } catch (IllegalArgumentException e) {
            status = null;
        }
        
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as 0, so the Parcel constructor gives back 0 rather than null.
        dest.writeLong(id == null ? 0 : id);
        // The boolean is written as an int, 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(isMaster ? 1 : 0);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);
        dest.writeString(primaryPhoneNumber);
        // Nested parcelable written with no flags; the reader loads it with ParcelableAddress's
        // class loader.
        dest.writeParcelable(contactAddress, 0);
        if (type != null) { dest.writeString(type.name()); } else { dest.writeString(null); }
        dest.writeString(password);
        // A null date is written as 0, which the reader turns back into null.
        dest.writeLong(createDate != null ? createDate.getTime() : 0);
        // writeValue stores a type tag with the value, so readValue can bring back either null or
        // the BigDecimal.
        dest.writeValue(balance);  // can be null
        if (status != null) { dest.writeString(status.name()); } else { dest.writeString(null); }
        dest.writeString(currencyCode);
    }
    

    /**
     * Android looks up this public static field by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableAccountInformation> CREATOR = new Parcelable.Creator<ParcelableAccountInformation>() {
        
        @Override
        public ParcelableAccountInformation createFromParcel(Parcel source) {
            return new ParcelableAccountInformation(source);
        }
        
        @Override
        public ParcelableAccountInformation[] newArray(int size) {
            return new ParcelableAccountInformation[size];
        }
    };

    public ParcelableAccountInformation() {}
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side makes
     * every later read pick up the wrong data.
     */
    public ParcelableAccountInformation(Parcel source) {
        id = source.readLong();
        isMaster = (1 == source.readInt());
        firstName = source.readString();
        lastName = source.readString();
        emailAddress = source.readString();
        primaryPhoneNumber = source.readString();
        contactAddress = source.readParcelable(ParcelableAddress.class.getClassLoader());

        // A null or unknown type name leaves type null, so an enum mismatch does not stop the rest
        // of the read.
        String authenticationRequestType = source.readString();
        if (authenticationRequestType != null) {
            try {
                type = AccountType.valueOf(authenticationRequestType);
            } catch (IllegalArgumentException e) {
                type = null;
            }
        }

        password = source.readString();

        long millis = source.readLong();
        // 0 is the marker for no date, so a date exactly at the epoch also comes back as null.
        createDate = (millis == 0 ? null : new Date(millis));
        
        // Uses BigDecimal's class loader for the value written by writeValue; the cast also passes
        // a null through.
        balance = (BigDecimal) source.readValue(BigDecimal.class.getClassLoader());
        
        // The status uses the same name-to-enum handling as the type: a null or unknown name
        // leaves it null.
        String reason = source.readString();
        if (reason != null) {
            try {
                status = AccountStatus.valueOf(reason);
            } catch (IllegalArgumentException e) {
                status = null;
            }
        }
        currencyCode = source.readString();
        
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
