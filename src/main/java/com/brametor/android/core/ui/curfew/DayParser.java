/*
 * Static helpers over the curfew day string. parseDays splits it into day numbers, and formatDays
 * maps those numbers to the locale's short weekday names.
 */
package com.brametor.android.core.ui.curfew;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the curfew day lists, comma separated day numbers from 1 (Sunday) to 7 (Saturday), as
 * stored in a curfew and in CurfewSchedule labels. For example "2,3,4,5,6" is Monday to Friday.
 */
final class DayParser {

    private DayParser() {
    }

    /**
     * Returns the day numbers of the list in their given order. A null or empty list gives no day.
     */
    static List<Integer> parseDays(String days) {
        List<Integer> dayList = new ArrayList<Integer>();
        if (days == null) {
            return dayList;
        }
        // Empty pieces, as in "2,,3" or a trailing comma, are skipped and spaces around a number
        // are trimmed; a piece that is not an integer throws NumberFormatException.
        for (String day : days.split(",")) {
            if (day.trim().length() > 0) {
                dayList.add(Integer.valueOf(day.trim()));
            }
        }
        return dayList;
    }

    /**
     * Returns the short day names of the list, for example "Mon, Tue" for "2,3".
     */
    static String formatDays(String days) {
        // Indexes 1 to 7 of the short weekday names follow Calendar.SUNDAY to Calendar.SATURDAY.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (Integer day : parseDays(days)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // The day number indexes the names array directly, so a day above 7 or below 0 throws
            // ArrayIndexOutOfBoundsException.
            sb.append(names[day]);
        }
        return sb.toString();
    }
}
