/*
 * Orders voice or messaging detail records newest first by their timestamps. compare picks the
 * branch from the runtime type of the left argument and casts the right one to that same type, so
 * both arguments must be of one record type; any other type compares as equal.
 */
package com.brametor.android.core.ui.views;

import com.brametor.android.api.ParcelableMessagingDetailRecord;
import com.brametor.android.api.ParcelableVoiceDetailRecord;

import java.util.Comparator;
import java.util.Date;

/**
 * This class provides a Comparator for use in sorting call detail entry list in descending order by timestamp.
 */
final class CallDetailDateComparator implements Comparator<Object> {

  final CallLogView callLog;


  private CallDetailDateComparator(final CallLogView callLog) {
    this.callLog = callLog;
  }

  CallDetailDateComparator(final CallLogView callLog, final byte unused) {
    this(callLog);
  }


  @Override
  public final int compare(final Object lhs, final Object rhs) {
    if(lhs instanceof ParcelableVoiceDetailRecord) {
      final Date lhsVoiceTime = ((ParcelableVoiceDetailRecord)lhs).getTimestamp();
      final Date rhsVoiceTime = ((ParcelableVoiceDetailRecord)rhs).getTimestamp();
      // The order is reversed: lhs at 1000 ms and rhs at 2000 ms gives 1, which places the later
      // record first. A null timestamp on either side yields 0.
      return lhsVoiceTime != null && rhsVoiceTime != null?(lhsVoiceTime.getTime() < rhsVoiceTime.getTime()?1:(lhsVoiceTime.getTime() == rhsVoiceTime.getTime()?0:-1)):0;
    } else if(lhs instanceof ParcelableMessagingDetailRecord) {
      final Date lhsMessageTime = ((ParcelableMessagingDetailRecord)lhs).getTimestamp();
      final Date rhsMessageTime = ((ParcelableMessagingDetailRecord)rhs).getTimestamp();
      return lhsMessageTime != null && rhsMessageTime != null?(lhsMessageTime.getTime() < rhsMessageTime.getTime()?1:(lhsMessageTime.getTime() == rhsMessageTime.getTime()?0:-1)):0;
    } else {
      return 0;
    }
  }
}
