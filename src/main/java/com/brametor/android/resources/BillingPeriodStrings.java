/*
 * Copies string resource ids from the generated R.string into public static ints, so code can
 * refer to them through this class. The values are read from R when the class loads. Where R's
 * fields are not compile-time constants, these fields cannot be used as switch case labels either.
 */
package com.brametor.android.resources;

import com.brametor.android.core.R;

/**
 * This class contains the ids of the string resources that are used at run time from within
 * core functionality, in the manner of <code>R.string</code>.
 */
public final class BillingPeriodStrings {

	/**
	 * Each billing length unit comes as a singular and a plural id. This class only holds them and
	 * never picks one from a count.
	 */
	public static final int billing_length_day = R.string.billing_length_day;
	public static final int billing_length_days = R.string.billing_length_days;
	public static final int billing_length_hour = R.string.billing_length_hour;
	public static final int billing_length_hours = R.string.billing_length_hours;
	public static final int billing_length_minute = R.string.billing_length_minute;
	public static final int billing_length_minutes = R.string.billing_length_minutes;
	public static final int billing_length_month = R.string.billing_length_month;
	public static final int billing_length_months = R.string.billing_length_months;
	public static final int billing_length_week = R.string.billing_length_week;
	public static final int billing_length_weeks = R.string.billing_length_weeks;
	/**
	 * A singular and plural pair, like the unit pairs around it. Which one applies is decided
	 * wherever the ids are used.
	 */
	public static final int countPlural = R.string.countPlural;
	public static final int countSingular = R.string.countSingular;
	/**
	 * Each unit has up to three families of ids: a plain word such as day and days, the
	 * billing_length_ pair, and the Unit pair. Nothing here links one family to another.
	 */
	public static final int day = R.string.day;
	public static final int days = R.string.days;
	public static final int dayUnit = R.string.dayUnit;
	public static final int dayUnits = R.string.dayUnits;
	/**
	 * The byte units have one id each, with no plural id in this block.
	 */
	public static final int gigabyteUnit = R.string.gigabyteUnit;
	public static final int hour = R.string.hour;
	public static final int hours = R.string.hours;
	public static final int hourUnit = R.string.hourUnit;
	public static final int hourUnits = R.string.hourUnits;
	public static final int megabyteUnit = R.string.megabyteUnit;
	public static final int minute = R.string.minute;
	public static final int minutes = R.string.minutes;
	public static final int minuteUnit = R.string.minuteUnit;
	public static final int minuteUnits = R.string.minuteUnits;
	public static final int month = R.string.month;
	public static final int months = R.string.months;
	/**
	 * These ids are not period words: an error message, a size format and source labels share the
	 * same holder.
	 */
	public static final int purchaseError = R.string.purchaseError;
	public static final int secondUnit = R.string.secondUnit;
	public static final int secondUnits = R.string.secondUnits;
	public static final int sizeFormat = R.string.sizeFormat;
	public static final int sourceAgent = R.string.sourceAgent;
	public static final int sourceDefault = R.string.sourceDefault;
	public static final int sourceWeb = R.string.sourceWeb;
	public static final int week = R.string.week;
	public static final int weeks = R.string.weeks;
}
