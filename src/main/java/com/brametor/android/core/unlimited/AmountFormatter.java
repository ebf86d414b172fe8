/*
 * Static helpers that turn billing dates and cycles into values for display. The class keeps no
 * state and cannot be instantiated.
 */
package com.brametor.android.core.unlimited;

import java.text.DateFormat;
import java.util.Date;

import org.billing.model.BillingCycle;

/**
 * Date and billing-cycle texts shown next to unlimited and recurring plan amounts.
 */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /** A billing period end as a medium date in the default locale; empty when unknown. */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        // A formatter is obtained on every call, so the text follows the default locale in force
        // at that moment.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** The date a billing period end is shown as. */
    public static Date convertDate(Date date) {
        return date;
    }

    /** The date a line's billing end is shown as. */
    public static Date toDate(Date date) {
        // Goes through convertDate, so both methods return the date unchanged, including null.
        return convertDate(date);
    }

    /** The period word a summary amount is quoted per. */
    public static String formatCycle(BillingCycle billingCycle) {
        // The cycle argument is not read: every call, including one with null, gives "month".
        return "month";
    }
}
