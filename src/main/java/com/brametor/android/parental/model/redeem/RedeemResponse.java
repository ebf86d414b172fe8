/*
 * Holds the reply to a cash card redemption as Gson reads it from JSON: a status code, a failure
 * message, the new balance, the token and the amount redeemed.
 */
package com.brametor.android.parental.model.redeem;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.math.BigDecimal;

public class RedeemResponse extends BaseModel {
    private static final long serialVersionUID = 1499282546852163302L;

    @SerializedName("responseStatus")
    public int responseStatus;

    /**
     * These are the values that responseStatus is compared with. A reply without a status leaves
     * the int at 0, which matches none of them.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int TOKEN_USED = 3;
    public static final int EXCEED_MAXMIMUM_POSITIVE_CASH_BALANCE = 4;

    @SerializedName("failureMessage")
    public String failureMessage;

    @SerializedName("accountBalance")
    public BigDecimal accountBalance;

    @SerializedName("cashCardToken")
    public String cashCardToken;

    @SerializedName("cashCardAmountRedeemed")
    public BigDecimal cashCardAmountRedeemed;

}
