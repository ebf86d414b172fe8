/*
 * Holds one fee amount read from the JSON key "fee", kept as a BigDecimal so decimal amounts stay
 * exact.
 */
package com.brametor.android.parental.model.account;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.math.BigDecimal;

public class AccountLineFee extends BaseModel {

    private static final long serialVersionUID = 3916399469375794187L;

    @SerializedName("fee")
    public BigDecimal fee;
}
