/*
 * Orders ParcelablePlanInformationRecord objects by the PlanSortField chosen at construction,
 * sclass by default. compare casts both arguments, so anything else throws ClassCastException,
 * then dispatches on the field to one ordering. Helpers compute summed limits, peak usage
 * percentages, label-only status and plan-class rank from each record's usage list.
 * alpha_starttime nests a second comparator that breaks name ties by billing start.
 */
package com.brametor.android.core.util;

import org.slf4j.LoggerFactory;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePlanInformationRecord.ServicePlanClass;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.UsageDisplayType;

import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;

public class PlanRecordComparator implements Comparator {

    private final static Logger log = LoggerFactory.getLogger(PlanRecordComparator.class);

    private PlanSortField sortField = PlanSortField.sclass;

    public PlanRecordComparator() {
    }

    public PlanRecordComparator(PlanSortField sortField) {
        this.sortField = sortField;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        ParcelablePlanInformationRecord r1 = (ParcelablePlanInformationRecord) arg0;
        ParcelablePlanInformationRecord r2 = (ParcelablePlanInformationRecord) arg1;

        int rc = 0;

        switch (sortField) {
        // Case-insensitive by plan name; a null name on either side makes the pair equal.
        case alpha: {
            rc = comparePlanNames(r1, r2, null);
        }
            break;
        case alpha_starttime: {

            // A fresh starttime comparator orders records whose names match ignoring case.
            rc = comparePlanNames(r1, r2, new PlanRecordComparator(PlanSortField.starttime));
        }
            break;
        // Null starts sort after any value: null against 100 gives 1, so the null record goes
        // later.
        case starttime: {
            Long v1 = r1.getBillingPeriodStart();
            Long v2 = r2.getBillingPeriodStart();

            // Handle null values as move to end (sort high)
            if (v1 == null) {
                rc = (v2 == null ? 0 : 1);
            } else if (v2 == null) {
                rc = -1;
            } else if (v1 < v2) {
                rc = -1;
            } else {
                rc = (v1.equals(v2) ? 0 : 1);
            }
        }
            break;
        // Byte and second limits are added into one number, so 1000 bytes plus 60 seconds counts
        // as 1060.
        case size: {
            long v1 = sumUsageLimits(r1);
            long v2 = sumUsageLimits(r2);

            rc = (v1 < v2 ? -1 : (v1 == v2 ? 0 : 1));
        }
            break;
        // Label-only plans always go last; the others sort by peak usage descending, so 80%
        // against 40% gives -1 and the 80% plan comes first.
        case usage: {
            boolean r1LabelOnly = isLabelOnlyPlan(r1);
            boolean r2LabelOnly = isLabelOnlyPlan(r2);

            if (r1LabelOnly || r2LabelOnly) {
                if (r1LabelOnly) {
                    if (r2LabelOnly) {
                        rc = 0;
                    } else {
                        rc = 1;
                    }
                } else {
                    rc = -1;
                }
            } else {
                long v1 = maxUsagePercent(r1);
                long v2 = maxUsagePercent(r2);

                rc = (v1 < v2 ? 1 : (v1 == v2 ? 0 : -1));
            }
        }
            break;
        case expired: {
            long v1 = r1.getExpiredTime();
            long v2 = r2.getExpiredTime();

            // Later expiry sorts first
            rc = (v1 < v2 ? 1 : (v1 == v2 ? 0 : -1));
        }
            break;
        // Equal display types fall back to service plan ID. Otherwise data-only and time-only tie
        // with each other; then those two come first, SHOW_BOTH next, SHOW_LABEL_ONLY after, and
        // any other value last. For example, SHOW_BOTH against SHOW_LABEL_ONLY sets ud2Order to 1
        // and gives -1.
        case usage_display: {
            UsageDisplayType ud1 = r1.getUsageDisplayType();
            UsageDisplayType ud2 = r2.getUsageDisplayType();

            if (ud1 == ud2) {
                // The sign of the ID difference decides: IDs 7 and 3 give 4, so ID 3 sorts first.
                rc = (int) (r1.getServicePlanId() - r2.getServicePlanId());
            } else {
                // SHOW_DATA_ONLY and SHOW_TIME_ONLY rank equally
                if ((ud1 == UsageDisplayType.SHOW_DATA_ONLY) && (ud2 == UsageDisplayType.SHOW_TIME_ONLY)) {
                    rc = 0;
                } else if ((ud2 == UsageDisplayType.SHOW_DATA_ONLY) && (ud1 == UsageDisplayType.SHOW_TIME_ONLY)) {
                    rc = 0;
                } else {
                    // Now sort via custom priority; the record with the lower order comes first
                    int ud1Order = 0;
                    int ud2Order = 0;

                    if ((ud1 == UsageDisplayType.SHOW_DATA_ONLY) || (ud1 == UsageDisplayType.SHOW_TIME_ONLY)) {
                        ud2Order = 1;
                    } else if ((ud2 == UsageDisplayType.SHOW_DATA_ONLY) || (ud2 == UsageDisplayType.SHOW_TIME_ONLY)) {
                        ud1Order = 1;
                    } else if (ud1 == UsageDisplayType.SHOW_BOTH) {
                        ud2Order = 1;
                    } else if (ud2 == UsageDisplayType.SHOW_BOTH) {
                        ud1Order = 1;
                    } else if (ud1 == UsageDisplayType.SHOW_LABEL_ONLY) {
                        ud2Order = 1;
                    } else {
                        ud1Order = 1;
                    }

                    rc = (ud1Order < ud2Order ? -1 : (ud1Order == ud2Order ? 0 : 1));
                }
            }
        }
            break;
        case serviceid: {
            // Sort based on service plan ID
            rc = (int) (r1.getServicePlanId() - r2.getServicePlanId());

        }
            break;
        case subscriptionid: {
            // Sort based on subscription ID
            rc = (int) (r1.getServicePlanSubscriptionId() - r2.getServicePlanSubscriptionId());
        }
            break;
        case sku: {
            // Sort by SKU ID of the record
            rc = r1.getSku().compareTo(r2.getSku());
        }
            break;
        default:
        // Any field without its own case lands here too. Rank order is PAID 1, CARRIER 2,
        // SPONSORED 3, then null or any other class 4, with ties broken by plan name.
        case sclass: {
            ServicePlanClass spc1 = r1.getPlanClass();
            ServicePlanClass spc2 = r2.getPlanClass();

            int spc1rank = planClassRank(spc1);
            int spc2rank = planClassRank(spc2);

            if (spc1rank < spc2rank) {
                rc = -1;
            } else if (spc2rank < spc1rank) {
                rc = 1;
            }

            // Now compare by plan name
            if (rc == 0) {
                rc = comparePlanNames(r1, r2, null);
            }
        }
            break;
        }

        return rc;
    }

    /**
     * compOnNull is consulted only when both names are non-null and equal ignoring case; if either
     * name is null the result is 0 without it.
     */
    private static int comparePlanNames(ParcelablePlanInformationRecord r1, ParcelablePlanInformationRecord r2,
            Comparator<ParcelablePlanInformationRecord> compOnNull) {
        String name1 = r1.getPlanName();
        String name2 = r2.getPlanName();

        int rc = 0;
        if (name1 != null && name2 != null) {
            rc = name1.compareToIgnoreCase(name2);
            if (rc == 0 && compOnNull != null) {
                rc = compOnNull.compare(r1, r2);
            }
        }
        return rc;
    }

    /**
     * A null record gives 0 and null usage entries are skipped; each entry adds both its byte
     * limit and its second limit when present.
     */
    private static long sumUsageLimits(ParcelablePlanInformationRecord info) {
        long rc = 0;

        if (info != null) {
            List<ParcelableSubscriberUsageRecord> usageList = info.getSubscriberUsageRecords();
            for (ParcelableSubscriberUsageRecord usage : usageList) {
                if (usage != null) {
                    Long limit = usage.getUsageLimitInBytes();
                    if (limit != null) {
                        rc += limit.longValue();
                    }

                    limit = usage.getUsageLimitInSeconds();
                    if (limit != null) {
                        rc += limit.longValue();
                    }
                }
            }
        }

        return rc;
    }

    private static long maxLong(long v1, long v2) {
        return v1 > v2 ? v1 : v2;
    }

    /**
     * Returns the highest whole percentage across entries, at least 0. Entries with a positive
     * seconds limit use seconds: 45 used of 60 gives 4500/60 = 75. Other entries use bytes, and
     * any exception there, such as a null limit or zero division, leaves the running maximum
     * unchanged.
     */
    private long maxUsagePercent(ParcelablePlanInformationRecord info) {
        long rc = 0;

        if (info != null) {
            List<ParcelableSubscriberUsageRecord> usageList = info.getSubscriberUsageRecords();

            for (ParcelableSubscriberUsageRecord usage : usageList) {
                if (usage != null) {
                    Long limitSeconds = usage.getUsageLimitInSeconds();
                    if (limitSeconds != null && limitSeconds > 0) {
                        Long usageSeconds = usage.getSubscriberUsageInSeconds();
                        if (usageSeconds > 0) {
                            rc = maxLong((usageSeconds * 100) / limitSeconds, rc);
                        }
                    } else {
                        try {
                            Long limit = usage.getUsageLimitInBytes();
                            rc = maxLong((usage.getSubscriberUsageInBytes() * 100) / limit, rc);
                        } catch (Exception e) {
                            // missing or zero byte limit: record is skipped
                        }
                    }
                }
            }
        }

        return rc;
    }

    /**
     * True only when the plan has exactly one usage entry and its display type is SHOW_LABEL_ONLY.
     */
    private static boolean isLabelOnlyPlan(ParcelablePlanInformationRecord pi) {
        boolean rc = false;

        if (pi != null) {
            List<ParcelableSubscriberUsageRecord> usage = pi.getSubscriberUsageRecords();
            int size = (usage == null ? 0 : usage.size());
            if (usage != null && size == 1) {
                UsageDisplayType udt = pi.getUsageDisplayType();
                if (udt == UsageDisplayType.SHOW_LABEL_ONLY) {
                    rc = true;
                }
            }
        }
        return rc;
    }

    private static int planClassRank(ServicePlanClass c) {
        int rc = 0;

        if (c == null) {
            rc = 4;
        } else {
            switch (c) {
            case CARRIER:
                rc = 2;
                break;
            case PAID:
                rc = 1;
                break;
            case SPONSORED:
                rc = 3;
                break;
            default:
                rc = 4;
                break;
            }
        }

        return rc;
    }
}
