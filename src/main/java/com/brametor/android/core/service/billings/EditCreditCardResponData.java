/*
 * Read-only Gson reply: its four fields come only from the JSON keys named beside them, and it has
 * no setter.
 */
package com.brametor.android.core.service.billings;

import com.brametor.android.parental.enums.CreditCardFailureType;
import com.brametor.android.parental.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding, editing or deleting a card.
 */
public class EditCreditCardResponData extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a reply without the success key reads as false.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("paymentProfile")
    private PaymentProfile paymentProfile;

    /**
     * Gson maps the JSON string to the CreditCardFailureType constant of that name; a name with no
     * matching constant leaves the field null.
     */
    @SerializedName("failureType")
    private CreditCardFailureType failureType;

    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public PaymentProfile getPaymentProfile() {
        return paymentProfile;
    }

    public CreditCardFailureType getFailureType() {
        return failureType;
    }

    public String getMessage() {
        return message;
    }
}
