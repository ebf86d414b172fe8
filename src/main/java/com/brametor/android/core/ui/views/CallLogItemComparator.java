package com.brametor.android.core.ui.views;

import java.util.Comparator;

/**
 * This class provides a Comparator for use in sorting the call log items in descending order by timestamp.
 */
final class CallLogItemComparator implements Comparator {

    final CallLogView callLog;


    private CallLogItemComparator(final CallLogView callLog) {
        this.callLog = callLog;
    }

    CallLogItemComparator(final CallLogView callLog, final byte unused) {
        this(callLog);
    }

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        final long lhsTimestamp = ((CallLogItem) lhs).timestamp;
        final long rhsTimestamp = ((CallLogItem) rhs).timestamp;
        // Descending order, e.g. 200 sorts before 100. Comparing directly avoids overflow from
        // subtraction.
        return lhsTimestamp < rhsTimestamp ? 1 : (lhsTimestamp == rhsTimestamp ? 0 : -1);
    }
}
