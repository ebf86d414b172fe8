/*
 * Declares the contract for driving an order through OrderStep values. It holds the offer, payment
 * method, balance, payment options, order items, order and transaction ids, loading state and a
 * confirmed flag. It exposes redeemCashCard, submitOrder, resetOrder and advance as the actions.
 */
package com.brametor.android.core.ui.billing;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.unlimited.UnlimitedChange;

import java.math.BigDecimal;
import java.util.List;

public interface OrderFlow {
        OrderStep getStep();

        void setOffer(ParcelableOffer parcelableoffer);

        void setPaymentMethod(ParcelablePaymentMethod parcelablepaymentmethod);

        void setStep(OrderStep orderstep);

        void redeemCashCard(String cashCardToken);

        void setBalanceAmount(BigDecimal bigdecimal);

        void setPaymentOptions(List<UnlimitedChange> list);

        void setLoading(boolean flag);

        String getOrderId();

        void setOrderId(String s);

        void setOrderItems(List<ParcelableOrderItem> list);

        void setConfirmed(boolean flag);

        String getTransactionId();

        void setTransactionId(String s);

        void resetOrder();

        void submitOrder();

        ParcelablePaymentMethod getPaymentMethod();

        void advance();
    }
