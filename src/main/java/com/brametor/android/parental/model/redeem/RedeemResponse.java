package com.brametor.android.parental.model.redeem;

import com.c.a.a.b;
import com.brametor.android.parental.model.BaseModel;

import java.math.BigDecimal;

public class RedeemResponse extends BaseModel {
    private static final long serialVersionUID = 1499282546852163302L;

    @b(a = "responseStatus")
    public int responseStatus;

    /**
     * Known values of responseStatus. If the field is never set it keeps the int default 0, which
     * matches none of these.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int TOKEN_USED = 3;
    public static final int EXCEED_MAXMIMUM_POSITIVE_CASH_BALANCE = 4;

    @b(a = "failureMessage")
    public String failureMessage;

    @b(a = "accountBalance")
    public BigDecimal accountBalance;

    @b(a = "cashCardToken")
    public String cashCardToken;

    @b(a = "cashCardAmountRedeemed")
    public BigDecimal cashCardAmountRedeemed;

}
