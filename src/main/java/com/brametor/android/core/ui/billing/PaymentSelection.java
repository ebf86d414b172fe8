/*
 * Holds one chosen payment method with flags for the default card and a new card.
 */
package com.brametor.android.core.ui.billing;

import com.brametor.android.api.ParcelablePaymentMethod;

public final class PaymentSelection {
    public ParcelablePaymentMethod paymentMethod;
    public boolean isDefault;
    public boolean isNewCard;
}
