/*
 * Orders plan records by plan type: VOICE first, then MESSAGING, then any other type, with equal
 * types comparing as 0.
 */
package com.brametor.android.core.ui;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ServicePlanType;

import java.util.Comparator;

public final class PlanTypeComparator implements Comparator {
  @Override
  public final int compare(Object planRecord1, Object planRecord2) {
      ServicePlanType plan1Type = ((ParcelablePlanInformationRecord)planRecord1).getPlanType();
      ServicePlanType plan2Type = ((ParcelablePlanInformationRecord)planRecord2).getPlanType();
      if(plan1Type == plan2Type) {
          return 0;
      } else if(plan1Type == ServicePlanType.VOICE || (plan1Type == ServicePlanType.MESSAGING && plan2Type != ServicePlanType.VOICE)) {
          return -1;
      }
      return 1;
  }
}
