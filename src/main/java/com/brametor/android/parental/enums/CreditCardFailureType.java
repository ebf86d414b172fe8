/*
 * Enumerates eight credit card failure reasons, covering address and CVV checks, card data, funds
 * and GENERAL_FAILURE.
 */
package com.brametor.android.parental.enums;

public enum CreditCardFailureType {
    ADDRESS_VERIFICATION_FAILED,
    ADDRESS_VERIFICATION_AND_CVV_FAILED,
    CVV_VERIFICATION_FAILED, INVALID_CARD_NUMBER,
    INVALID_EXPIRATION_DATE,
    INVALID_CARD_TYPE,
    INSUFFICIENT_FUNDS,
    GENERAL_FAILURE;
}
