/*
 * Formats plan and subscriber usage for display and builds the Android views that show it.
 * populateUsageLayout is the main entry. It fills a LinearLayout with a UsageItemView whose
 * progress and detail come either from the billing cycle (getCycleProgress, describeBillingCycle)
 * or from a PlanDisplayRecord made by createUsageDisplayRecord (getUsagePermille,
 * formatUsageSummary), then optionally adds detail text and a per-type list view. The duration
 * helpers share one approach: a Joda Duration is normalized into a day-time Period, and its days,
 * hours and minutes fields pick the unit. A static list records suspended plans across calls, and
 * mergeBySku groups plan records after sorting the caller's list in place.
 */
package com.brametor.android.core.util;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableApplicationSummaryRecord;
import com.brametor.android.api.ParcelableMessagingDetailRecord;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.ParcelableVoiceDetailRecord;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.api.UsageDisplayRecord;
import com.brametor.android.api.UsageDisplayType;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.IconState;
import com.brametor.android.core.ui.ItemLayoutType;
import com.brametor.android.core.ui.UsageItemView;
import com.brametor.android.core.ui.views.CallLogView;
import com.brametor.android.core.ui.views.ChargingAppView;
import com.brametor.android.core.ui.views.UsageDisplayMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * Helpers for formatting and displaying plan usage.
 */
public final class PlanUsageUtils
{
    private static final Logger LOG = LoggerFactory.getLogger("PlanUtilities");

    /**
     * Shared by every caller for the life of the class and updated only through trackSuspension.
     * Records are matched by their equals method, so a record equal to one already held is not
     * added twice.
     */
    private static List<ParcelablePlanInformationRecord> suspendedPlans = new ArrayList<ParcelablePlanInformationRecord>();

    /**
     * Returns plan.isSuspended() and keeps suspendedPlans in step with it: a suspended plan is
     * added if absent, and a plan that is no longer suspended is removed if present. Calling it
     * again with the same state leaves the list unchanged.
     */
    public static boolean trackSuspension(ParcelablePlanInformationRecord plan)
    {
        boolean isSuspended = false;
        if (plan.isSuspended())
        {
            isSuspended = true;
            if (!suspendedPlans.contains(plan))
            {
                suspendedPlans.add(plan);
            }
        }
        else
        {
            if (suspendedPlans.contains(plan))
            {
                suspendedPlans.remove(plan);
            }
        }
        return isSuspended;
    }


    /**
     * Returns the shared list itself rather than a copy. Later trackSuspension calls show through,
     * and changes made by the caller alter the tracked set.
     */
    public static List<ParcelablePlanInformationRecord> getSuspendedPlans()
    {
        return suspendedPlans;
    }

    /**
     * Converts the boxed end time in milliseconds to a Date. A missing end passes through as null,
     * so describeBillingCycle falls back to the unknown-period text.
     */
    private static Date getBillingEndDate(ParcelablePlanInformationRecord plan)
    {
        Date billingEnd;
        if (plan.getBillingPeriodEnd() == null)
        {
            billingEnd = null;
        }
        else
        {
            billingEnd = new Date(plan.getBillingPeriodEnd());
        }
        return billingEnd;
    }

    /**
     * Populates the given layout with the usage views of a plan or subscriber.
     * @param now the time basis for this display
     * @param targetLayout - the main layout container object we will be populating with views
     * @param subscriberUsage - the subscriber usage record we are displaying 
     * @param planUsage - the containing plan record settings for that subscriber
     * @param drillDownEnabled - when true, adds the usage detail text and the charging app or call log view
     * @param noChargingAppsPresent - passed to the item view's hidden flag
     * @param iconConnected - whether to show the icon for the subscriber's allowance
     * @param displayOverallUsage - what usage details apply to this display action
     */
    public static void populateUsageLayout(Context context,
                                           Date now, 
                                           LinearLayout targetLayout,
                                           ParcelableSubscriberUsageRecord subscriberUsage,
                                           ParcelablePlanInformationRecord planUsage,
                                           boolean drillDownEnabled,
                                           boolean noChargingAppsPresent,
                                           boolean iconConnected,
                                           UsageDisplayRecord.PlanUsageDisplayType displayOverallUsage)
    {
        // Clear the layout
        targetLayout.removeAllViews();

        // The title prefers the subscriber's label and falls back to the plan name when there is
        // no subscriber. planUsage is read further down in every case, so it must be non-null.
        UsageItemView planItemView = new UsageItemView(context, ItemLayoutType.DETAIL_ITEM);
        if (subscriberUsage != null)
        {
            planItemView.setTitle(subscriberUsage.getLabel());
        }
        else
        {
            planItemView.setTitle(planUsage.getPlanName());
        }
        planItemView.setHidden(noChargingAppsPresent);

        // Set the icon state from the subscriber's plan allowance
        if (iconConnected && subscriberUsage != null)
        {
            // Defaults to OFF. The subscriber gets ON only when an allowance with a matching
            // subscriber identity has a percentage above 0. The first match ends the search, so a
            // later entry for the same subscriber is ignored.
            boolean defaultBillingPlan = false;
            String subscriberIdentity = subscriberUsage.getSubscriberId();

            List<ParcelablePlanAllowance> planAllowances = planUsage.getPlanAllowances();
            
            // Look for this subscriber's allowance and check whether it has a share of the plan
            for (ParcelablePlanAllowance planAllowance : planAllowances)
            {
            	if (subscriberIdentity.equals(planAllowance.getSubscriberIdentity()))
            	{
            		defaultBillingPlan = planAllowance.getAllowancePercentage()>0;
            		break;
            	}
            }
            
            if (defaultBillingPlan)
            {
                planItemView.setIconState(IconState.ON);
            }
            else
            {
                planItemView.setIconState(IconState.OFF);
            }
        }
        else
        {
            // GONE covers both an unconnected icon and a plan-level display with no subscriber
            // record.
            planItemView.setIconState(IconState.GONE);
        }

        // Show the billing cycle time, a label or the actual usage, depending on the display type
        UsageDisplayType usageDisplayType = planUsage.getUsageDisplayType();
        // With no display type set on the plan, neither progress nor detail is set on the item.
        if (usageDisplayType != null)
        {
        	switch (usageDisplayType)
        	{
				// A label-only plan shows the plan's own text in unlimited mode and sets no
				// progress value.
				case SHOW_LABEL_ONLY:
					planItemView.setDetail(planUsage.getUsageDisplayLabel());
					planItemView.setUsageType(UsageDisplayMode.UNLIMITED);
					break;
				case SHOW_TIME_ONLY:
	                // Cycle-based plans show elapsed time as permille of the billing period, so
	                // the plan needs a billing start and end for getCycleProgress.
	                planItemView.setProgress(getCycleProgress(planUsage, now));
	                planItemView.setDetail(describeBillingCycle(context, now, planUsage));
	                planItemView.setUsageType(UsageDisplayMode.ELAPSED_CYCLE_TIME);
					break;
				default:
	                // Every other display type measures the PlanDisplayRecord chosen by
	                // displayOverallUsage. Progress and summary read the same record, so they
	                // agree on the figures.
	                UsageDisplayRecord usage = createUsageDisplayRecord(planUsage,
	                        subscriberUsage, displayOverallUsage);
	                planItemView.setProgress(getUsagePermille(usage));
	                planItemView.setDetail(formatUsageSummary(context, usage));
	                planItemView.setUsageType(UsageDisplayMode.DATA_USAGE);
					break;
        	}
        }

        // Get the actual view to be displayed
        View planItemViewView = planItemView.buildView();
        
        // Set the item background color
        planItemViewView.setBackgroundColor(context.getResources().getColor(ColorRes.plan_item_background));

        // Add the plan detail view to the parent
        targetLayout.addView(planItemViewView);

        LinearLayout useView = null;

        // The drill-down part reads subscriberUsage without a null check, so it requires a
        // non-null subscriber record.
        if (drillDownEnabled)
        {
            TextView detailView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                     LinearLayout.LayoutParams.MATCH_PARENT,
                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, while the text size below is in density-independent units.
            layoutParams.setMargins(10, 0, 10, 0);
            detailView.setLayoutParams(layoutParams);
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            
            int formatPattern = StringRes.usage_detail_format;

            long usageInSeconds = subscriberUsage.getUsageInSeconds();
            long usageInBytes = subscriberUsage.getUsageInBytes();
            long usageInMessages = subscriberUsage.getUsageInMessages();
            
            long limitInSeconds = subscriberUsage.getUsageLimitInSeconds();
            long limitInBytes = subscriberUsage.getUsageLimitInBytes();
            long limitInMessages = subscriberUsage.getUsageLimitInMessages();
            
            String formatted;

            // The used amount is capped at the limit before formatting; for example, 120 messages
            // against a limit of 100 shows 100. The default branch leaves the text empty for other
            // plan types.
            switch (subscriberUsage.getPlanType())
            {
                case MESSAGING:
                    long messages = usageInMessages > limitInMessages ? limitInMessages
                            : usageInMessages;
                    formatted = formatMessageCount(context, messages);
                    break;
                case VOICE:
                    long seconds = usageInSeconds > limitInSeconds ? limitInSeconds
                            : usageInSeconds;
                    // Voice seconds are converted to milliseconds for Joda and shown with minutes
                    // as the fixed unit. The "%s" format passes the rounded elapsed text through
                    // unchanged.
                    formatted = formatTimeRange(context, new org.joda.time.Duration(seconds * 1000),
                            new org.joda.time.Duration(limitInSeconds * 1000), "%s", false, DurationUnit2.MINUTE);
                    break;
                case DATA:
                    // A data plan with a time limit above 0 is shown as time rather than bytes,
                    // with the unit picked from the limit by formatTimeRange.
                    if (subscriberUsage.getUsageLimitInSeconds() > 0)
                    {
                        seconds = usageInSeconds > limitInSeconds ? limitInSeconds : usageInSeconds;
                        formatted = formatTimeRange(context, new org.joda.time.Duration(seconds * 1000),
                                new org.joda.time.Duration(limitInSeconds * 1000), "%s", false, null);
                    }
                    else
                    {
                        long bytes = usageInBytes > limitInBytes ? limitInBytes : usageInBytes;
                        formatted = formatDataSize(context, bytes);
                    }
                    break;
                default:
                    formatted = "";
                    break;
            }

            detailView.setText(context.getString(formatPattern, formatted));
            Resources res = targetLayout.getResources();
            detailView.setTextColor(res.getColor(ColorRes.usage_detail_text));
            targetLayout.addView(detailView);

            // Set the layout background color
            targetLayout.setBackgroundColor(context.getResources().getColor(ColorRes.usage_detail_background));

            // A list is added only when the matching detail list is non-null and non-empty.
            // Messaging and voice both use CallLogView, data uses ChargingAppView, and any other
            // plan type adds nothing.
            switch (subscriberUsage.getPlanType())
            {
                case MESSAGING:
                    List<ParcelableMessagingDetailRecord> messageDetails = subscriberUsage.getMessagingUsage();

                    if (messageDetails != null && messageDetails.size() > 0)
                    {
                        // Add in a view of the messaging details
                        CallLogView messagingUsage = new CallLogView(context);
                        useView = messagingUsage;
                        messagingUsage.showUsage(subscriberUsage);
                    }
                    break;
                case VOICE:
                    List<ParcelableVoiceDetailRecord> voiceDetails = subscriberUsage.getVoiceUsage();
                    if (voiceDetails != null && voiceDetails.size() > 0)
                    {
                        // Add in a view of the voice details
                        CallLogView voiceUsage = new CallLogView(context);
                        useView = voiceUsage;
                        voiceUsage.showUsage(subscriberUsage);
                    }
                    break;
                case DATA:
                    List<ParcelableApplicationSummaryRecord> dataSummaries = subscriberUsage.getApplicationUsage();
                    if (dataSummaries != null && dataSummaries.size() > 0)
                    {
                        // Add in a view of the charging apps
                        ChargingAppView chargingUsage = new ChargingAppView(context);
                        useView = chargingUsage;
                        chargingUsage.showUsage(subscriberUsage);
                    }
                    break;
                default:
                    break;
            }

            // if the charging app or the call log isn't null
            if (useView != null)
            {
                // Add the charging app list usage
                targetLayout.addView(useView);
            }
        }
    }

    
    /**
     * Wraps the three arguments without further work. The returned record reads the plan and
     * subscriber objects again on every getter call.
     */
    public static UsageDisplayRecord createUsageDisplayRecord(ParcelablePlanInformationRecord planRecord,
                                                              ParcelableSubscriberUsageRecord subscriberRecord,
    			                                              UsageDisplayRecord.PlanUsageDisplayType displayType)
    {
        return new PlanDisplayRecord(planRecord, displayType, subscriberRecord);
    }

    /**
     * Describes the billing length. 
     */
    public static String formatBillingLength(Context context, ParcelablePlanInformationRecord planRecord)
    {
        return String.format(context.getString(StringRes.billing_length_format),
                             planRecord.getBillingLengthString());
    }

    /**
     * Formats the usage summary for the provided usage status.
     * 
     * @param usage the usage to describe
     * @return a summary string describing the usage
     */
    public static String formatUsageSummary(Context context, UsageDisplayRecord usage)
    {
        String formatString = context.getString(StringRes.usage_of_total_format);
        
        long inUseSeconds = usage.getUsageInSeconds();
        long inUseBytes = usage.getUsageInBytes();
        long inUseMessages = usage.getUsageInMessages();

        long totalSeconds = usage.getUsageLimitInSeconds();
        long totalBytes = usage.getUsageLimitInBytes();
        long totalMessages = usage.getUsageLimitInMessages();
        
        String summary = null;
        // Used amounts are capped at their totals. Messaging passes the used count as a bare
        // number and the total as worded text. Voice goes through formatTimeRange with
        // appendUnits, so only the total carries a unit name. Data formats both sides with
        // formatDataSize, so 3 GB used of a 2 GB limit shows 2 GB as used.
        switch (usage.getPlanType())
        {
            case MESSAGING:
                long messages = inUseMessages > totalMessages ? totalMessages : inUseMessages;

                String total = formatMessageCount(context, totalMessages);
                summary = String.format(formatString, messages, total);
                break;
            case VOICE:
                long seconds = inUseSeconds > totalSeconds ? totalSeconds : inUseSeconds;
                summary = formatTimeRange(context, new org.joda.time.Duration(seconds * 1000),
                        new org.joda.time.Duration(totalSeconds * 1000), formatString, true, DurationUnit2.MINUTE);
                break;
            case DATA:
                long bytes = inUseBytes > totalBytes ? totalBytes : inUseBytes;

                summary = String.format(formatString,
                              formatDataSize(context, bytes), formatDataSize(context, totalBytes));
                break;
            default:
                summary = "";
        }
        return summary;
    }

    /**
     * Formats a given byte size.
     */
    private static String formatDataSize(Context context, long bytes)
    {
        String format = context.getString(StringRes.data_size_format);
        String bytesString = context.getString(StringRes.unit_bytes);
        String kb = context.getString(StringRes.unit_kb);
        String mb = context.getString(StringRes.unit_mb);
        String gb = context.getString(StringRes.unit_gb);
        DecimalFormat decimalPrecision = new DecimalFormat("0.#");
        DecimalFormat intPrecision = new DecimalFormat("0");
        // Units are powers of 1024. Only 0 bytes gives the byte unit. Up to 100 KB shows whole
        // kilobytes (51200 bytes is 50 KB). Above that, up to 10 MB keeps one decimal (102401
        // bytes is 0.1 MB), up to 1024 MB shows whole megabytes, and from 1024 MB on it shows
        // gigabytes with one decimal (2147483648 bytes is 2 GB). DecimalFormat rounds half-even,
        // so 1536 bytes (1.5 KB) shows as 2 KB.
        double mbValue = (double) bytes / 1024 / 1024;
        double kbValue = (double) bytes / 1024;
        if (kbValue == 0)
        {
            return String.format(format, intPrecision.format(bytes), bytesString);
        }
        else if (kbValue <= 100)
        {
            return String.format(format, intPrecision.format(kbValue), kb);
        }
        else
        {
            if (mbValue == 0)
            {
                return String.format(format, intPrecision.format(0), mb);
            }
            else if (mbValue <= 10)
            {
                return String.format(format, decimalPrecision.format(mbValue), mb);
            }
            else if (mbValue >= 1024)
            {
                double gbValue = (double) mbValue / 1024;
                return String.format(format, decimalPrecision.format(gbValue), gb);
            }
            else
            {
                return String.format(format, intPrecision.format(mbValue), mb);
            }
        }
    }

    /**
     * Truncates the duration's whole standard seconds to the given unit; for example, 150 seconds
     * in MINUTE gives 2. A unit without a case here gives 0.
     */
    private static long getElapsedUnits(org.joda.time.Duration elapsed, DurationUnit2 units)
    {
        long value = 0;
        switch(units)
        {
            case SECOND:
                value = elapsed.getStandardSeconds();
                break;
            case MINUTE:
                value = elapsed.getStandardSeconds()/60;
                break;
            case HOUR:
                value = elapsed.getStandardSeconds()/3600;
                break;
            case DAY:
                value = elapsed.getStandardSeconds()/86400;
                break;
        }
        return value;
    }

    public static String formatElapsed(Context context, org.joda.time.Duration elapsed, DurationUnit2 units)
    {
        // The count is narrowed to int, then formatDuration adds the singular or plural unit name;
        // for example, 600 seconds in MINUTE gives 10 with the minutes resource.
        return formatDuration(context, new DurationValue((int)getElapsedUnits(elapsed, units), units));
    }

    /**
     * Formats an elapsed time against a total duration with the given format string.
     * 
     * When no unit is given, the unit is picked from the total duration.
     */
    private static String formatTimeRange(Context context, org.joda.time.Duration elapsed, org.joda.time.Duration duration, String formatString, boolean appendUnits, DurationUnit2 maxUnits)
    {
    	// With a fixed unit, the choice below is skipped. Otherwise the unit comes from the single
    	// Period field that covers the whole total: 3 hours gives HOUR and 2 days gives DAY, but 1
    	// day 6 hours matches no single field and falls through to SECOND.
    	DurationUnit2 timeUnits = maxUnits;
    	
    	// calculate time units to use
    	if (timeUnits == null)
    	{
    		org.joda.time.Period s = new org.joda.time.Period(duration, org.joda.time.PeriodType.dayTime());
    		s = s.normalizedStandard(s.getPeriodType());
    		int days = s.getDays();
            int hours = s.getHours();
            int minutes = s.getMinutes();
            if (days > 0 && !duration.minus((long)days*android.text.format.DateUtils.DAY_IN_MILLIS).isLongerThan(org.joda.time.Duration.ZERO))
            {
            	timeUnits = DurationUnit2.DAY;
            }
            else if (hours > 0 && !duration.minus((long)hours*android.text.format.DateUtils.HOUR_IN_MILLIS).isLongerThan(org.joda.time.Duration.ZERO))
            {
            	timeUnits = DurationUnit2.HOUR;
            }
            else if (minutes > 0 && !duration.minus((long)minutes*android.text.format.DateUtils.MINUTE_IN_MILLIS).isLongerThan(org.joda.time.Duration.ZERO))
            {
            	timeUnits = DurationUnit2.MINUTE;
            }
            else
            {
            	timeUnits = DurationUnit2.SECOND;
            }
    	}
    	
        // The total text is truncated to whole units of the chosen unit; for example, 610 seconds
        // in MINUTE gives 10 with the minutes name.
        DurationValue v = new DurationValue((int)getElapsedUnits(duration, timeUnits), timeUnits);
        String value = formatElapsed(context, duration, timeUnits);
        // With appendUnits, the elapsed part is a bare truncated count in the same unit, so 150 of
        // 600 seconds in MINUTE gives 2 and 10 minutes. Otherwise the elapsed part is rounded to
        // the nearest unit and carries its own unit name.
        if (appendUnits)
        {
            return String.format(formatString, getElapsedUnits(elapsed, v.unit), value);
        }
        else
        {
        	String rounded = formatRoundedDuration(context, elapsed, timeUnits);
        	return String.format(formatString, rounded, value);
        }
    }

    /**
     * Expresses the duration in the largest unit that divides it exactly.
     */
    public static DurationValue toLargestDuration(org.joda.time.Duration duration)
    {
        org.joda.time.Period s = new org.joda.time.Period(duration, org.joda.time.PeriodType.dayTime());
        s = s.normalizedStandard(s.getPeriodType());
        int days = s.getDays();
        int hours = s.getHours();
        int minutes = s.getMinutes();
        int seconds = s.getSeconds();
        DurationValue d;
        // The Period fields become running totals, with hours including days and minutes including
        // hours, so each check tests whether the duration is a whole number of that unit. For
        // example, 2 days gives 2 DAY, 1 day 6 hours gives 30 HOUR, 90 minutes gives 90 MINUTE and
        // 90 seconds gives 90 SECOND. Milliseconds below a second are dropped in the SECOND case.
        hours += days*24;
        minutes += hours*60;
        if (days > 0 && !duration.minus((long)days*android.text.format.DateUtils.DAY_IN_MILLIS).isLongerThan(org.joda.time.Duration.ZERO))
        {
            d = new DurationValue(days, DurationUnit2.DAY);
        }
        else if (hours > 0 && !duration.minus((long)hours*android.text.format.DateUtils.HOUR_IN_MILLIS).isLongerThan(org.joda.time.Duration.ZERO))
        {
            d = new DurationValue(hours, DurationUnit2.HOUR);
        }
        else if (minutes > 0 && !duration.minus((long)minutes*android.text.format.DateUtils.MINUTE_IN_MILLIS).isLongerThan(org.joda.time.Duration.ZERO))
        {
            d = new DurationValue(minutes, DurationUnit2.MINUTE);
        }
        else
        {
            d = new DurationValue(minutes*60 + seconds, DurationUnit2.SECOND);
        }

        return d;
    }

    public static String formatDuration(Context context, DurationValue d)
    {
        // A null value gives an empty string. A value of 1 or less, including 0, takes the
        // singular unit name, and a unit without a case leaves the name empty.
        if (d == null)
        {
            return "";
        }
        String unitString = "";
        switch (d.unit)
        {
            case SECOND:
                unitString = context.getString(d.value > 1 ? StringRes.unit_seconds : StringRes.unit_second);
                break;
            case MINUTE:
                unitString = context.getString(d.value > 1 ? StringRes.unit_minutes : StringRes.unit_minute);
                break;
            case HOUR:
                unitString = context.getString(d.value > 1 ? StringRes.unit_hours : StringRes.unit_hour);
                break;
            case DAY:
                unitString = context.getString(d.value > 1 ? StringRes.unit_days : StringRes.unit_day);
                break;
        }

        return String.format("%d %s", d.value, unitString);
    }

    /**
     * Formats the provided duration, rounded to the nearest whole unit, as a count and a unit
     * name. When a unit is given, larger units are expressed in it.
     */
    private static String formatRoundedDuration(Context context, org.joda.time.Duration duration, DurationUnit2 maxUnits)
    {
        if (duration == null)
        {
            return "";
        }

        // Rounding happens first, in the same unit, so the folding below works on whole units.
        // With MINUTE, 2 min 30 s stays 2 minutes because the remainder must exceed half a unit, 2
        // min 31 s becomes 3 minutes, and 25 hours becomes 1500 minutes.
        duration = roundUpToUnit(duration, maxUnits);

        org.joda.time.Period s = new org.joda.time.Period(duration, org.joda.time.PeriodType.dayTime());
        s = s.normalizedStandard(s.getPeriodType());
        int days = s.getDays();
        int hours = s.getHours();
        int minutes = s.getMinutes();
        int seconds = s.getSeconds();
        
        // fold the larger units into the given unit
        if (maxUnits != null)
        {
            switch (maxUnits)
            {
                case HOUR:
                    hours += days*24;
                    days = 0;
                    break;
                case MINUTE:
                    minutes += (hours + days*24)*60;
                    hours = 0;
                    days = 0;
                    break;
                case SECOND:
                    seconds += (minutes + (hours + days*24)*60)*60;
                    minutes = 0;
                    hours = 0;
                    days = 0;
                    break;
                default:
                    break;
            }
        }
        
        int value = 0;
        String unitString = "";
        // The largest non-zero field wins, so 1 day 2 hours with no unit shows as 1 day. An
        // all-zero duration reaches the seconds branch and shows 0 with the singular name.
        if (days > 0)
        {
            value = days;
            unitString = context.getString(days > 1 ? StringRes.unit_days : StringRes.unit_day);
        }
        else if (hours > 0)
        {
            value = hours;
            unitString = context.getString(hours > 1 ? StringRes.unit_hours : StringRes.unit_hour);
        }
        else if (minutes > 0)
        {
            value = minutes;
            unitString = context.getString(minutes > 1 ? StringRes.unit_minutes : StringRes.unit_minute);
        }
        else
        {
            value = seconds;
            unitString = context.getString(seconds > 1 ? StringRes.unit_seconds : StringRes.unit_second);
        }

        return String.format("%d %s", value, unitString);
    }
    
    // Rounds the duration to the nearest whole day, hour or minute
    private static org.joda.time.Duration roundUpToUnit(org.joda.time.Duration duration, DurationUnit2 maxUnits)
    {
    	// Folds larger fields into the given unit as formatRoundedDuration does, then keeps only
    	// the largest non-zero field, rounded up when the rest is more than half a unit, and drops
    	// all smaller fields. With no unit, 1 day 13 hours becomes 2 days and 2 hours 20 minutes
    	// becomes 2 hours. With SECOND, or when days, hours and minutes are all zero, the duration
    	// comes back unchanged.
    	org.joda.time.Period s = new org.joda.time.Period(duration, org.joda.time.PeriodType.dayTime());
        s = s.normalizedStandard(s.getPeriodType());
        int days = s.getDays();
        int hours = s.getHours();
        int minutes = s.getMinutes();
        s.getSeconds();
        
        // fold the larger units into the given unit
        if (maxUnits != null)
        {
            switch (maxUnits)
            {
                case HOUR:
                    hours += days*24;
                    days = 0;
                    break;
                case MINUTE:
                    minutes += (hours + days*24)*60;
                    hours = 0;
                    days = 0;
                    break;
                case SECOND:
                    minutes = 0;
                    hours = 0;
                    days = 0;
                    break;
                default:
                    break;
            }
        }
        
    	org.joda.time.Duration time = duration;
    	
        // 43200000, 1800000 and 30000 ms are half a day, half an hour and half a minute.
        // isLongerThan is strict, so a remainder of exactly half rounds down.
        if (days > 0)
        {
        	if (time.minus(days*86400000L).isLongerThan(new org.joda.time.Duration(43200000L)))
        	{
        		days++;
        	}
        	time = new org.joda.time.Duration(days*86400000L);
        }
        else if (hours > 0)
        {
        	if (time.minus(hours*3600000L).isLongerThan(new org.joda.time.Duration(1800000L)))
        	{
        		hours++;
        	}
        	time = new org.joda.time.Duration(hours*3600000L);
        }
        else if (minutes > 0)
        {
        	if (time.minus(minutes*60000L).isLongerThan(new org.joda.time.Duration(30000L)))
        	{
        		minutes++;
        	}
        	time = new org.joda.time.Duration(minutes*60000L);
        }

        return time;
    }

    private static String formatMessageCount(Context context, long count)
    {
        String messages;
        // Counts of 1 or less, including 0, use the singular resource, and the count is then
        // formatted into the chosen string.
        if (count <= 1)
        {
            messages = context.getString(StringRes.message_count_single);
        } else {
            messages = context.getString(StringRes.message_count_plural);
        }
        String formatString = String.format(messages, count);

        return formatString;
    }

    public static String describeBillingCycle(Context context, Date now, ParcelablePlanInformationRecord planRecord)
    {
        Date billingEnd = getBillingEndDate(planRecord);
        // A billing period of -1 means the plan has no cycle. Otherwise both start and end must be
        // present, or the unknown-period text is returned.
        if (planRecord.getBillingPeriod() == -1)
        {
            return context.getString(StringRes.billing_period_none);
        }
        else if (planRecord.getBillingPeriodStart() != null && billingEnd != null)
        {
            Date billingStart = new Date(planRecord.getBillingPeriodStart());
            org.joda.time.Duration elapsed = new org.joda.time.Duration(new org.joda.time.DateTime(billingStart), new org.joda.time.DateTime(now));
            org.joda.time.Duration duration = new org.joda.time.Duration(new org.joda.time.DateTime(billingStart), new org.joda.time.DateTime(billingEnd));
            
            // if the elapsed time is past the end of the cycle, measure up to just before the end
            if (elapsed.isLongerThan(duration))
            {
                // Once now is past the end, elapsed is held at 1 ms before the end, so a 30-day
                // cycle shows day 30 rather than a later day.
                Date justBeforeEnd = new Date(billingEnd.getTime() - 1);
                elapsed = new org.joda.time.Duration(new org.joda.time.DateTime(billingStart), new org.joda.time.DateTime(justBeforeEnd));
            }
            
            // determine max units
            DurationUnit2 maxUnits = null;
            // The counting unit is the largest non-zero field of the rounded total; for example, a
            // cycle of 29 days 20 hours rounds to 30 days and counts in days.
            if (duration != null)
            {
            	org.joda.time.Duration time = roundUpToUnit(duration, maxUnits);
		        org.joda.time.Period s = new org.joda.time.Period(time, org.joda.time.PeriodType.dayTime());
		        s = s.normalizedStandard(s.getPeriodType());
		        int days = s.getDays();
		        int hours = s.getHours();
		        int minutes = s.getMinutes();
		        if (days > 0)
		        {
		            maxUnits = DurationUnit2.DAY;
		        }
		        else if (hours > 0)
		        {
		            maxUnits = DurationUnit2.HOUR;
		        }
		        else if (minutes > 0)
		        {
		            maxUnits = DurationUnit2.MINUTE;
		        }
		        else
		        {
		            maxUnits = DurationUnit2.SECOND;
		        }
            	
            }
            
            // The unit prefix is literal text, not a string resource.
            String start = "";
            switch (maxUnits)
            {
	            case SECOND:
	                start = "second ";
	                break;
	            case MINUTE:
	                start = "min ";
	            	break;
	            case HOUR:
	                start = "hour ";
	            	break;
	            case DAY:
	                start = "day ";
	            	break;
            }
            
            int val = -1;
            org.joda.time.Period s = new org.joda.time.Period(elapsed, org.joda.time.PeriodType.dayTime());
            s = s.normalizedStandard(s.getPeriodType());
            switch (maxUnits)
            {
                case SECOND:
                    val = s.getSeconds();
                	break;
                case MINUTE:
                	val = s.getMinutes();
                    break;
                case HOUR:
                    val = s.getHours();
                    break;
                case DAY:
                    val = s.getDays();
                	break;
            }
            // The counter is the elapsed field for that unit plus one, so it is one-based: 5 hours
            // into a 30-day cycle reads day 1, and 2 days 3 hours in reads day 3. The total is the
            // cycle length rounded by formatRoundedDuration, such as 30 days.
            String msg = start + String.valueOf(val + 1);
            String total = formatRoundedDuration(context, duration, null);
            return String.format(context.getString(StringRes.usage_of_total_format), msg, total);
            
        }
        else
        {
            return context.getString(StringRes.billing_period_unknown);
        }
    }

    /**
     * Returns elapsed cycle time in permille using long arithmetic; 15 days into a 30-day cycle
     * gives 1000 * 15 / 30 = 500. A time before the start gives 0. Past the end the value exceeds
     * 1000 and is returned as is, unless it passes the int range, in which case it gives 1000.
     */
    public static int getCycleProgress(ParcelablePlanInformationRecord planRecord, Date now)
    {
        Date billingStart = new Date(planRecord.getBillingPeriodStart());
        Date billingEnd = new Date(planRecord.getBillingPeriodEnd());
        long progress = 1000 * (now.getTime() - billingStart.getTime())
                            / (billingEnd.getTime() - billingStart.getTime());
        if (progress < Integer.MIN_VALUE || progress < 0)
        {
            return 0;
        }
        else if (progress > Integer.MAX_VALUE)
        {
            return 1000;
        }
        return (int) progress;
    }

    public static int getUsagePermille(UsageDisplayRecord usage)
    {
        int value = 0;
        // Permille of usage over limit, computed in long before the cast. A zero limit gives 0,
        // and usage above the limit gives more than 1000, so 1200 of 1000 MB is 1200. The default
        // label sits with DATA, so any other plan type is measured in bytes.
        switch (usage.getPlanType())
        {
            default:
            case DATA:
                value = usage.getUsageLimitInBytes() == 0 ? 0
                        : (int) (usage.getUsageInBytes() * 1000 / usage.getUsageLimitInBytes());
                break;
            case VOICE:
                value = usage.getUsageLimitInSeconds() == 0 ? 0
                        : (int) (usage.getUsageInSeconds() * 1000 / usage.getUsageLimitInSeconds());
                break;
            case MESSAGING:
                value = usage.getUsageLimitInMessages() == 0 ? 0
                        : (int) (usage.getUsageInMessages() * 1000 / usage.getUsageLimitInMessages());
                break;
        }
        return value;
    }

    /**
     * Returns the integral part of value times percentage/100. Large values are divided
     * first so that the multiplication does not overflow a long.
     * 
     * @param value the value to be taken the percentage of
     * @param percentage the percentage to take (from 0-100)
     * @return the allocated amount of value
     */
    private static long percentOf(long value, long percentage)
    {
        // For example, 1050 at 50 percent gives 525 on the small path. On the large path, value /
        // 100 truncates first, so the last two digits of value add nothing to the result.
        return value >= Long.MAX_VALUE / 100 ? value / 100 * percentage : value * percentage / 100;
    }

    /**
     * Formats the percentage-share of a usage limit allowance for the given service type.
     * 
     * @param type The type of the service
     * @param percentageShare The percentage of the plan owned by this subscriber
     * @param maxSeconds The capped voice usage, in seconds
     * @param maxCount The capped messaging usage, in messages
     * @param maxBytes The capped data usage in bytes
     * @return The formatted limit, or null for other service types
     */
    public static String formatPlanAllowance(Context context,
                                             ServicePlanType type,
                                             long percentageShare,
                                             long maxSeconds,
                                             long maxCount,
                                             long maxBytes)
    {
        String formattedCap = null;
        switch (type)
        {
            case DATA:
                // A data plan with a time cap above 0 is shown as time, as in populateUsageLayout.
                // The share is rounded to minutes, so 3600 seconds at 25 percent is 900 seconds,
                // shown as 15 minutes. Plan types other than the three listed leave the result
                // null.
                if (maxSeconds > 0)
                {
                    long seconds = percentOf(maxSeconds, percentageShare);
                    formattedCap = formatRoundedDuration(context,new org.joda.time.Duration(seconds * 1000), DurationUnit2.MINUTE);
                }
                else
                {
                    long bytes = percentOf(maxBytes, percentageShare);
                    formattedCap = formatDataSize(context, bytes);
                }
                break;
            case VOICE:
                long seconds = percentOf(maxSeconds, percentageShare);
                formattedCap = formatRoundedDuration(context, new org.joda.time.Duration(seconds * 1000), DurationUnit2.MINUTE);
                break;
            case MESSAGING:
                long messages = percentOf(maxCount, percentageShare);
                formattedCap = formatMessageCount(context, messages);
                break;
        }
        return formattedCap;
    }

    /**
     * Subset the provided list of plan records to include those that have the same usage display
     * type as the first record after sorting by usage display.
     * 
     * @param plans the plans to subset
     * @return a subset of the list that have the same usage display type as the first record
     */
    private static List<ParcelablePlanInformationRecord> selectSameDisplayRecords(List<ParcelablePlanInformationRecord> plans)
    {
        // Sorts the given list in place; for a subList of mergeBySku's list, only that range of
        // the backing list is reordered. The list must be non-empty, and records after the first
        // need a non-null display type. The walk stops at the first record whose type differs from
        // the first, and the result is a view of the sorted list, not a copy.
        Collections.sort(plans, new PlanRecordComparator(PlanSortField.usage_display));

        UsageDisplayType selectedType = plans.get(0).getUsageDisplayType();
        int i = 1;
        while (i < plans.size() && plans.get(i).getUsageDisplayType().equals(selectedType))
        {
            i++;
        }
        return plans.subList(0, i);
    }

    public static List<ParcelablePlanInformationRecord> mergeBySku(List<ParcelablePlanInformationRecord> plans)
    {
        List<ParcelablePlanInformationRecord> merged = new ArrayList<ParcelablePlanInformationRecord>();

        // Sorts the caller's list in place by subscription id, so the grouping below joins only
        // records that are adjacent in that order.
        Collections.sort(plans, new PlanRecordComparator(PlanSortField.subscriptionid));

        for (int i = 0; i < plans.size();)
        {
            ParcelablePlanInformationRecord plan = plans.get(i);
            int j;
            // The run extends while the other record has the same SKU as the run's first record,
            // or either SKU is null. A null SKU on the first record takes every remaining record.
            // With sorted SKUs A, A, B, null, B, the runs are [A, A] and [B, null, B].
            for (j = i; j < plans.size(); j++)
            {
                ParcelablePlanInformationRecord other = plans.get(j);
                if (other.getSku() == null || plan.getSku() == null
                        || plan.getSku().equals(other.getSku()))
                {
                    continue;
                }
                break;
            }

            // A run of two or more keeps only the records that share the first record's display
            // type after sorting by display. addAll copies those elements out of the view. Sorting
            // the subList keeps the range the same size, so j stays valid. A single record is kept
            // as is.
            if (j-i > 1)
            {
                merged.addAll(selectSameDisplayRecords(plans.subList(i, j)));
            }
            else
            {
                merged.add(plan);
            }

            i = j;
        }

        return merged;
    }

}
