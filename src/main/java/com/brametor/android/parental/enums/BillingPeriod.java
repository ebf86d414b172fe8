/*
 * Defines five billing periods as constants, from MONTHLY down to MINUTES.
 */
package com.brametor.android.parental.enums;

public enum BillingPeriod {
    MONTHLY, WEEKLY, DAILY, HOURLY, MINUTES;
}
