/*
 * Declares a class with no fields or methods.
 */
package com.brametor.android.core.service.billings;

public class BillingHelper {
}
