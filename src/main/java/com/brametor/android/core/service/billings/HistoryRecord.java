/*
 * One Gson-mapped row of transaction history. It is filled only from JSON and has no setters.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One transaction of the account history.
 */
public class HistoryRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long: a row without invoiceId reads as 0.
     */
    @SerializedName("invoiceId")
    private long invoiceId;

    @SerializedName("subscriberIdentity")
    private String subscriberIdentity;

    @SerializedName("transactionDate")
    private Date transactionDate;

    /**
     * Primitive double: a row without amount reads as 0.0.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("description")
    private String description;

    @SerializedName("taxCategory")
    private String taxCategory;

    /**
     * A plain string with no enum mapping, so any value the server sends is kept as is.
     */
    @SerializedName("transactionSource")
    private String transactionSource;

    public long getInvoiceId() {
        return invoiceId;
    }

    public String getSubscriberIdentity() {
        return subscriberIdentity;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getTaxCategory() {
        return taxCategory;
    }

    public String getTransactionSource() {
        return transactionSource;
    }
}
