/*
 * Lists tax categories as plain constants. Some categories appear twice under different spellings,
 * such as DATAPLAN and DATA_PLAN, and these are distinct values that never compare equal. No
 * constant has @SerializedName, so Gson matches JSON strings to these exact names.
 */
package com.brametor.android.parental.model.redeem;

public enum TaxCategoryEnum {
    LINEFEE,
    SHIPPING,
    HARDWARE,
    DATAPLAN,
    TEXTPLAN,
    VOICEPLAN,
    NOT_APPLICABLE,
    TAX,
    ACTIVATION_FEE,
    PREPAID_SUPPPORT,
    C_VOICE_PLAN,
    C_INTL_VOICE_PLAN,
    C_TEXT_PLAN,
    C_DATA_PLAN,
    C_LINE_FEE,
    C_TOP_UP_CCARD,
    C_TOP_UP_SCARD,
    PHONE_INSURANCE,
    ACCT_SETUP_FEES,
    PREM_CUSTOMER_SUPPT,
    ADDL_LINE_FEES,
    DEVICE_REFLASH_FEE,
    COMMON_CARRIER,
    EQUIPMENT,
    DIR_ASSIST_PLAN,
    INTL_VOICE_PLAN,
    TEXT_PLAN,
    VOICE_PLAN,
    LINE_BASED_FEES,
    DATA_PLAN
}
