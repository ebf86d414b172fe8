/*
 * Gson-mapped holder for a ccToken string, a CreditCardPostInfo and a correlationId. Each field is
 * a plain pass-through with no checks or defaults.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

public class CreateCardInfoDetail {

    @SerializedName("ccToken")
    private String ccToken;

    @SerializedName("creditCard")
    private CreditCardPostInfo creditCard;

    /**
     * Nothing in this class creates or checks this value; callers must set it before the object is
     * sent.
     */
    @SerializedName("correlationId")
    private String correlationId;

    public CreditCardPostInfo getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCardPostInfo c) {
        creditCard = c;
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken(String t) {
        ccToken = t;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getCorrelationId() {
        return correlationId;
    }
}
