/*
 * Orders account transactions newest first, for use when TransactionFragment.sortTransactions
 * sorts a month's section. Both arguments are cast to ParcelableAccountTransaction and compared by
 * the millisecond value of their transaction dates.
 */
package com.brametor.android.core.ui.account.history;

import com.brametor.android.api.ParcelableAccountTransaction;

import java.util.Comparator;

/**
 * Sorts transactions by date descending.
 */
final class TransactionDateComparator implements Comparator<Object> {
    final TransactionFragment fragment;

    TransactionDateComparator(TransactionFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public int compare(Object t1, Object t2) {
        ParcelableAccountTransaction transaction1 = (ParcelableAccountTransaction) t1;
        ParcelableAccountTransaction transaction2 = (ParcelableAccountTransaction) t2;
        
        // The long values are compared directly rather than subtracted, so large gaps cannot
        // overflow an int. For example, dates 1000 and 2000 return 1, so the 2000 transaction
        // sorts ahead; equal dates return 0.
        long date1 = transaction1.getTransactionDate().getTime();
        long date2 = transaction2.getTransactionDate().getTime();
        
        if (date1 < date2) {
            return 1;
        } else if (date1 == date2) {
            return 0;
        } else {
            return -1;
        }
    }
}
