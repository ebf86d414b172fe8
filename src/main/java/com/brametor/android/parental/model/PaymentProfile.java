/*
 * Payment profile that Gson reads from JSON: an id, the name on the card, a masked card number and
 * a billing address. It is Serializable, and clone gives a field-by-field copy.
 */
package com.brametor.android.parental.model;

import com.brametor.android.core.service.billings.BillAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentProfile implements Serializable, Cloneable {

    private static final long serialVersionUID = -6846423571862610654L;

    @SerializedName("id")
    private String id;

    @SerializedName("nameOnCard")
    private String nameOnCard;

    @SerializedName("billingAddress")
    private BillAddress billingAddress;

    @SerializedName("creditCardMask")
    private String creditCardMask;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getNameOnCard() {
        return nameOnCard;
    }
    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }
    public BillAddress getBillingAddress() {
        return billingAddress;
    }
    public void setBillingAddress(BillAddress billingAddress) {
        this.billingAddress = billingAddress;
    }
    public String getCreditCardMask() {
        return creditCardMask;
    }
    public void setCreditCardMask(String creditCardMask) {
        this.creditCardMask = creditCardMask;
    }

    /**
     * Object.clone copies field references, so the clone shares the same BillAddress object.
     * Changing that address through either copy changes it for both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
