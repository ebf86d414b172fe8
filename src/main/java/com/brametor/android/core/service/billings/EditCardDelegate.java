/*
 * Applies the server's answer to a card add, edit, delete or set-default request to the shared
 * static list ParentalPaymentHelper.paymentMethods, and tells the UI by broadcast. Which change to
 * apply is read from the static CURRENT_STATUS when the answer arrives, and the card and token
 * come from the parent's method and token fields, so those must still hold the values of the
 * request being answered. A successful change sends a status broadcast and, a second later, a
 * payment-methods update; a refused one sends a status broadcast carrying a ParcelableError.
 */
package com.brametor.android.core.service.billings;

import android.content.Intent;

import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableError.Type;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.parental.enums.CreditCardFailureType;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

class EditCardDelegate implements TaskListener {
    EditCardDelegate(ParentalPaymentHelper parent)
    {
        this.parent=parent;
    }
    final ParentalPaymentHelper parent;

    @Override
    public void taskStart(HttpTask task) {
    }

    @Override
    public void taskSuccess(HttpTask task) {
        // Cleared before anything else so the flag is reset even when handling the answer throws
        // below.
        parent.crudInProcess = false;
        EditCreditCardResponData editCardResponse =
                (EditCreditCardResponData) task.getResult();
        try {
            // The list is created when absent because the synchronized block below cannot lock on
            // null.
            if(ParentalPaymentHelper.paymentMethods==null)
                ParentalPaymentHelper.paymentMethods=new Vector<ParcelablePaymentMethod>();
            synchronized (ParentalPaymentHelper.paymentMethods) {
                if (editCardResponse.isSuccess()) {
                    Intent _intent = new Intent("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS");
                    // ADD copies the server's mask and id into the card that was sent, remembers
                    // the id in newCard for the next profile fetch, and sends a separate method
                    // built from the returned profile as the NEW_CREDIT_CARD_ADDED extra.
                    if (ParentalPaymentHelper.CURRENT_STATUS == ParentalPaymentHelper.EDIT_STATUS.ADD) {
                        if (editCardResponse.getPaymentProfile() != null) {
                            PaymentProfile profile = editCardResponse.getPaymentProfile();

                            parent.method.getCreditCard().setNumberMasked(editCardResponse.getPaymentProfile().getCreditCardMask());
                            parent.method.getCreditCard().setId(editCardResponse.getPaymentProfile().getId());

                            parent.newCard = profile.getId();
                            ParcelableCreditCard credit = parent.convertCreditcard(editCardResponse.getPaymentProfile());
                            credit.setPrimary(parent.method.getCreditCard().isPrimary());
                            // A new primary card takes the default flag away from every card
                            // already listed.
                            if (parent.method.getCreditCard().isPrimary())
                                for (ParcelablePaymentMethod method : ParentalPaymentHelper.paymentMethods) {
                                    method.setDefault(false);
                                }
                            ParcelablePaymentMethod method = new ParcelablePaymentMethod();
                            method.setCreditCard(credit);
                            method.setType(ParcelablePaymentMethod.Type.CREDIT_CARD);
                            _intent.putExtra("NEW_CREDIT_CARD_ADDED", method);
                        } else {
                            // Without a returned profile the typed number is masked locally,
                            // keeping only its last four digits.
                            parent.method.getCreditCard().setNumberMasked(CatalogUtils.maskAllButLastFour(
                                    parent.method.getCreditCard().getNumber()));
                        }
                        // In both branches it is the sent method, not the one built from the
                        // profile, that joins the list.
                        ParentalPaymentHelper.paymentMethods.add(parent.method);
                    } else if (ParentalPaymentHelper.CURRENT_STATUS == ParentalPaymentHelper.EDIT_STATUS.DELETE) {
                        // DELETE finds the first card whose id equals the token, ignoring case,
                        // and removes it; a token with no match leaves the list unchanged.
                        int count = 0;
                        int index = -1;
                        for (ParcelablePaymentMethod method : ParentalPaymentHelper.paymentMethods) {
                            if (method.getCreditCard().getId().equalsIgnoreCase(parent.token)) {
                                index = count;
                                break;
                            }
                            count = count + 1;
                        }
                        if (index != -1)
                            ParentalPaymentHelper.paymentMethods.remove(index);

                    } else if (ParentalPaymentHelper.CURRENT_STATUS == ParentalPaymentHelper.EDIT_STATUS.EDIT) {
                        // EDIT removes the matching card and appends the edited method, so the
                        // edited card moves to the end of the list; with no match nothing is
                        // added.
                        int count = 0;
                        int index = -1;
                        for (ParcelablePaymentMethod method : ParentalPaymentHelper.paymentMethods) {
                            if (method.getCreditCard().getId().equalsIgnoreCase(parent.token)) {
                                index = count;
                                break;
                            }
                            count = count + 1;
                        }
                        if (index != -1) {
                            ParentalPaymentHelper.paymentMethods.remove(index);
                            ParentalPaymentHelper.paymentMethods.add(parent.method);
                        }
                    } else if (ParentalPaymentHelper.CURRENT_STATUS == ParentalPaymentHelper.EDIT_STATUS.SET_DEFAULT) {

                        // SET_DEFAULT makes the matching card default and clears the flag on every
                        // other card; with no match all cards end up non-default.
                        for (ParcelablePaymentMethod method : ParentalPaymentHelper.paymentMethods) {
                            if (method.getCreditCard().getId().equalsIgnoreCase(parent.token))
                                method.setDefault(true);
                            else
                                method.setDefault(false);
                        }


                    }

                    // For any status other than ADD this broadcast carries no extras; it only
                    // signals that the change succeeded.
                    parent.context.sendBroadcast(_intent);
                    // Waits one second, still inside the lock, before telling receivers to reload
                    // the payment methods; an interrupt here goes to the catch below and the
                    // update broadcast is not sent.
                    TimeUnit.SECONDS.sleep(1);

                    Intent updatedPaymentMethodIntent = new Intent(
                            "com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS");
                    parent.context.sendBroadcast(updatedPaymentMethodIntent);
                } else {


                    Intent _intent = new Intent("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS");
                    ParcelableError _parcelableError = new ParcelableError();
                    CreditCardFailureType cardFailureType;

                    cardFailureType = editCardResponse.getFailureType();

                    // A response without a failure type is treated as a general failure.
                    if (cardFailureType == null) {
                        cardFailureType = CreditCardFailureType.GENERAL_FAILURE;
                    }

                    switch (cardFailureType) {
                        case ADDRESS_VERIFICATION_AND_CVV_FAILED:
                            _parcelableError
                                    .setType(Type.CREDIT_CARD_ADDRESS_VERIFICATION_AND_CVV_FAILED);
                            break;
                        case ADDRESS_VERIFICATION_FAILED:
                            _parcelableError
                                    .setType(Type.CREDIT_CARD_ADDRESS_VERIFICATION_FAILED);
                            break;
                        case CVV_VERIFICATION_FAILED:
                            _parcelableError.setType(Type.CREDIT_CARD_CVV_VERIFICATION_FAILED);
                            break;
                        case INVALID_CARD_NUMBER:
                            _parcelableError.setType(Type.CREDIT_CARD_INVALID_CARD_NUMBER);
                            break;
                        // Insufficient funds, general and unmatched failures all use the
                        // code-carrying type with the server message as first argument; every
                        // other failure maps to its own fixed error type.
                        case INSUFFICIENT_FUNDS:
                            _parcelableError
                                    .setType(Type.CREDIT_CARD_ERROR_WITH_CODE);
                            _parcelableError.setArg1(editCardResponse.getMessage());
                            break;
                        case INVALID_CARD_TYPE:
                            _parcelableError.setType(Type.CREDIT_CARD_INVALID_CARD_TYPE);
                            break;
                        case INVALID_EXPIRATION_DATE:
                            _parcelableError.setType(Type.CREDIT_CARD_INVALID_EXPIRATION_DATE);
                            break;
                        case GENERAL_FAILURE:
                            _parcelableError
                                    .setType(Type.CREDIT_CARD_ERROR_WITH_CODE);
                            _parcelableError.setArg1(editCardResponse.getMessage());
                            break;
                        default:
                            _parcelableError
                                    .setType(Type.CREDIT_CARD_ERROR_WITH_CODE);
                            _parcelableError.setArg1(editCardResponse.getMessage());
                            break;
                    }

                    _intent.putExtra("UI_ERROR_PARCELABLE", _parcelableError);
                    parent.context.sendBroadcast(_intent);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception while applying the answer is only logged, and no error broadcast is
            // sent.
            android.util.Log.d("DEBUG",e.toString());
        }

    }

    @Override
    public void taskException(HttpTask task, Exception exception) {
        parent.crudInProcess = false;
        // Transport failures report CREDIT_CARD_UNKNOWN with empty arguments, whatever kind of
        // change was requested.
        Intent intent=new Intent("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS");
        intent.putExtra("UI_ERROR_PARCELABLE",new
                        ParcelableError(ParcelableError.Type.CREDIT_CARD_UNKNOWN, "",
                        ""));
        parent.context.sendBroadcast(intent);
    }
}
