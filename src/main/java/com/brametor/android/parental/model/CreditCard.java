/*
 * Request model built through setters. Gson reads the private fields by their SerializedName keys,
 * and the class offers no getters to other code.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A card sent to the server. Number, expiration and CVV travel encrypted.
 */
public class CreditCard implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The string is stored exactly as given; this class neither encrypts nor checks it.
     */
    @SerializedName("ccNumber")
    private String ccNumber;

    @SerializedName("ccExpiration")
    private String ccExpiration;

    @SerializedName("cvv")
    private String cvv;

    @SerializedName("nameOnCard")
    private String nameOnCard;

    /**
     * A primitive, so a card whose flag was never set is sent with primary false rather than left
     * out.
     */
    @SerializedName("primary")
    private boolean primary;

    /**
     * Serialized as a nested JSON object under "address". By default Gson omits it when it is
     * null.
     */
    @SerializedName("address")
    private CardAddress address;

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public void setCcExpiration(String ccExpiration) {
        this.ccExpiration = ccExpiration;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setAddress(CardAddress address) {
        this.address = address;
    }
}
