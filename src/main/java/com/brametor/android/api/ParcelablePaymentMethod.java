package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @hide
 * 
 */

public class ParcelablePaymentMethod implements Parcelable {

	public enum Type {
		ACH,
		CREDIT_CARD,
	};
	
	/**
	 * Payment type
	 */
	private Type type;
	private boolean isDefault = false;

	
	/**
     * ACH Payment method
	 */
	private ParcelableACH ach;
	
	/**
     * Credit Card payment method
	 */
	private ParcelableCreditCard creditCard;	
	
	/**
     * Constructor
	 */
	public ParcelablePaymentMethod() {
	}
	
	/**
     * Create an instance from a marshalled form.
     * @param in the parcel containing the marshalled data.
	 */
    public ParcelablePaymentMethod(Parcel in) {
        // A null parcel gives an object with isDefault false and type, ach and creditCard all
        // null.
        if (in != null) {
            ach = null;
            creditCard = null;

            // Read order is default flag, type name, then the one detail parcelable for that type,
            // the same order writeToParcel uses.
            isDefault = in.readInt() == 1;

            String tmp = in.readString();
            if (tmp != null) {
                try {
                    type = Type.valueOf(tmp);
                    // Only the detail object that matches the type is read, so the other one
                    // always stays null.
                    switch (type) {
                    case ACH:
                        this.ach = in.readParcelable(ParcelableACH.class.getClassLoader());
                        break;
                    case CREDIT_CARD:
                        this.creditCard = in.readParcelable(ParcelableCreditCard.class.getClassLoader());
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    // A name that is not a Type constant leaves type null instead of failing the
                    // whole read.
                    type = null;
                }
            } else {
                type = null;
                in.readParcelable(ParcelableACH.class.getClassLoader());
            }
        }
    }

    /**
     * Get the ACH payment method details.
     * @return the ACH payment method specific details.
     */
	public ParcelableACH getAch() {
		return ach;
	}

	/**
	 * Set the ACH payment method details.
	 * @param ach specifies the details of the ACH payment method
	 */
	public void setAch(ParcelableACH ach) {
		this.ach = ach;
	}

	/**
	 * Get the credit card payment method details.
	 * @return the credit card payment method specific details.
	 */
	public ParcelableCreditCard getCreditCard() {
		return creditCard;
	}

	/**
	 * Set the credit card payment method details.
	 * @param creditCard the credit card payment method specific details.
	 */
	public void setCreditCard(ParcelableCreditCard creditCard) {
		this.creditCard = creditCard;
	}

	/**
	 * Get the payment method type ACH or CREDIT CARD.
	 * @return payment method type ACH or CREDIT CARD.
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Set the payment method type ACH or CREDIT CARD.
	 * @param type payment method type ACH or CREDIT CARD.
	 */
	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * Get the default status for this payment method
	 * @return true if this is the default payment method, false otherwise.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Set the default status for this payment method
	 * @param isDefault true if this is the default payment method, false otherwise.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @hide
	 */
	public int describeContents() {
        return 0;
	}
	
	/**
	 * @hide
	 */
    public void writeToParcel (Parcel out, int flags) {
        out.writeInt(isDefault ? 1 : 0);
        // The default flag, a type name (possibly null) and one parcelable slot are always
        // written.
        if (type != null) {
            out.writeString(type.name());
            switch (type) {
            case ACH:
                // Only the details matching type are sent. For example, a CREDIT_CARD method that
                // also has ach set loses ach in the parcel.
                out.writeParcelable(ach, 0);
                break;
            case CREDIT_CARD:
                out.writeParcelable(creditCard, 0);
                break;
            default:
                out.writeParcelable(null, 0);
                break;
            }
        } else {
            out.writeString(null);
            out.writeParcelable(null, 0);
        }
    }

    /**
     * Creator method for support of Parcelable interface
     *
     */
    public static final Parcelable.Creator<ParcelablePaymentMethod> CREATOR = new Parcelable.Creator<ParcelablePaymentMethod>() {
        public final ParcelablePaymentMethod createFromParcel(Parcel in) {
            return new ParcelablePaymentMethod(in);
        }

        public final ParcelablePaymentMethod[] newArray(int size) {
            return new ParcelablePaymentMethod[size];
        }
    };	

}
