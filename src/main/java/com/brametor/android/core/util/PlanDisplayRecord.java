/*
 * Adapts a plan record and a subscriber record to the UsageDisplayRecord interface, choosing by
 * display type which source each usage and limit getter reads. Nothing is computed in advance:
 * each getter checks displayType and reads the two records on every call. Only the
 * effective-subscriber case combines both records. The byte, message and second getters repeat the
 * same branches for their own unit.
 */
package com.brametor.android.core.util;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.api.UsageDisplayRecord;

final class PlanDisplayRecord implements UsageDisplayRecord {
    final ParcelablePlanInformationRecord planRecord;
    /**
     * Selects the source for every usage and limit getter. A null value matches no usage case, so
     * the usage getters return -1, while the limit getters read the subscriber record.
     */
    final UsageDisplayRecord.PlanUsageDisplayType displayType;
    final ParcelableSubscriberUsageRecord subscriberRecord;

    PlanDisplayRecord(ParcelablePlanInformationRecord planRecord,
            UsageDisplayRecord.PlanUsageDisplayType displayType,
            ParcelableSubscriberUsageRecord subscriberRecord) {
        this.planRecord = planRecord;
        this.displayType = displayType;
        this.subscriberRecord = subscriberRecord;
    }

    @Override
    public ServicePlanType getPlanType() {
        return planRecord.getPlanType();
    }

    @Override
    public long getUsageInBytes() {
        long usage;
        // Total plan usage reads the plan record. Actual subscriber usage and subscriber-of-total
        // both report the subscriber's own usage; they differ only in the limit they are measured
        // against.
        if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE) {
            usage = planRecord.getUsageInBytes();
        }
        else if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_ACTUAL_SUBSCRIBER_USAGE
            || displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_SUBSCRIBER_USAGE_OF_TOTAL)
        {
            usage = subscriberRecord.getUsageInBytes();
        }
        else if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE) {

            // shared is what is left of the plan pool. The subscriber's limit minus that remainder
            // is the part of its allowance the pool can no longer cover, and the larger of this
            // and real usage is reported. Example: plan limit 1000 with 800 used leaves 200; with
            // a subscriber limit of 500 and 150 used, the result is max(150, 300) = 300.
            long shared = (planRecord.getUsageLimitInBytes() - planRecord
                .getTotalUsageInBytes());

            long subUsage = subscriberRecord.getSubscriberUsageInBytes();
            long effUsage = subscriberRecord.getUsageLimitInBytes() - shared;

            usage = Math.max(subUsage, effUsage);
        } else {
            // -1 marks a display type with no usage rule.
            usage = -1;
        }
        return usage;
    }

    @Override
    public long getUsageInMessages() {
        long usage;
        if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE) {
            usage = planRecord.getUsageInMessages();
        } else if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_ACTUAL_SUBSCRIBER_USAGE
            || displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_SUBSCRIBER_USAGE_OF_TOTAL)
        {
            usage = subscriberRecord.getUsageInMessages();
        } else if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE) {

            // Same effective rule in messages: a plan limit of 100 with 90 used leaves 10, so a
            // subscriber limit of 40 with 5 sent reports max(5, 30) = 30.
            long shared = (planRecord.getUsageLimitInMessages() - planRecord
                .getTotalUsageInMessages());

            long subUsage = subscriberRecord.getUsageInMessages();
            long effUsage = subscriberRecord.getUsageLimitInMessages() - shared;

            usage = Math.max(subUsage, effUsage);
        } else {
            usage = -1;
        }
        return usage;
    }

    @Override
    public long getUsageInSeconds() {
        long usage;
        if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE) {
            usage = planRecord.getUsageInSeconds();
        } else if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_ACTUAL_SUBSCRIBER_USAGE
           || displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_SUBSCRIBER_USAGE_OF_TOTAL)
        {
            usage = subscriberRecord.getUsageInSeconds();
        } else if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE) {

            long shared = (planRecord.getUsageLimitInSeconds() - planRecord
                .getTotalUsageInSeconds());

            long subUsage = subscriberRecord.getUsageInSeconds();
            long effUsage = subscriberRecord.getUsageLimitInSeconds() - shared;

            usage = Math.max(subUsage, effUsage);
        } else {
            usage = -1;
        }
        return usage;
    }

    @Override
    public long getUsageLimitInBytes() {
        long totalLimit;
        // The whole-plan limit is used for total plan usage and for a subscriber measured against
        // the total. Every other display type, including the effective case, uses the subscriber's
        // own limit.
        if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE
            || displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_SUBSCRIBER_USAGE_OF_TOTAL)
        {
            totalLimit = planRecord.getUsageLimitInBytes();
        }
        else
        {
            totalLimit = subscriberRecord.getUsageLimitInBytes();
        }
        return totalLimit;
    }

    @Override
    public long getUsageLimitInMessages() {
        long totalLimit;
        if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE
            || displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_SUBSCRIBER_USAGE_OF_TOTAL)
        {
            totalLimit = planRecord.getUsageLimitInMessages();
        }
        else
        {
            totalLimit = subscriberRecord.getUsageLimitInMessages();
        }
        return totalLimit;
    }

    @Override
    public long getUsageLimitInSeconds() {
        long totalLimit;
        if (displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE
            || displayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_SUBSCRIBER_USAGE_OF_TOTAL)
        {
            totalLimit = planRecord.getUsageLimitInSeconds();
        }
        else
        {
            totalLimit = subscriberRecord.getUsageLimitInSeconds();
        }
        return totalLimit;
    }
}
