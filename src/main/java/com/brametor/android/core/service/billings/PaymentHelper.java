/*
 * Declares payment-method operations: fetch, add, update, remove and set-primary all return void,
 * alongside getters for the current list, the primary method, an in-progress flag and addresses
 * keyed by Long.
 */
package com.brametor.android.core.service.billings;

import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelablePaymentMethod;

import java.util.HashMap;
import java.util.List;

public interface PaymentHelper {

    void fetchPaymentMethods();

    void addPaymentMethod(ParcelablePaymentMethod paymentMethod);

    void updatePaymentMethod(ParcelablePaymentMethod paymentMethod);

    /**
     * Removal takes the method's type together with its id, not the whole method object.
     */
    void removePaymentMethod(ParcelablePaymentMethod.Type primaryPaymentMethod, String paymentId);

    void setPrimaryPaymentMethod(String paymentMethodId);

    List<ParcelablePaymentMethod> getPaymentMethods();

    ParcelablePaymentMethod getPrimaryPaymentMethod();

    boolean isPaymentMethodCRUDInProcess();

    HashMap<Long, ParcelableAddress> getAddresses();

}
