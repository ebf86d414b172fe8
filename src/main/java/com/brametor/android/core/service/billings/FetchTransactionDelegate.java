/*
 * Turns a transaction-history answer into invoice-grouped account transactions and broadcasts
 * them, together with the parent's correlationId, on the TRANSACTION_HISTORY action. A transport
 * failure and any exception while converting both send the same
 * RETRIEVING_TRANSACTION_HISTORY_FAILED error on that action.
 */
package com.brametor.android.core.service.billings;

import android.content.Intent;

import com.brametor.android.api.ParcelableAccountTransaction;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class FetchTransactionDelegate implements TaskListener {
    FetchTransactionDelegate(ParentalPaymentHelper parent)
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
            HistoryRecordList listdata = (HistoryRecordList) task.getResult();
            Vector<HistoryRecord> records = listdata.getRecords();
            Intent intent = new Intent("com.brametor.android.TRANSACTION_HISTORY");
            ArrayList<ParcelableAccountTransaction> bills = new ArrayList<ParcelableAccountTransaction>();
            // Subscriber nicknames from the plan helper's cache name the source of SYSTEM and
            // DEVICE records.
            List<ParcelableAccountTransaction> transactions = ParentalPaymentHelper.convert(parent.context, records, parent.planHelper.getSubscribersCache());

            bills.addAll(transactions);
            intent.putExtra("com.brametor.android.TRANSACTION_HISTORY_EXTRA", bills);
            // correlationId is the one stored by the latest fetchTransactionHistory call, so
            // receivers can match the reply to their request.
            intent.putExtra("CORRELATION_ID", parent.correlationId);
            parent.context.sendBroadcast(intent);
        }
        catch(Exception e)
        {
            // The error reply carries no correlation id.
            Intent intent = new Intent("com.brametor.android.TRANSACTION_HISTORY");
            intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(
                    ParcelableError.Type.RETRIEVING_TRANSACTION_HISTORY_FAILED, null,
                    null));
            parent.context.sendBroadcast(intent);
        }

    }

    @Override
    public void taskException(HttpTask task, Exception exception) {
        Intent intent = new Intent("com.brametor.android.TRANSACTION_HISTORY");
        intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(
                ParcelableError.Type.RETRIEVING_TRANSACTION_HISTORY_FAILED, null,
                null));
        parent.context.sendBroadcast(intent);
    }
}
