/*
 * Serializable, Gson-mapped record of one stored card: id, name on card, billing address, card
 * mask string and card type. Only cardType has no setter, so code outside Gson's reflective field
 * filling cannot change it.
 */
package com.brametor.android.core.service.billings;

import com.brametor.android.api.ParcelableCreditCard;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentProfile implements Serializable, Cloneable {

    /**
     * Changing this value makes Java serialization reject instances written with the old value.
     */
    private static final long serialVersionUID = -6846423571862610654L;

    @SerializedName("id")
    private String id;

    @SerializedName("nameOnCard")
    private String nameOnCard;

    @SerializedName("billingAddress")
    private BillAddress billingAddress;

    @SerializedName("creditCardMask")
    private String creditCardMask;

    @SerializedName("cardType")
    private ParcelableCreditCard.Type cardType;

    public PaymentProfile() {

    }

    public String getId() {
        return id;
    }

    public void setId(String i) {
        id = i;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String n) {
        nameOnCard = n;
    }

    public BillAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillAddress b) {
        billingAddress = b;
    }

    public String getCreditCardMask() {
        return creditCardMask;
    }

    public void setCreditCardMask(String c) {
        creditCardMask = c;
    }

    public ParcelableCreditCard.Type getCardType() {
        return cardType;
    }

    /**
     * The direct superclass is Object, so this is a shallow field copy. The String and enum fields
     * are immutable, but the copy shares the same BillAddress instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
