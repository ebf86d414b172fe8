/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.brametor.android.parental.model.redeem;

public class CashcardRedemptionConverter {
}
