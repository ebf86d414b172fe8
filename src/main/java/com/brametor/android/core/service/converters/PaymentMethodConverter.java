/*
 * Turns a parcelable payment method into the model CreditCard. It builds a CardAddress from the
 * nested parcelable address, then fills the card fields, and null input yields null.
 */
package com.brametor.android.core.service.converters;

import android.text.TextUtils;

import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.parental.model.CardAddress;
import com.brametor.android.parental.model.CreditCard;

/**
 * Utility class to convert ParcelablePaymentMethod objects to CreditCard objects
 */
public class PaymentMethodConverter {

    /**
     * Returns null for null input; otherwise getCreditCard() and its getAddress() must be
     * non-null, since both are dereferenced without a check.
     */
    public static CreditCard convert(ParcelablePaymentMethod aPaymentMethod) {
        CreditCard creditCard = null;

        if (aPaymentMethod != null) {
            creditCard = new CreditCard();

            ParcelableCreditCard parcelableCreditCard = aPaymentMethod.getCreditCard();

            // Populate the address fields.
            ParcelableAddress parcelableAddress = parcelableCreditCard.getAddress();
            CardAddress address = new CardAddress();
            address.setStreetAddress(parcelableAddress.getStreetAddress());
            String country = parcelableAddress.getCountry();
            // TextUtils.isEmpty is true for both null and an empty string, so either becomes USA,
            // while a value such as CAN is kept as given.
            if (TextUtils.isEmpty(country)) {
                // Fall back to USA when no country is given
                country = "USA";
            }
            address.setCountry(country);
            address.setCity(parcelableAddress.getCity());
            address.setPostalCode(parcelableAddress.getPostalCode());
            address.setStateOrProvince(parcelableAddress.getStateOrProvince());
            creditCard.setAddress(address);

            // Populate the other credit card fields.
            creditCard.setCvv(parcelableCreditCard.getCvv());
            // The expiry and the number are both read through the getConverted_ getters of the
            // parcelable card.
            creditCard.setCcExpiration(parcelableCreditCard.getConverted_expiryDate());
            creditCard.setCcNumber(parcelableCreditCard.getConverted_number());
            // The payment method's default flag, not a field of the card, decides whether the card
            // is marked primary.
            creditCard.setPrimary(aPaymentMethod.isDefault());
            creditCard.setNameOnCard(parcelableCreditCard.getNameOnCard());
        }

        return creditCard;
    }
}
