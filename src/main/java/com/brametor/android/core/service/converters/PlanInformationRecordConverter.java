/*
 * Builds ParcelablePlanInformationRecord objects from three server models: a current subscription
 * with its detail, an offered plan, and a history record. For a subscription, the policy summaries
 * and details are sorted by descending policy id so they pair by index. One record is then built
 * per matching summary, and setUsage fills one allowance and one usage record per subscriber. The
 * plan conversion reads limits from the first nested plan detail. The history conversion sorts its
 * plans, then reads the first plan and the first period, summing subscriber usage in the plan
 * type's unit. All methods are static and keep no state, but the sorts reorder the caller's lists
 * in place.
 */
package com.brametor.android.core.service.converters;

import android.content.Context;
import android.util.Log;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.core.service.IconHelper;
import com.brametor.android.core.service.TimeService;
import com.brametor.android.parental.enums.BillingPeriod;
import com.brametor.android.parental.enums.PolicyType;
import com.brametor.android.parental.model.SubscriberAllowance;
import com.brametor.android.parental.model.SubscriberServicePolicyUsage;
import com.brametor.android.parental.model.plan.ChargingPolicy;
import com.brametor.android.parental.model.plan.HistoryRecord;
import com.brametor.android.parental.model.plan.HistoryUsage;
import com.brametor.android.parental.model.plan.Period;
import com.brametor.android.parental.model.plan.Plan;
import com.brametor.android.parental.model.plan.PlanDetail;
import com.brametor.android.parental.model.plan.Subscription;
import com.brametor.android.parental.model.plan.SubscriptionDetail;
import com.brametor.android.parental.model.plan.SubscriptionHistory;
import com.brametor.android.parental.model.plan.SubscriptionServicePolicy;
import com.brametor.android.parental.model.plan.SubscriptionServicePolicyDetail;
import com.brametor.android.parental.model.plan.SubscriptionSumary;
import com.brametor.android.resources.BillingPeriodStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Only static methods, so nothing here is shared between calls except the argument lists they
 * sort.
 */
public class PlanInformationRecordConverter {

    /**
     * int times long widens to long, and multiplying before dividing means the result is truncated
     * once. For example, 25 and 1000 give 250, and 33 and 10 give 330 / 100 = 3.
     */
    private static long calculateUsageAvaiable(int allowancePercentage, long currentUsage) {
        return (long) ((allowancePercentage * currentUsage) / 100);
    }

    /**
     * Fills one subscriber's allowance entry and usage record. The usage entry is always
     * dereferenced, so it must not be null, while the allowance may be.
     */
    private static void setUsage(PolicyType type, ParcelablePlanAllowance planAllowance, ParcelableSubscriberUsageRecord usageRecord, SubscriptionServicePolicyDetail detail, SubscriberAllowance allowance, SubscriberServicePolicyUsage usage) {
        // A subscriber with no matching allowance counts as 0 percent, so every limit computed
        // below becomes 0.
        int allowancePercentage = allowance == null ? 0 : allowance.allowancePercentage;

        planAllowance.setAllowancePercentage(allowancePercentage);
        // The used amount follows the policy unit: seconds for VOICE, messages for MESSAGING,
        // bytes for anything else.
        planAllowance.setAllowanceUsed(type == PolicyType.VOICE ? usage.currentUsageInSeconds
                : type == PolicyType.MESSAGING ? usage.currentUsageInMessages : usage.currentUsageInBytes);

        // All three units are copied whatever the policy type, so readers of the usage record can
        // pick any unit.
        usageRecord.setAllowancePercent(allowancePercentage);
        usageRecord.setSubscriberUsageInSeconds(usage.currentUsageInSeconds);
        // Each subscriber limit is its percentage share of the policy limit; for example, 50
        // percent of 3600 seconds gives 1800.
        usageRecord.setUsageLimitInSeconds(calculateUsageAvaiable(allowancePercentage, detail.usageLimitInSeconds));

        usageRecord.setSubscriberUsageInMessages(usage.currentUsageInMessages);
        usageRecord.setUsageLimitInMessages(calculateUsageAvaiable(allowancePercentage, detail.usageLimitInMessages));

        usageRecord.setSubscriberUsageInBytes(usage.currentUsageInBytes);
        usageRecord.setUsageLimitInBytes(calculateUsageAvaiable(allowancePercentage, detail.usageLimitInBytes));

        // Unlike the plan-level mapping in convert, an unknown type here only logs and leaves the
        // usage record's plan type unset.
        switch (type) {
            case DATA:
                usageRecord.setPlanType(ServicePlanType.DATA);
                break;
            case MESSAGING:
                usageRecord.setPlanType(ServicePlanType.MESSAGING);
                break;
            case VOICE:
                usageRecord.setPlanType(ServicePlanType.VOICE);
                break;
            default: {
                Log.d("setUsage", "Unknown policyType");
            }
        }
    }

    /**
     * Returns one record per policy summary whose name matches the subscription and whose detail
     * has allowances. It may return an empty list. Both policy lists are reordered in place.
     */
    public static ArrayList<ParcelablePlanInformationRecord> convert(Context context, Subscription subscription, SubscriptionDetail subscriptionDetail, IconHelper iconHelper, String displayPriceCurrency) {
        ArrayList<ParcelablePlanInformationRecord> planInfoRecordsList = new ArrayList<ParcelablePlanInformationRecord>();

        // Sorting both lists the same way, by descending id, lets index i of the summaries pair
        // with index i of the details; ids 3, 7, 5 become 7, 5, 3 in each. This requires both
        // lists to hold the same ids, and the details list must be at least as long as the
        // summaries list.
        Collections.sort(subscription.subscriptionServicePolicySummaries, new Comparator<SubscriptionServicePolicy>() {
            public int compare(SubscriptionServicePolicy o1,
                               SubscriptionServicePolicy o2) {
                return o2.subscriptionServicePolicyId - o1.subscriptionServicePolicyId;
            }
        });
        Collections.sort(subscriptionDetail.subscriptionServicePolicyDetails, new Comparator<SubscriptionServicePolicyDetail>() {
            public int compare(SubscriptionServicePolicyDetail o1,
                               SubscriptionServicePolicyDetail o2) {
                return o2.subscriptionServicePolicyId - o1.subscriptionServicePolicyId;
            }
        });
        // replaced with fresh lists for each record built below
        List<ParcelablePlanAllowance> planAllowances = new ArrayList<ParcelablePlanAllowance>();
        List<ParcelableSubscriberUsageRecord> usageRecords = new ArrayList<ParcelableSubscriberUsageRecord>();
        // The same index reads both sorted lists, so the summary and detail at each position
        // describe the same policy.
        for (int i = 0; i < subscription.subscriptionServicePolicySummaries.size(); i++) {
            SubscriptionServicePolicy subscriptionSumary = subscription.subscriptionServicePolicySummaries.get(i);
            SubscriptionServicePolicyDetail policyDetail = subscriptionDetail.subscriptionServicePolicyDetails.get(i);
            // Only summaries named like the subscription, ignoring case, produce a record; all
            // others are skipped. The subscription's display name must be non-null.
            if(subscription.displayName.equalsIgnoreCase(subscriptionSumary.displayName))
            {

                PolicyType type = subscriptionSumary.policyType;


                ParcelablePlanInformationRecord record = new ParcelablePlanInformationRecord();
                record.setSku(subscription.planSku);
                record.setServicePlanSubscriptionId(policyDetail.subscriptionServicePolicyId);
                List<SubscriberAllowance> allowances = policyDetail.subscriberAllowances;
                List<SubscriberServicePolicyUsage> usages = policyDetail.subscriberServicePolicyUsage;

                // Every step that builds and adds the record is inside this check, so a policy
                // detail with null allowances contributes no record. When allowances exist, the
                // usage list must also be non-null.
                if (allowances != null) {
                    planAllowances = new ArrayList<ParcelablePlanAllowance>();
                    usageRecords = new ArrayList<ParcelableSubscriberUsageRecord>();
                    // One allowance and one usage record per usage entry, kept in the usage list's
                    // order, so both output lists line up by index.
                    for (SubscriberServicePolicyUsage usage : usages) {
                        ParcelablePlanAllowance planAllowance = new ParcelablePlanAllowance();
                        planAllowance.setSubscriberIdentity(usage.subscriberIdentity);
                        planAllowance.setSubscriberNickname(usage.subscriberNickName);
                        ParcelableSubscriberUsageRecord usageRecord = new ParcelableSubscriberUsageRecord();

                        usageRecord.setChargingPolicyId(1L); // hard coded
                        usageRecord.setLabel(usage.subscriberNickName);
                        usageRecord.setSubscriberId(usage.subscriberIdentity);
                        boolean wasProcessed = false;
                        // Linear search by subscriber identity; the first allowance found wins and
                        // later duplicates are ignored.
                        for (SubscriberAllowance allowance : allowances) {
                            if (usage.subscriberIdentity.equals(allowance
                                    .subscriberIdentity)) {
                                setUsage(type, planAllowance, usageRecord, policyDetail, allowance, usage);
                                wasProcessed = true;
                                break;
                            }
                        }
                        // Subscribers with usage but no allowance still appear, with a 0 percent
                        // share and zero limits.
                        if (!wasProcessed) {// add period without allowance
                            setUsage(type, planAllowance, usageRecord, policyDetail, null, usage);
                        }
                        planAllowances.add(planAllowance);
                        usageRecords.add(usageRecord);
                    }
                    record.setPlanAllowances(planAllowances);
                    record.setSubscriberUsageRecords(usageRecords);

                    // The allowance type is set only when both the policy type and the allowance
                    // type are present. Unrecognised values fall back to EXCLUSIVE, and otherwise
                    // the record keeps whatever it held before.
                    if(type != null && policyDetail.allowanceType != null) {
                        switch (policyDetail.allowanceType) {
                            case ASSIGNABLE:
                                record.setAllowanceType(ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.ASSIGNABLE);
                                break;
                            case SHAREABLE:
                                record.setAllowanceType(ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.SHAREABLE);
                                break;
                            case EXCLUSIVE:
                                record.setAllowanceType(ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.EXCLUSIVE);
                                break;
                            default:
                                record.setAllowanceType(ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.EXCLUSIVE);
                                break;
                        }
                    }


                    record.setPlanName(subscriptionSumary.displayName);
                    record.setPlanClass(ParcelablePlanInformationRecord.ServicePlanClass.PAID);
                    // The icon is cached by its hash before the record refers to that hash.
                    iconHelper.cacheIcon(policyDetail.iconHash);
                    record.setPlanIconHash(policyDetail.iconHash);
                    record.setShortDescription(subscriptionDetail.shortDescription);
                    record.setLongDescription(subscriptionDetail.longDescription);
                    record.setDisplayPriceNumeric(subscriptionDetail.displayPriceNumeric);


                    // This is the same summary read at the top of the loop. Plan-wide totals and
                    // limits come from it, not from the per-subscriber entries.
                    SubscriptionServicePolicy charges = subscription.subscriptionServicePolicySummaries.get(i);
                    record.setTotalUsageInBytes(charges.currentUsageInBytes);
                    record.setTotalUsageInSeconds(charges.currentUsageInSeconds);
                    record.setTotalUsageInMessages(charges.currentUsageInMessages);
                    record.setUsageLimitInBytes(charges.usageLimitInBytes);
                    record.setUsageLimitInMessages(charges.usageLimitInMessages);
                    record.setUsageLimitInSeconds(charges.usageLimitInSeconds);

                    // An unrecognised policy type defaults the plan type to DATA.
                    switch (charges.policyType) {
                        case DATA:
                            record.setPlanType(ServicePlanType.DATA);
                            break;
                        case MESSAGING:
                            record.setPlanType(ServicePlanType.MESSAGING);
                            break;
                        case VOICE:
                            record.setPlanType(ServicePlanType.VOICE);
                            break;
                        default: {
                            record.setPlanType(ServicePlanType.DATA);
                        }
                    }


                    record.setUsageDisplayLabel(charges.usageDisplayLabel);
                    record.setUsageDisplayType(UsageDisplayTypeConverter.convert(charges.usageDisplayType));
                    // Recurring, the billing period bounds and the suspended flag are set from the
                    // subscription here, then overwritten from the detail further down. Onetime
                    // keeps the subscription's value.
                    record.setRecurring(subscription.isRecurring);
                    record.setOnetime(!subscription.isRecurring);
                    // Both subscription billing dates must be non-null because getTime is called
                    // on them unconditionally.
                    record.setBillingPeriodStart(subscription.currentBillingPeriodStartDate.getTime());
                    record.setBillingPeriodEnd(subscription.currentBillingPeriodEndDate.getTime());
                    record.setIsSuspended(subscription.isSuspended);

                    // additional attributes
                    Integer cycleLength = subscriptionDetail.billingPeriodCycleLength;
                    BillingPeriod cycleUnits = subscriptionDetail.billingPeriodCycleUnits;
                    // The billing length text needs both the cycle length and its unit; otherwise
                    // it is left unset.
                    if(cycleLength != null && cycleUnits != null) {
                        record.setBillingLengthString(getBillingLengthString(context, cycleLength, cycleUnits));
                    }

                    Date billingPeriodStart = subscriptionDetail.currentBillingPeriodStartDate;
                    if(billingPeriodStart != null) {
                        record.setBillingPeriodStart(billingPeriodStart.getTime());
                    } else {
                        // Setting null clears the subscription's start date set above, so the
                        // detail's dates always win, even when missing.
                        record.setBillingPeriodStart(null);
                    }
                    Date billingPeriodEnd = subscriptionDetail.currentBillingPeriodEndDate;
                    if(billingPeriodEnd != null) {
                        record.setBillingPeriodEnd(billingPeriodEnd.getTime());
                    } else {
                        record.setBillingPeriodEnd(null);
                    }
                    record.setOnLastCycle(subscriptionDetail.onLastCycle);
                    record.setRecurring(subscriptionDetail.isRecurring);
                    record.setUnsubscribeable(subscriptionDetail.isUnsubscribable);
                    record.setRepurchasable(subscriptionDetail.isRepurchasable);

                    record.setBasePlan(subscriptionDetail.isBasePlan);
                    record.setUnlimitedPlan(subscription.isUnlimited);
                    record.setServicePlanId(subscriptionDetail.subscriptionId);
                    // Only the cycle length is stored as the billing period; the unit appears only
                    // inside the billing length text.
                    record.setBillingPeriod(subscriptionDetail.billingPeriodCycleLength);
                    record.setIsSuspended(subscriptionDetail.isSuspended);

                    // Reads the base plan flag set just above, so that line must stay first. Base
                    // plans are never prorated, whatever the detail says.
                    record.setProrated(record.isBasePlan() ? false : subscriptionDetail.isProrated);

                    record.setRenewNextCycle(subscriptionDetail.renewNextCycle);

                    record.setDisplayPriceCurrency(displayPriceCurrency);

                    planInfoRecordsList.add(record);
                }
            }
        }
        return planInfoRecordsList;
    }

    /**
     * Replaces only the billing period end, using the next cycle date in milliseconds.
     * nextCycleDate must be non-null.
     */
    public static void updateDateInfo(ParcelablePlanInformationRecord planInformationRecord,
                                      SubscriptionSumary subscription) {
        planInformationRecord.setBillingPeriodEnd(subscription.nextCycleDate.getTime());
    }

    /**
     * Picks the plural resource when the length is above 1 and the singular one otherwise, which
     * includes 0 and negative lengths. An unknown unit keeps "%d", so 3 gives just "3". The
     * resource text is used as a format string with the length as its argument.
     */
    private static String getBillingLengthString(Context context, int billingPeriodLength,
                                                 BillingPeriod billingPeriod) {
        String format = "%d";
        switch (billingPeriod) {
            case MONTHLY:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_months
                        : BillingPeriodStrings.billing_length_month);
                break;
            case WEEKLY:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_weeks
                        : BillingPeriodStrings.billing_length_week);
                break;
            case DAILY:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_days
                        : BillingPeriodStrings.billing_length_day);
                break;
            case HOURLY:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_hours
                        : BillingPeriodStrings.billing_length_hour);
                break;
            case MINUTES:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_minutes
                        : BillingPeriodStrings.billing_length_minute);
                break;
            default:
                break;
        }

        return String.format(format, billingPeriodLength);
    }

    /**
     * Builds a record for an offered plan, with no usage and no allowances. The plan's list of
     * plans must be non-empty and its first element a PlanDetail, or the cast and get fail.
     */
    public static ParcelablePlanInformationRecord convert(Plan plan, IconHelper iconHelper) {
        ParcelablePlanInformationRecord record = new ParcelablePlanInformationRecord();

        // base plan information
        record.setPlanName(plan.getDisplayName());
        record.setSku(plan.getSku());

        // A missing or unrecognised plan class leaves the record with no class.
        if (null != plan.getPlanClass()) {
            switch (plan.getPlanClass()) {
                case CARRIER:
                    record.setPlanClass(ParcelablePlanInformationRecord.ServicePlanClass.CARRIER);
                    break;
                case PAID:
                    record.setPlanClass(ParcelablePlanInformationRecord.ServicePlanClass.PAID);
                    break;
                case SPONSORED:
                    record.setPlanClass(ParcelablePlanInformationRecord.ServicePlanClass.SPONSORED);
                    break;
                default:
                    record.setPlanClass(null);
                    break;
            }
        } else {
            record.setPlanClass(null);
        }
        iconHelper.cacheIcon(plan.getIconHash());
        record.setPlanIconHash(plan.getIconHash());
        record.setShortDescription(plan.getShortDescription());
        record.setLongDescription(plan.getLongDescription());
        record.setDisplayPriceNumeric(plan.getDisplayPriceNumeric());

        // usage limits and display type come from the first plan's charging policy
        PlanDetail planDetail = (PlanDetail) plan.getPlans().get(0);
        ChargingPolicy chargingPolicy = planDetail.getChargingPolicy();
        record.setUsageLimitInBytes(chargingPolicy.getUsageLimitInBytes());
        record.setUsageLimitInMessages(chargingPolicy.getUsageLimitInMessages());
        record.setUsageLimitInSeconds(chargingPolicy.getUsageLimitInSeconds());

        // The label is the display type's constant name, so the display type must be non-null.
        record.setUsageDisplayType(UsageDisplayTypeConverter.convert(planDetail.getUsageDisplayType()));
        // Set usage display label based on type
        record.setUsageDisplayLabel(planDetail.getUsageDisplayType().name());
        // Service plan type
        if (null != plan.getBasePlanType()) {
            switch (plan.getBasePlanType()) {
                case DATA:
                    record.setPlanType(ServicePlanType.DATA);
                    break;
                case MESSAGING:
                    record.setPlanType(ServicePlanType.MESSAGING);
                    break;
                case VOICE:
                    record.setPlanType(ServicePlanType.VOICE);
                    break;
                default:
                    record.setPlanType(ServicePlanType.DATA);
                    break;
            }
        } else {
            record.setPlanType(ServicePlanType.DATA);
        }

        // Exactly one of recurring or onetime is set true; the other keeps the record's default.
        if(plan.getBillingPolicy().isRecurring()) {
            record.setRecurring(true);
        } else {
            record.setOnetime(true);
        }

        // An empty list rather than null, since an offer has no subscribers.
        record.setPlanAllowances(new ArrayList<ParcelablePlanAllowance>());

        record.setServicePlanId(planDetail.getId());
        // An offered plan has no subscription: 0, the id such a record carries across the binder.
        record.setServicePlanSubscriptionId(0L);

        record.setBillingPeriod(plan.getBillingPolicy().getBillingPeriodCycleLength());

        record.setUnlimitedPlan(plan.isUnlimitedPlan());
        // Logging only; the unlimited flag is already stored above.
        if (plan.isUnlimitedPlan()) {
            Log.d("DEBUG", "Plan Convert = Unlimited " + plan.getDisplayName());
        }

        return record;
    }


    /**
     * Builds a record for a past subscription. The plans list and the periods list must both be
     * non-empty, because their first elements are read. Plans are reordered in place before the
     * first one is chosen.
     */
    public static ParcelablePlanInformationRecord convert(Context context, HistoryRecord historyRecord) {
        ParcelablePlanInformationRecord record = new ParcelablePlanInformationRecord();
        // order list
        sortHisgtory(historyRecord.plans);
        // After sorting, the first plan is the one whose usage display type comes first in its
        // natural order.
        SubscriptionHistory plan = historyRecord.plans.get(0);
        // base plan information
        record.setPlanName(historyRecord.displayName);
        record.setSku(historyRecord.sku);
        record.setServicePlanSubscriptionId(historyRecord.subscriptionId);
        // A missing or unrecognised service class leaves the record with no class.
        if (null != plan.servicePolicy.serviceClass) {
            switch (plan.servicePolicy.serviceClass) {
                case CARRIER:
                    record.setPlanClass(ParcelablePlanInformationRecord.ServicePlanClass.CARRIER);
                    break;
                case PAID:
                    record.setPlanClass(ParcelablePlanInformationRecord.ServicePlanClass.PAID);
                    break;
                case SPONSORED:
                    record.setPlanClass(ParcelablePlanInformationRecord.ServicePlanClass.SPONSORED);
                    break;
                default:
                    record.setPlanClass(null);
                    break;
            }
        } else {
            record.setPlanClass(null);
        }


        // Unlike the other two conversions, the icon is not cached here; only the hash is stored.
        record.setPlanIconHash(historyRecord.iconHash);
        record.setShortDescription(historyRecord.shortDescription);
        record.setLongDescription(historyRecord.longDescription);
        record.setDisplayPriceNumeric(historyRecord.displayPriceNumeric);

        ChargingPolicy chargingPolicy = plan.chargingPolicy;

        record.setUsageDisplayType(UsageDisplayTypeConverter.convert(chargingPolicy.getUsageDisplayType()));
        // An empty label, where the plan conversion uses the display type's name.
        record.setUsageDisplayLabel("");
        // DATA is the fallback both when the service policy has no type and, through the grouped
        // case labels, for any unlisted type.
        ServicePlanType planType = ServicePlanType.DATA;
        // Service plan type
        if (null != plan.servicePolicy.type) {
            switch (plan.servicePolicy.type) {
                case DATA:
                default:
                    planType = ServicePlanType.DATA;
                    break;
                case MESSAGING:
                    planType = ServicePlanType.MESSAGING;
                    break;
                case VOICE:
                    planType = ServicePlanType.VOICE;
                    break;
            }
        }
        record.setPlanType(planType);

        if (historyRecord.billingPolicy.isRecurring()) {
            record.setRecurring(true);
        } else {
            record.setOnetime(true);
        }

        record.setPlanAllowances(new ArrayList<ParcelablePlanAllowance>());

        record.setServicePlanId(plan.id);

        // Only the first period, in the order given, supplies the billing dates and the usage.
        Period period = historyRecord.periods.get(0);
        // usage info

        record.setBillingPeriodStart(period.periodStartDate.getTime());
        record.setBillingPeriodEnd(period.periodEndDate.getTime());
        record.setBillingPeriod(historyRecord.billingPolicy.getBillingPeriodCycleLength());
        // plan info
        if(historyRecord.billingPolicy != null) {
            // The overload is chosen by the static type of the cycle units returned by the billing
            // policy.
            record.setBillingLengthString(getBillingLengthString(context, historyRecord.billingPolicy.getBillingPeriodCycleLength(), historyRecord.billingPolicy.getBillingPeriodCycleUnits()));
        }


        record.setTerminationDate(TimeService.getInstance().convert(historyRecord.terminationDate));
        record.setNumMandatoryCycles(historyRecord.billingPolicy.getNumMandatoryCycles());

        List<ParcelableSubscriberUsageRecord> usageRecords = new ArrayList<ParcelableSubscriberUsageRecord>();
        // For base plans, basePlanType overrides the service policy's type. This must happen
        // before the loop, because planType decides which unit is summed and reported.
        if (historyRecord.isBasePlan) {
            // Service plan type
            if (null != historyRecord.basePlanType) {
                switch (historyRecord.basePlanType) {
                    case DATA:
                    default:
                        planType = ServicePlanType.DATA;
                        break;
                    case MESSAGING:
                        planType = ServicePlanType.MESSAGING;
                        break;
                    case VOICE:
                        planType = ServicePlanType.VOICE;
                        break;
                }
            }
            record.setPlanType(planType);
        }

        // A long accumulator for the plan type's unit across all subscribers of the period.
        long usage = 0;
        for (HistoryUsage historyUsage : period.usage) {
            ParcelableSubscriberUsageRecord usageRecord = new ParcelableSubscriberUsageRecord();
            usageRecord.setChargingPolicyId(1L); // hard coded
            usageRecord.setLabel(historyUsage.subscriberNickName);
            usageRecord.setSubscriberId(historyUsage.subscriberIdentity);
            // All three units are set, as for current usage; the plan type's unit is summed below.
            usageRecord.setSubscriberUsageInBytes(historyUsage.usageInBytes);
            // Each subscriber's limit is set to that subscriber's own usage, in every unit.
            usageRecord.setUsageLimitInBytes(historyUsage.usageInBytes);
            usageRecord.setSubscriberUsageInMessages(historyUsage.usageInMessages);
            usageRecord.setUsageLimitInMessages(historyUsage.usageInMessages);
            usageRecord.setSubscriberUsageInSeconds(historyUsage.usageInSeconds);
            usageRecord.setUsageLimitInSeconds(historyUsage.usageInSeconds);

            // Repeats the same values for the plan's unit and adds them to the total. For DATA
            // with two subscribers at 100 and 250 bytes, the total is 350.
            switch (planType) {
                case DATA:
                default:
                    usageRecord.setSubscriberUsageInBytes(historyUsage.usageInBytes);
                    usageRecord.setUsageLimitInBytes(historyUsage.usageInBytes);
                    usage += historyUsage.usageInBytes;
                    break;
                case MESSAGING:
                    usageRecord.setSubscriberUsageInMessages(historyUsage.usageInMessages);
                    usageRecord.setUsageLimitInMessages(historyUsage.usageInMessages);
                    usage += historyUsage.usageInMessages;
                    break;
                case VOICE:
                    usageRecord.setSubscriberUsageInSeconds(historyUsage.usageInSeconds);
                    usageRecord.setUsageLimitInSeconds(historyUsage.usageInSeconds);
                    usage += historyUsage.usageInSeconds;
                    break;
            }


            usageRecord.setPlanType(planType);
            usageRecords.add(usageRecord);
        }
        // The total and the plan limit are set only for the plan type's unit; the other units keep
        // the record's defaults.
        switch (planType) {
            case DATA:
            default:
                record.setTotalUsageInBytes(usage);
                record.setUsageLimitInBytes(chargingPolicy.getUsageLimitInBytes());
                break;
            case MESSAGING:
                record.setTotalUsageInMessages(usage);
                record.setUsageLimitInMessages(chargingPolicy.getUsageLimitInMessages());
                break;
            case VOICE:
                record.setTotalUsageInSeconds(usage);
                record.setUsageLimitInSeconds(chargingPolicy.getUsageLimitInSeconds());
                break;
        }

        record.setSubscriberUsageRecords(usageRecords);
        return record;
    }

    /**
     * Same plural-or-singular choice as the overload taking BillingPeriod, but for the
     * ParcelableOffer billing period enum, with the same "%d" fallback.
     */
    private static String getBillingLengthString(Context context, int billingPeriodLength, ParcelableOffer.BillingPeriod billingPeriod){
        String format = "%d";
        switch (billingPeriod) {
            case MONTHLY:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_months
                        : BillingPeriodStrings.billing_length_month);
                break;
            case WEEKLY:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_weeks
                        : BillingPeriodStrings.billing_length_week);
                break;
            case DAILY:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_days
                        : BillingPeriodStrings.billing_length_day);
                break;
            case HOURLY:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_hours
                        : BillingPeriodStrings.billing_length_hour);
                break;
            case MINUTES:
                // Get plurals or singular
                format = context.getString((billingPeriodLength > 1) ? BillingPeriodStrings.billing_length_minutes
                        : BillingPeriodStrings.billing_length_minute);
                break;
            default:
                break;
        }

        return String.format(format, billingPeriodLength);
    }


    /**
     * Null lists and lists of one element are left as they are. Collections.sort is stable, so
     * plans with equal display types keep their input order.
     */
    private static void sortHisgtory(List<SubscriptionHistory> plans) {
        if (plans != null && plans.size() > 1) {
            Collections.sort(plans, new Comparator<SubscriptionHistory>() {

                public int compare(SubscriptionHistory arg0, SubscriptionHistory arg1) {
                    // Ascending by the charging policy's usage display type; each plan must have a
                    // charging policy and a non-null display type.
                    return arg0.chargingPolicy.getUsageDisplayType().compareTo(arg1.chargingPolicy.getUsageDisplayType());
                }
            });
        }
    }
}
