/*
 * Handles the public-key answer that starts a card add or edit. On success it builds the Braintree
 * encryptor from the key and then calls AddorUpdate, which needs that encryptor; on failure it
 * ends the pending change and reports it.
 */
package com.brametor.android.core.service.billings;

import android.content.Intent;

import com.braintreegateway.encryption.Braintree;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;

class BrainTreeDelegate implements TaskListener {
    BrainTreeDelegate(ParentalPaymentHelper parent)
    {
        this.parent=parent;
    }
    final ParentalPaymentHelper parent;

    @Override
    public void taskStart(HttpTask task) {
    }

    @Override
    public void taskSuccess(HttpTask task) {
        BrainTreePublicKey brainInfo =
                (BrainTreePublicKey) task.getResult();
        parent.braintree=new Braintree(brainInfo.getPublicKey());
        parent.AddorUpdate();

    }

    @Override
    public void taskException(HttpTask task, Exception exception) {
        parent.crudInProcess = false;
        Intent _intent=new Intent("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS");
        // The error extra here is the boolean true, not a ParcelableError as EditCardDelegate
        // sends.
        _intent.putExtra("UI_ERROR_PARCELABLE",true);
        parent.context.sendBroadcast(_intent);


    }
}
