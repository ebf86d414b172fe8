/*
 * Holds a payment card and moves it across Android Parcels: its id, type, raw, masked and
 * converted numbers, expiry date and its converted form, name, security code, cvv, address id,
 * address and primary flag. The protected Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, which differs from the declaration order. getExpiryMonth and
 * getExpiryYear derive their values from expiryDate through a Calendar in the default time zone.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

public class ParcelableCreditCard implements Parcelable
{
    private String id;
    private ParcelableCreditCard.Type type;
    private String number;
    private String numberMasked;
    private String converted_number;
    private Date expiryDate;
    private String converted_expiryDate;
    private String nameOnCard;
    private String securityCode;
    private String cvv = null;
    private Long addressId;
    private boolean primary = false;
    private ParcelableAddress address;

    /**
     * Sent through the Parcel by constant name, so renaming a constant makes a parcel holding the
     * old name decode to a null type.
     */
    public enum Type
    {
        UNKNOWN, VISA, MASTERCARD, DISCOVER, AMEX
    }

    public ParcelableCreditCard()
    {
        super();
    }

    protected ParcelableCreditCard(Parcel in)
    {
        id = in.readString();
        number = in.readString();
        numberMasked = in.readString();
        long dateInLong = in.readLong();
        // A stored -1 stands for a missing expiry date, matching writeToParcel.
        expiryDate = dateInLong == -1 ? null : new Date(dateInLong);
        String t = in.readString();
        // A name that matches no constant makes valueOf throw IllegalArgumentException, which is
        // caught so the type becomes null instead of failing the whole read.
        try
        {
            type = t == null ? null : ParcelableCreditCard.Type.valueOf(t);
        }
        catch (IllegalArgumentException ex)
        {
            type = null;
        }
        nameOnCard = in.readString();
        // A leading presence byte tells whether a long follows: 0 means null and no long was
        // written, while anything else means the address id comes next.
        addressId = in.readByte() == 0 ? null : in.readLong();
        securityCode = in.readString();
        cvv = in.readString();
        // readValue pairs with writeValue, which records the value's type ahead of the data, so a
        // null address reads back as null.
        address = (ParcelableAddress) in.readValue(ParcelableAddress.class.getClassLoader());
        converted_number = in.readString();
        converted_expiryDate = in.readString();
        // Any nonzero byte reads as true; the writer uses 1 or 0.
        primary = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(number);
        dest.writeString(numberMasked);
        // expiryDate goes as epoch milliseconds, with -1 written when it is null.
        dest.writeLong(expiryDate != null ? expiryDate.getTime() : -1);
        if (type != null)
        {
            dest.writeString(type.name());
        }
        else
        {
            dest.writeString(null);
        }
        dest.writeString(nameOnCard);
        if (addressId == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeLong(addressId);
        }
        dest.writeString(securityCode);
        dest.writeString(cvv);
        dest.writeValue(address);
        dest.writeString(converted_number);
        dest.writeString(converted_expiryDate);
        dest.writeByte((byte) (primary ? 1 : 0));
    }

    public static final Creator<ParcelableCreditCard> CREATOR = new Creator<ParcelableCreditCard>()
    {
        @Override
        public ParcelableCreditCard createFromParcel(Parcel in)
        {
            return new ParcelableCreditCard(in);
        }

        @Override
        public ParcelableCreditCard[] newArray(int size)
        {
            return new ParcelableCreditCard[size];
        }
    };

    /**
     * Returns Calendar.MONTH, which counts from 0, so a March expiry gives 2, not 3; returns null
     * when no expiry date is set.
     */
    public Integer getExpiryMonth()
    {
        if (expiryDate == null)
        {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(expiryDate);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * Returns Calendar.YEAR of expiryDate in the default time zone, so a date close to a year
     * boundary can give different years in different zones; returns null when no date is set.
     */
    public Integer getExpiryYear()
    {
        if (expiryDate == null)
        {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(expiryDate);
        return calendar.get(Calendar.YEAR);
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getNumberMasked()
    {
        return numberMasked;
    }

    public void setNumberMasked(String numberMasked)
    {
        this.numberMasked = numberMasked;
    }

    public Date getExpiryDate()
    {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate)
    {
        this.expiryDate = expiryDate;
    }

    public ParcelableCreditCard.Type getType()
    {
        return type;
    }

    public void setType(ParcelableCreditCard.Type type)
    {
        this.type = type;
    }

    public Long getAddressId()
    {
        return addressId;
    }

    public void setAddressId(Long addressId)
    {
        this.addressId = addressId;
    }

    public String getSecurityCode()
    {
        return securityCode;
    }

    public void setSecurityCode(String securityCode)
    {
        this.securityCode = securityCode;
    }

    public String getNameOnCard()
    {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard)
    {
        this.nameOnCard = nameOnCard;
    }

    public ParcelableAddress getAddress()
    {
        return address;
    }

    public void setAddress(ParcelableAddress address)
    {
        this.address = address;
    }

    public void setConverted_number(String converted_number)
    {
        this.converted_number = converted_number;
    }

    public String getConverted_expiryDate()
    {
        return converted_expiryDate;
    }

    public void setConverted_expiryDate(String converted_expiryDate)
    {
        this.converted_expiryDate = converted_expiryDate;
    }

    public boolean isPrimary()
    {
        return primary;
    }

    public void setPrimary(boolean primary)
    {
        this.primary = primary;
    }

    public void setCvv(String cvv)
    {
        this.cvv = cvv;
    }

    public String getCvv()
    {
        return cvv;
    }

    public String getConverted_number()
    {
        return converted_number;
    }
}
