/*
 * Orders payment methods for the payment methods list. Credit cards come before every other type.
 * Within credit cards or within ACH, methods are ordered by their id strings with the larger id
 * first. Items whose ids cannot be read are treated as equal.
 */
package com.brametor.android.core.ui.account;

import com.brametor.android.api.ParcelablePaymentMethod;

import java.util.Comparator;

/**
 * For comparing payment methods to sort.
 * 
 */
final class PaymentMethodComparator implements Comparator {

    final PaymentMethodsFragment activity;
    
    private PaymentMethodComparator(PaymentMethodsFragment activity) {
        this.activity = activity;
    }

    PaymentMethodComparator(PaymentMethodsFragment activity, byte unused) {
        this(activity);
    }
    
    @Override
    public final int compare(Object paymentMethod1, Object paymentMethod2) {
        ParcelablePaymentMethod m1 = (ParcelablePaymentMethod)paymentMethod1;
        ParcelablePaymentMethod m2 = (ParcelablePaymentMethod)paymentMethod2;
        
        int result = 0;
        
        String key1 = null;
        String key2 = null;
        // When the types differ, the credit card sorts first; if neither side is a credit card, m1
        // is placed after m2.
        if (m1.getType() != m2.getType()) {
            if (m1.getType() == ParcelablePaymentMethod.Type.CREDIT_CARD) {
                result = -1;
            } else {
                result = 1;
            }
        } else {
            // Only credit cards and ACH have id keys; for any other shared type both keys stay
            // null and the result is 0.
            if (m1.getType() ==  ParcelablePaymentMethod.Type.CREDIT_CARD) {
                key1 = m1.getCreditCard().getId();
                key2 = m2.getCreditCard().getId();;
            } else if (m1.getType() == ParcelablePaymentMethod.Type.ACH) {
                key1 = m1.getAch().getId();
                key2 = m2.getAch().getId();;
            }

            if (key1 != null && key2 != null) {
                // Ids compare as strings, larger first: for "B" against "A", key1 is greater, so
                // -1 puts "B" first; "9" also sorts before "10".
                if (key1.compareTo(key2) <= 0) {
                    result = 1;
                } else if (key1.compareTo(key2) > 0) {
                    result = -1;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }
}
