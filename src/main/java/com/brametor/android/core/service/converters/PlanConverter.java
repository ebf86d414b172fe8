/*
 * Builds one ParcelableOffer from a catalog Plan. It copies the descriptive fields, maps the plan
 * class to an offer class, derives an offer type, turns each plan detail into a ParcelablePlan
 * with a type and a formatted allowance, and fills in billing and repurchase flags. convert stores
 * its Context in a static field, and getAllowanceString reads that field, so allowance formatting
 * uses whichever Context the latest convert call supplied. Shareability is true only when every
 * detail is shareable.
 */
package com.brametor.android.core.service.converters;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOffer.BillingPeriod;
import com.brametor.android.api.ParcelableOffer.OfferClass;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.api.ParcelablePlan.PlanType;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.core.util.TimeSpan;
import com.brametor.android.parental.model.plan.BillingPolicy;
import com.brametor.android.parental.model.plan.Plan;
import com.brametor.android.parental.model.plan.PlanCatalog;
import com.brametor.android.parental.model.plan.PlanDetail;
import com.brametor.android.resources.BillingPeriodStrings;

import org.joda.time.Duration;

public class PlanConverter {
    /**
     * Shared by all callers and overwritten on each convert call; getAllowanceString depends on it
     * being set first.
     */
    private static Context context;

    public static ParcelableOffer convert(Context context,
            PackageManager packageManager, Plan plan, PlanCatalog catalog,
            String currencyCode) {
        // A null plan gives a null offer, and no other field or state is touched.
        if (plan == null)
            return null;

        PlanConverter.context = context;

        ParcelableOffer offer = new ParcelableOffer();
        offer.setName(plan.getDisplayName());
        offer.setShortDescription(plan.getShortDescription());
        offer.setDescription(plan.getLongDescription());
        offer.setOfferSku(plan.getSku());
        offer.setCatalogId(catalog.getId());
        offer.setDisplayPriceNumeric(plan.getDisplayPriceNumeric());

        offer.setShareable(isSharable(plan));

        offer.setDisplayPriceCurrency(currencyCode);

        offer.setUnlimitedPlan(plan.isUnlimitedPlan());
        offer.setBasePlan(plan.isBasePlan());
        // Plan classes that match none of the cases leave the offer class at whatever default
        // ParcelableOffer has, and the repurchase switch further down reads that value.
        switch (plan.getPlanClass()) {
        case SPONSORED:
            offer.setOfferClass(OfferClass.SPONSORED);
            break;
        case PAID:
            offer.setOfferClass(OfferClass.PAID);
            break;
        case CARRIER:
            offer.setOfferClass(OfferClass.CARRIER);
            break;
        case ACTIVATION:
            offer.setOfferClass(OfferClass.ACTIVATION);

        default:
            break;

        }
        offer.setIconHash(plan.getIconHash());


        // Bundle takes priority over base, and base over unlimited; a base plan whose base type is
        // null leaves the offer type unset.
        if (plan.isBundle()) {
            offer.setOfferType(OfferType.BUNDLE);
        } else if (plan.isBasePlan()) {
            if (plan.getBasePlanType() != null) {
                switch (plan.getBasePlanType()) {
                case DATA:
                    offer.setOfferType(OfferType.INTERNET);
                    break;
                case VOICE:
                    offer.setOfferType(OfferType.VOICE);
                    break;
                case MESSAGING:
                    offer.setOfferType(OfferType.MESSAGING);
                    break;
                default:
                    break;
                }
            }
        } else if (plan.isUnlimitedPlan()) {
            // Unlimited plans are matched by enum name against OfferType; only VOICE and MESSAGING
            // names set a type, and any other name leaves it unset.
            if (plan.getUnlimitedPlanType().name()
                    .equals(OfferType.VOICE.name())) {
                offer.setOfferType(OfferType.VOICE);
            }
            if (plan.getUnlimitedPlanType().name()
                    .equals(OfferType.MESSAGING.name())) {
                offer.setOfferType(OfferType.MESSAGING);
            }
        }
        for (PlanDetail planDetail : plan.getPlans()) {
            ParcelablePlan planElement = new ParcelablePlan();
            planElement.setId(planDetail.getId());
            planElement.setDisplayName(planDetail.getDisplayName());
            planElement.setShortDescription(planDetail.getShortDescription());
            planElement.setLongDescription(planDetail.getLongDescription());
            planElement.setIconHash(planDetail.getIconHash());
            planElement.setHidden(planDetail.isHidden());



            // Each detail must have a charging policy, because all three allowances are read from
            // it.
            planElement.setAllowanceInBytes(planDetail.getChargingPolicy()
                    .getUsageLimitInBytes());
            planElement.setAllowanceInMessages(planDetail.getChargingPolicy()
                    .getUsageLimitInMessages());
            planElement.setAllowanceInSeconds(planDetail.getChargingPolicy()
                    .getUsageLimitInSeconds());
            // Non-base details, and base details without a base plan type, infer their type from
            // the first non-null allowance: bytes, then messages, otherwise VOICE.
            if (plan.isBasePlan() && plan.getBasePlanType() != null) {
                // base plans take their type from the plan itself
                switch (plan.getBasePlanType()) {
                case DATA:
                    planElement.setPlanType(PlanType.DATA);
                    break;
                case VOICE:
                    planElement.setPlanType(PlanType.VOICE);
                    break;
                case MESSAGING:
                    planElement.setPlanType(PlanType.MESSAGING);
                    break;
                default:
                    break;
                }
            } else {
                // Example: bytes null, messages 100 and seconds 600 give MESSAGING; when all three
                // are null the result is still VOICE.
                if (planElement.getAllowanceInBytes() != null) {
                    planElement.setPlanType(PlanType.DATA);
                } else if (planElement.getAllowanceInMessages() != null) {
                    planElement.setPlanType(PlanType.MESSAGING);
                } else {
                    planElement.setPlanType(PlanType.VOICE);
                }
            }
            // This has to come after the plan type is set, because getAllowanceString switches on
            // that type to decide which allowance to format.
            planElement.setAllowance(getAllowanceString(planElement));
            planElement
                    .setUsageDisplayType(UsageDisplayTypeConverter.convert(planDetail.getUsageDisplayType()));
            // The usage display label is always the empty string here.
            planElement.setUsageDisplayLabel("");
            offer.getPlans().add(planElement);
        }

        // Without a billing policy, the recurring, one-time, billing length, minimum period and
        // billing period fields are all left unset.
        BillingPolicy billingPolicy = plan.getBillingPolicy();
        if (billingPolicy != null) {
            if (billingPolicy.isRecurring()) {
                offer.setRecurring(true);
            } else {
                offer.setOneTime(true);
            }

            // The cycle units come in as a BillingPeriod, so they pick the singular or plural
            // wording directly; for example, a length of 3 in WEEKLY units formats the plural
            // weeks string with 3.
            offer.setBillingLength(getBillingLengthString(context,
                    billingPolicy.getBillingPeriodCycleLength(),
                    billingPolicy.getBillingPeriodCycleUnits()));
            offer.setMinimumPeriods(billingPolicy.getNumMandatoryCycles());

            // Units that match none of these cases leave the billing period unset.
            switch (billingPolicy.getBillingPeriodCycleUnits()) {
            case MONTHLY:
                offer.setBillingPeriod(BillingPeriod.MONTHLY);
                break;
            case WEEKLY:
                offer.setBillingPeriod(BillingPeriod.WEEKLY);
                break;
            case DAILY:
                offer.setBillingPeriod(BillingPeriod.DAILY);
                break;
            case HOURLY:
                offer.setBillingPeriod(BillingPeriod.HOURLY);
                break;
            case MINUTES:
                offer.setBillingPeriod(BillingPeriod.MINUTES);
                break;
            }
        }

        // PAID offers are always repurchasable from history, SPONSORED offers only when
        // isRepurchasable is Boolean.TRUE (null counts as false), and every other class is not.
        boolean purchaseHistory = false;
        switch (offer.getOfferClass()) {
        case SPONSORED:
            // sponsored plans only when the plan allows repurchase
            if (Boolean.TRUE.equals(plan.isRepurchasable()))
                purchaseHistory = true;
            else
                purchaseHistory = false;
            break;
        case PAID:
            purchaseHistory = true;
            break;
        }
        offer.setRepurchasableFromHistory(purchaseHistory);

        // Marks this as a real offer, so it can be told apart from the divider entries that
        // PlanCatalogConverter.extractOfferMatrix creates.
        offer.setDivider(false);

        return offer;
    }

    /**
     * Formats the allowance that matches the plan type, using the static context; a null allowance
     * gives "", and the result is null only when the type matches none of the three cases.
     */
    static String getAllowanceString(ParcelablePlan planDetail) {
        String allowance = null;
        switch (planDetail.getPlanType()) {
        case VOICE:
            Long allowanceInSeconds = planDetail.getAllowanceInSeconds();
            if (allowanceInSeconds == null) {
                allowance = "";
            } else {
                // Seconds are turned into milliseconds for the Joda Duration, so 90 seconds
                // becomes new Duration(90000) before it is split into a time span and formatted.
                TimeSpan ts = CatalogUtils.toTimeSpan(new Duration(allowanceInSeconds * 1000));

                allowance = CatalogUtils.formatTimeSpan(context, ts);
            }
            break;
        case DATA:
            Long allowanceInBytes = planDetail.getAllowanceInBytes();
            // Positive byte counts are formatted here; zero or negative counts fall through to the
            // block below, which formats them as well, so only null gives "".
            if (allowanceInBytes != null && allowanceInBytes > 0) {
                allowance = CatalogUtils.formatDataSize(context,
                        allowanceInBytes);
                break;
            }
            allowanceInBytes = planDetail.getAllowanceInBytes();
            if (allowanceInBytes == null) {
                allowance = "";
            } else {
                allowance = CatalogUtils.formatDataSize(context,
                        allowanceInBytes);
            }
            break;
        case MESSAGING:
            Long allowanceInMessages = planDetail.getAllowanceInMessages();
            if (allowanceInMessages == null) {
                allowance = "";
            } else {
                allowance = CatalogUtils.formatCount(context,
                        allowanceInMessages);
            }
            break;
        }

        return allowance;
    }



    /**
     * Chooses the singular resource when cycleLength is 1 or less and the plural one otherwise,
     * then uses that string as the format with cycleLength as its only argument; a period outside
     * these cases keeps "%d", so 3 gives just "3".
     */
    private static String getBillingLengthString(Context context,
            int cycleLength, BillingPeriod billingPeriod) {

        String format = "%d";
        switch (billingPeriod) {
        case DAILY:
            if (cycleLength > 1) {
                // days
                format = context
                        .getString(BillingPeriodStrings.days);
            } else {
                // day
                format = context
                        .getString(BillingPeriodStrings.day);
            }
            break;
        case HOURLY:
            if (cycleLength > 1) {
                // hours
                format = context
                        .getString(BillingPeriodStrings.hours);
            } else {
                // hour
                format = context
                        .getString(BillingPeriodStrings.hour);
            }
            break;
        case MINUTES:
            if (cycleLength > 1) {
                // minutes
                format = context
                        .getString(BillingPeriodStrings.minutes);
            } else {
                // minute
                format = context
                        .getString(BillingPeriodStrings.minute);
            }
            break;

        case WEEKLY:
            if (cycleLength > 1) {
                // weeks
                format = context
                        .getString(BillingPeriodStrings.weeks);
            } else {
                // week
                format = context
                        .getString(BillingPeriodStrings.week);
            }
            break;
        case MONTHLY:
            if (cycleLength > 1) {
                // months
                format = context
                        .getString(BillingPeriodStrings.months);
            } else {
                // month
                format = context
                        .getString(BillingPeriodStrings.month);
            }
            break;
        }

        return String.format(format, cycleLength);
    }

    /**
     * Returns false as soon as one detail is not shareable; a plan with no details counts as
     * shareable.
     */
    private static boolean isSharable(Plan plan) {
        boolean shareable = true;
        for (PlanDetail planDetail : plan.getPlans()) {
            if (!planDetail.isShareable()) {
                shareable = false;
                break;
            }
        }
        return shareable;
    }
}
