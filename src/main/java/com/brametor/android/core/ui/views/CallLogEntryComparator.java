package com.brametor.android.core.ui.views;

import java.util.Comparator;

/**
 * This class provides a Comparator for use in sorting the call log entries in descending order by timestamp.
 */
final class CallLogEntryComparator implements Comparator {

  final CallLogView callLog;


  private CallLogEntryComparator(final CallLogView callLog) {
    this.callLog = callLog;
  }

  CallLogEntryComparator(final CallLogView callLog, final byte unused) {
    this(callLog);
  }

  @Override
  public final int compare(final Object lhs, final Object rhs) {
    final long lhsTimestamp = ((CallLogEntry) lhs).timestamp;
    final long rhsTimestamp = ((CallLogEntry) rhs).timestamp;
    // Descending order, e.g. 200 sorts before 100. Comparing directly avoids overflow from
    // subtraction.
    return lhsTimestamp < rhsTimestamp ? 1 : (lhsTimestamp == rhsTimestamp ? 0 : -1);
  }
}
