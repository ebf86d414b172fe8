/*
 * Sorts plan information records for a history list. Active records come before inactive ones,
 * then records are ordered by an effective end date with the newest first, then by plan type.
 * getExpiredDate picks that date from the termination date or the billing period end, and
 * compareServicePlanType ranks the types to break date ties.
 */
package com.brametor.android.core.service;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ServicePlanType;

import java.util.Comparator;
import java.util.Date;

class PlanHistoryRecordComparator
  implements Comparator<ParcelablePlanInformationRecord>
{
  final PlanHelper planHelper;

  PlanHistoryRecordComparator(PlanHelper planHelper)
  {
    this.planHelper = planHelper;
  }

  /**
   * Active records sort before inactive ones. Among records of the same state, the later date
   * comes first and records with no date go last. Equal dates fall back to plan type rank.
   */
  @Override
  public int compare(ParcelablePlanInformationRecord first, ParcelablePlanInformationRecord second)
  {
    // Worked out up front but used only when both dates are equal.
    int typeOrder = compareServicePlanType(first.getPlanType(), second.getPlanType());
    if (first.isActive() != second.isActive())
    {
      if (!first.isActive()) {
        return 1;
      }
      return -1;
    }
    // Example: an inactive record terminated at 5,000 ms with its period ending at 8,000 ms uses
    // 5,000. If it was terminated exactly at 8,000, or has no termination date, it uses 8,000.
    Date firstDate = getExpiredDate(first);
    Date secondDate = getExpiredDate(second);
    if ((firstDate == null) && (secondDate == null)) {
      return 0;
    }
    if (firstDate == null) {
      return 1;
    }
    if (secondDate == null) {
      return -1;
    }
    // The arguments are swapped on purpose so the later date sorts ahead.
    int dateOrder = secondDate.compareTo(firstDate);
    // Example: both records active, first ending at 1,000 and second at 2,000.
    // secondDate.compareTo(firstDate) is positive, so first sorts after second.
    if (dateOrder == 0) {
      return typeOrder;
    }
    return dateOrder;
  }
  
  // Ranks voice before messaging before data; other types rank like voice.
  private int compareServicePlanType(ServicePlanType firstType, ServicePlanType secondType)
  {
    int secondRank = 0;
    int firstRank;
    if (firstType == ServicePlanType.VOICE) {
      firstRank = 0;
    } else if (firstType == ServicePlanType.MESSAGING) {
      firstRank = 1;
    } else if (firstType == ServicePlanType.DATA) {
      firstRank = 2;
    } else {
      firstRank = 0;
    }
    if (secondType != ServicePlanType.VOICE)
    {
      if (secondType == ServicePlanType.MESSAGING) {
        secondRank = 1;
      } else if (secondType == ServicePlanType.DATA) {
        secondRank = 2;
      }
    }
    // Example: MESSAGING against DATA gives 1 - 2 = -1, so messaging sorts first. A null type
    // ranks 0, like voice.
    return firstRank - secondRank;
  }
  
  /**
   * An inactive record uses its termination date, unless that date is missing or equals the
   * billing period end; then the billing period end is used. An active record always uses the
   * billing period end.
   */
  private Date getExpiredDate(ParcelablePlanInformationRecord record)
  {
    // Every record must have a non-null billing period end, since each branch that reaches it
    // unboxes it with longValue.
    if ((!record.isActive()) && ((record.getTerminationDate() == null) || (record.getTerminationDate().equals(new Date(record.getBillingPeriodEnd().longValue()))))) {
      return new Date(record.getBillingPeriodEnd().longValue());
    }
    if ((!record.isActive()) && (record.getTerminationDate() != null)) {
      return record.getTerminationDate();
    }
    if ((record.isActive()) && (record.isOnLastCycle())) {
      return new Date(record.getBillingPeriodEnd().longValue());
    }
    if ((record.isActive()) && (!record.isOnLastCycle())) {
      return new Date(record.getBillingPeriodEnd().longValue());
    }
    return null;
  }
}
