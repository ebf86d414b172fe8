/*
 * Rebuilds the shared card list from a freshly fetched customer profile. It replaces
 * ParentalPaymentHelper's static profile cache, its primary card id and paymentMethods, turns
 * every payment profile into a credit-card payment method, and then broadcasts that the methods
 * were updated. When an add is pending, it first works out which card id is new by comparing
 * against the cache it is about to replace, and then closes the add.
 */
package com.brametor.android.core.service.billings;

import android.content.Intent;

import com.brametor.android.api.ParcelableACH;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelablePaymentMethod.Type;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;

import java.util.Vector;

class FetchPaymentProfileDelegate implements TaskListener {
    FetchPaymentProfileDelegate(ParentalPaymentHelper parent)
    {
        this.parent=parent;
    }
    final ParentalPaymentHelper parent;

    @Override
    public void taskStart(HttpTask task) {
    }

    @Override
    public void taskSuccess(HttpTask task) {
        try {
            String newCardId = null;
            // newCard is set by EditCardDelegate after a successful add; it is matched against the
            // old cache, so this must run before the cache is overwritten below.
            if (parent.newCard!=null)
            {
                newCardId = parent.findNewCardID(
                        (CustomerProfileDetails) task.getResult());
                parent.newCard = newCardId;

            }

            ParentalPaymentHelper.customerPaymentProfileDetails =
                    (CustomerProfileDetails) task.getResult();

            ParentalPaymentHelper.defaultCard = ParentalPaymentHelper.customerPaymentProfileDetails
                                                        .getCustomerProfile().getPrimaryPaymentProfileId();

            ParcelablePaymentMethod pPayment;

            Vector<ParcelablePaymentMethod> tempPayments = new Vector<ParcelablePaymentMethod>();

            // With no profiles the loop below never assigns the list, so an empty one is set here
            // to drop cards left from an earlier fetch.
            if(ParentalPaymentHelper.customerPaymentProfileDetails.getCustomerProfile().getPaymentProfiles().size()==0)
                ParentalPaymentHelper.paymentMethods=new Vector<ParcelablePaymentMethod>();

            for (PaymentProfile pp : ParentalPaymentHelper.customerPaymentProfileDetails.getCustomerProfile().getPaymentProfiles()) {
                try {
                    pPayment = new ParcelablePaymentMethod();

                    pPayment.setAch(new ParcelableACH());
                    pPayment.setType(Type.CREDIT_CARD);

                    ParcelableCreditCard creditCard = new ParcelableCreditCard();
                    BillAddress addr = null;
                    ParcelableAddress pAddr = null;
                    // credit card payment
                    addr = pp.getBillingAddress();
                    pAddr = ParentalPaymentHelper.convert(addr);

                    creditCard.setNameOnCard(pp.getNameOnCard());
                    creditCard.setNumberMasked(pp.getCreditCardMask());
                    creditCard.setType(pp.getCardType());
                    creditCard.setId(pp.getId());
                    // A card is primary only when its id equals the profile's primary id exactly;
                    // for example, with primary id "B" and cards "A" and "B", only the second is
                    // marked.
                    boolean isPrimaryCard = creditCard.getId().equals(
                            ParentalPaymentHelper.defaultCard);

                    pPayment.setDefault(isPrimaryCard);
                    creditCard.setPrimary(isPrimaryCard);
                    creditCard.setAddress(pAddr);

                    pPayment.setCreditCard(creditCard);

                    tempPayments.add(pPayment);
                    // paymentMethods points at the growing temporary list, so after the loop it
                    // holds every converted profile; a profile that throws is skipped and clears
                    // the loaded flag until a later profile converts.
                    ParentalPaymentHelper.paymentMethods = tempPayments;
                    parent.setCreditCardLoaded(true);
                } catch (Exception e) {
                    parent.setCreditCardLoaded(false);
                    android.util.Log.d("DEBUG", e.toString());
                }
            }
            // An add ends here only when a new id was found; the status returns to FETCH and
            // newCard is cleared.
            if (ParentalPaymentHelper.CURRENT_STATUS==ParentalPaymentHelper.EDIT_STATUS.ADD)
            {
                if (parent.newCard!=null)
                {
                    ParentalPaymentHelper.CURRENT_STATUS=ParentalPaymentHelper.EDIT_STATUS.FETCH;
                    parent.newCard=null;
                }
            }
            Intent updatedPaymentMethodIntent = new Intent(
                    "com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS");
            updatedPaymentMethodIntent
                    .putExtra("isOK",
                            true);
            parent.context.sendBroadcast(updatedPaymentMethodIntent);

        }
        catch(Exception e)
        {
            // Failures are only logged, and nothing is broadcast.
            android.util.Log.d("JORDAN", e.toString());
        }
    }

    @Override
    public void taskException(HttpTask task, Exception exception) {
    }

}
