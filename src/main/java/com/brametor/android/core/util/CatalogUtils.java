/*
 * Static helpers for the catalog screens: reading streams and timestamps, saving and loading
 * serialized objects in the cache directory, building query URLs, and turning durations, byte
 * sizes and counts into localized text from BillingPeriodStrings resources. Duration text takes
 * two steps: toTimeSpan picks one unit, then formatTimeSpan renders it. saveObject and loadObject
 * pair through the same file name under getCacheDir. A private preferences file holds a cache time
 * and a started flag. Most I/O and parse failures are caught and returned as null or false.
 */
package com.brametor.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brametor.android.resources.BillingPeriodStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Static utility methods used by the catalog screens.
 */
public final class CatalogUtils {
    public static long lastCacheTime = 0;
    public static long cacheTimestamp = 0;
    public static String sharedText = null;
    /**
     * All preference reads and writes below use this private file, with CACHE_TIME holding a long
     * and START holding a boolean.
     */
    private final static String CATALOG_PREFS = "CATALOG";
    private final static String CACHE_TIME = "CACHE_TIME";
    private final static String START = "START";
    /**
     * Reads the ANDROID_ID secure setting through the context's content resolver.
     */
    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID);

    }

    /**
     * Reads the whole stream into one string decoded as UTF-8, and an IOException yields null
     * instead of partial text. The stream stays open for the caller to close.
     */
    public static String readStream(InputStream is) {
        String data = null;
        StringWriter writer = new StringWriter();
        try {
            org.apache.commons.io.IOUtils.copy(is, writer, "UTF-8");
        } catch (IOException e) {
            return null;
        }
        data = writer.toString();
        return data;
    }

    /**
     * Input must match the pattern exactly, with milliseconds and a literal Z character, or
     * parsing fails and null is returned. A new formatter is built on every call.
     */
    public static Date parseDate(String date) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
        }
        return d;
    }

    /**
     * Saves the object to a file in the cache directory
     *
     * @param context   - The context of the operation
     * @param object    - the object to save
     * @param fileName  - the filename
     * @return          - true if the object was written
     */
    public static boolean saveObject(Context context, Object object, String fileName) {
        try {
            File cachedFile = context.getCacheDir();
            File file = new File(cachedFile, fileName);
            // An existing file with this name is replaced.
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The object graph must be Serializable, or the exception is caught and false is
            // returned.
            oos.writeObject(object);
            oos.flush();
            oos.close();
            return true;
        } catch (Exception e) {
            Log.d("DEBUG", "SAVE OBJECT FAILED:" + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads an object from a file in the cache directory
     * @param context   - the context of the operation
     * @param fileName  - The file name
     * @return          - the object, or null if it could not be read
     */
    public static Object loadObject(Context context, String fileName) {
        Object object = null;
        // Builds the same path that saveObject writes to, so the two pair by fileName. A missing
        // file skips reading and returns null.
        String fullPath = context.getCacheDir() + "/" + fileName;
        Log.d("Test", "Load catalog from: " + fullPath);
        File fullFile = new File(fullPath);
        if (fullFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(fullFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // The result is untyped, so callers cast it back to the type they saved.
                object = ois.readObject();
                ois.close();
            } catch (Exception e) {
                Log.d("DEBUG", "READ OBJECT FAILED:" + e.toString());
                object = null;
            }
        }
        return object;
    }

    /**
     * Convenience method to append a url with some simple query params
     *
     * @param url       - the url to append to
     * @param params    - the params to set for the fetch
     * @return          - the url with appended params
     */
    public static String appendQueryParams(String url, Map<String, Object> params) {
        StringBuilder requestUrl = new StringBuilder(url);

        if (params != null && params.size() > 0) {
            // Only a question mark after position zero counts as an existing query; in that case
            // the first new pair joins with an ampersand.
            boolean hasParams = url.indexOf("?") > 0;

            int i = 0;

            // Pairs follow the map's iteration order and are appended as given through
            // String.valueOf. Example: x/p with a=1 and b=2 gives x/p?a=1&b=2, while x/p?c=3 gives
            // x/p?c=3&a=1&b=2.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Append params based on the position and whether first offset had ? or not:
                if (i == 0) {
                    if (!hasParams) requestUrl.append('?');
                    else requestUrl.append('&');
                }
                else requestUrl.append('&');

                requestUrl.append(param.getKey());
                requestUrl.append('=');
                requestUrl.append(param.getValue());
                i++;
            }
        }
        return requestUrl.toString();
    }

    /**
     * Zeroing the 12-hour HOUR field and setting AM_PM to AM moves the calendar to midnight of its
     * current day. The passed calendar is changed in place.
     */
    public static void resetTimeOfDay(Calendar c) {
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.AM_PM, 0);
    }

    /**
     * accountNumber needs at least four characters; for example, 12345678 becomes ****5678.
     */
    public static String maskAllButLastFour(String accountNumber) {
        return "****" + accountNumber.substring(accountNumber.length() - 4);
    }

    public static TimeSpan toTimeSpan(org.joda.time.Duration dateTime) {

        org.joda.time.Period period;
        try {
            // The result is discarded; the period actually used is built below
            new org.joda.time.Period(dateTime, org.joda.time.PeriodType.dayTime());
        } catch (Exception e) {
        } finally {
            try {
                // A dayTime period has days, hours, minutes, seconds and millis but no weeks,
                // months or years. If the conversion fails, an empty period is used.
                period = dateTime.toPeriod(org.joda.time.PeriodType.dayTime());
            } catch (Exception e) {
                period = new org.joda.time.Period(0L);
            }
        }

        // absHours and absMinutes become running totals that include the larger units, while
        // absSeconds stays the remainder below one minute.
        org.joda.time.Period durationNoDate = period.normalizedStandard(period.getPeriodType());
        int totalDays = durationNoDate.getDays();
        int absHours = durationNoDate.getHours() + (totalDays * 24);
        int absMinutes = durationNoDate.getMinutes() + (absHours * 60);
        int absSeconds = durationNoDate.getSeconds();

        // Just show the biggest increment that's non zero
        if (totalDays > 0 && !dateTime.minus(totalDays * 86400000L).isLongerThan(org.joda.time.Duration.ZERO)) {
            // Each branch needs the duration to be an exact multiple of its unit. Exactly 2 days
            // gives 2 DAY, but 2 days and 1 hour falls through to 49 HOUR.
            return new TimeSpan(totalDays, DurationUnit.DAY);
        } else if (absHours > 0 && !dateTime.minus(absHours * 3600000L).isLongerThan(org.joda.time.Duration.ZERO)) {
            return new TimeSpan(absHours, DurationUnit.HOUR);
        } else if (absMinutes > 0 && !dateTime.minus(absMinutes * 60000L).isLongerThan(org.joda.time.Duration.ZERO)) {
            // 90 minutes ends here: subtracting 60 minutes left time, so HOUR was skipped, while
            // subtracting absMinutes 90 leaves nothing.
            return new TimeSpan(absMinutes, DurationUnit.MINUTE);
        } else {
            // Reached when no larger unit divides the duration exactly; 61 seconds has absMinutes
            // 1 and absSeconds 1, giving 61 SECOND.
            return new TimeSpan(absSeconds + (absMinutes * 60), DurationUnit.SECOND);
        }
    }

    public static String formatTimeSpan(Context context, TimeSpan ts) {
        // A null span renders as an empty string.
        if (ts == null) {
            return "";
        }

        String spanUnitOut = "";
        // Amounts above 1 take the plural unit string, while 1, 0 or a negative amount take the
        // singular.
        switch (ts.unit) {
            case DAY:
                spanUnitOut = (ts.amount > 1) ? context.getString(BillingPeriodStrings.dayUnits) :
                        context.getString(BillingPeriodStrings.dayUnit);
                break;
            case HOUR:
                spanUnitOut = (ts.amount > 1) ? context.getString(BillingPeriodStrings.hourUnits) :
                        context.getString(BillingPeriodStrings.hourUnit);
                break;
            case MINUTE:
                spanUnitOut = (ts.amount > 1) ? context.getString(BillingPeriodStrings.minuteUnits) :
                        context.getString(BillingPeriodStrings.minuteUnit);
                break;
            case SECOND:
                spanUnitOut = (ts.amount > 1) ? context.getString(BillingPeriodStrings.secondUnits) :
                        context.getString(BillingPeriodStrings.secondUnit);
                break;

        }

        // %d uses the default locale, so 3 HOUR renders as 3 followed by the localized plural hour
        // unit.
        return String.format("%d %s", ts.amount, spanUnitOut);
    }

    /**
     * Formats a size of data in bytes to a more human friendly string.
     *
     * @param context       the context
     * @param bytes         The size of the data is bytes
     * @return              The correctly formatted and localized size of the data
     */
    public static String formatDataSize(Context context, long bytes) {
        final String megabyteUnit = context.getString(BillingPeriodStrings.megabyteUnit);
        final String gigabyteUnit = context.getString(BillingPeriodStrings.gigabyteUnit);
        String sizeFormat = context.getString(BillingPeriodStrings.sizeFormat);
        // The pattern 0.# keeps at most one decimal, while 0 rounds to a whole number.
        final DecimalFormat decimalFormat = new DecimalFormat("0.#");
        final DecimalFormat wholeFormat = new DecimalFormat("0");
        double megabyte = ((double) bytes / 1024d) / 1024d;
        double kilobyte = (double) bytes / 1024d;
        String returnSize;

        // Up to 1024 KB is shown as a fraction of a megabyte; 524288 bytes gives 0.5.
        if ((kilobyte != 0d) && (kilobyte <= 1024)) {
            returnSize= String.format(sizeFormat, decimalFormat.format(megabyte),
                    megabyteUnit);
        } else if ((megabyte != 0d) && (megabyte <= 10)) {
            // Up to 10 MB keeps one decimal; 1572864 bytes gives 1.5.
            returnSize= String.format(sizeFormat, decimalFormat.format(megabyte),
                    megabyteUnit);
        } else if ((megabyte != 0d) && (megabyte >= 1024)) {
            // At 1024 MB and above the value switches to gigabytes, so 2048 MB gives 2.
            megabyte = (megabyte / 1024d);
            returnSize= String.format(sizeFormat, decimalFormat.format(megabyte),
                    gigabyteUnit);
        } else {
            // Values between 10 and 1024 MB drop the decimal, so 50 MB shows as 50. Zero bytes
            // also land here and give 0 megabytes.
            returnSize= String.format(sizeFormat, wholeFormat.format(megabyte),
                    megabyteUnit);
        }
        return returnSize;
    }

    /**
     * Generic formatting for a count
     *
     * @param context       the context of the operation
     * @param count         the count to format
     * @return              The correctly formatted and localized count
     */
    public static String formatCount(Context context, long count) {
        // Zero and negative counts are singular, like 1.
        boolean singular = count <= 1;
        String countFormat = singular ? context.getString(BillingPeriodStrings.countSingular) :
                context.getString(BillingPeriodStrings.countPlural);
        return String.format(countFormat, count);
    }

    public static long getCacheTime(Context context) {
        // Returns 0 until setCacheTime has stored a value.
        SharedPreferences prefs = context.getSharedPreferences(CATALOG_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(CACHE_TIME, 0);
    }

    public static void setCacheTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(CATALOG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(CACHE_TIME, time);
        // commit writes synchronously, and its boolean result is ignored.
        e.commit();
    }

    public static void setStarted(Context context, boolean start) {
        SharedPreferences prefs = context.getSharedPreferences(CATALOG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(START, start);
        e.commit();
    }

    public static boolean isStarted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CATALOG_PREFS, Context.MODE_PRIVATE);
        // Returns false if setStarted has never run.
        return prefs.getBoolean(START, false);
    }
}
