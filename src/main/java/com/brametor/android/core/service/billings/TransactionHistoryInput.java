/*
 * Request body holding the two ends of the range, fixed at construction and written by Gson as
 * startDate and endDate in its date format.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The date range of the transaction history asked for.
 */
public class TransactionHistoryInput {

    @SerializedName("startDate")
    private Date startDate;

    @SerializedName("endDate")
    private Date endDate;

    public TransactionHistoryInput(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
