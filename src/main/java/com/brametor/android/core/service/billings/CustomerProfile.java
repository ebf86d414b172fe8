/*
 * Serializable, Gson-mapped profile holding an id, a Vector of payment profiles and the id of the
 * primary one. CustomerProfileDetails matches primaryPaymentProfileId against each PaymentProfile
 * id with equals. Nothing here keeps that id present in the list.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Vector;

public class CustomerProfile  implements Serializable {

    private static final long serialVersionUID = 9077014782108487534L;

    @SerializedName("id")
    private String id;

    /**
     * Stays null until set or deserialized, and the getter returns this same Vector, so changes a
     * caller makes to it show up in this profile.
     */
    @SerializedName("paymentProfiles")
    private Vector<PaymentProfile> paymentProfiles;

    @SerializedName("primaryPaymentProfileId")
    private String primaryPaymentProfileId;

    public CustomerProfile() {

    }

    public String getId() {
        return id;
    }

    public void setId(String i) {
        id = i;
    }

    public Vector<PaymentProfile> getPaymentProfiles() {
        return paymentProfiles;
    }

    public void setPaymentProfiles(Vector<PaymentProfile> p) {
        paymentProfiles = p;
    }

    public String getPrimaryPaymentProfileId() {
        return primaryPaymentProfileId;
    }

    public void setPrimaryPaymentProfileId(String p) {
        primaryPaymentProfileId = p;
    }
}
