package com.brametor.android.core.ui.porting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to store MDN from down stream porting in preferences.
 */
public final class MdnHelper {
    private static final Logger logger = LoggerFactory.getLogger(MdnHelper.class);

    /**
     * @param phoneNumber
     * @return trim the last 10 digits of the phone number. If less returns the whole
     */
    public static String lastTenDigits(String phoneNumber) {
        // remove country code, spaces, dashes etc.
        String networkPortion = PhoneNumberUtils.extractNetworkPortion(phoneNumber);
        // Keeps the last ten characters of the network portion. For example, "+1 555 010 0123"
        // becomes "+15550100123" (12 characters), which becomes "5550100123". Shorter results are
        // returned whole.
        if (networkPortion.length() > 10) {
            return networkPortion.substring(networkPortion.length() - 10);
        } else {
            return networkPortion;
        }
    }

    /**
     * @param ctx - context to get device information.
     * @return the currently programmed phone number (last 10 digits).
     */
    public static String getPhoneNumber(Context ctx) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String pn = mTelephonyMgr.getLine1Number();
        // getLine1Number may return null; that becomes an empty string.
        return pn == null ? "" : MdnHelper.lastTenDigits(pn);
    }

    /**
     * Remove the stored MDN.
     * 
     * @param ctx - context to get device information.
     */
    public static void clearStoredMdn(Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("porting_mdn_pref_key");
        // commit() writes synchronously before returning.
        edit.commit();
    }

    /**
     * @param ctx - context to get device information.
     * @return the stored MDN or null.
     */
    public static String getStoredMdn(Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Null when nothing was stored or after clearStoredMdn.
        String mdn = sharedPreferences.getString("porting_mdn_pref_key", null);
        return mdn;
    }

    /**
     * Set the stored MDN
     * 
     * @param ctx
     *            - context to get device information.
     * @param mdn
     *            - phone number to store
     */
    public static void storeMdn(Context ctx, String mdn) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("porting_mdn_pref_key", mdn);
        edit.commit();
    }

    /**
     * @param ctx
     *            - context to get device information.
     * @return the stored last shown date.
     */
    public static Date getLastShownDate(Context ctx) {
        String lastShown = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        lastShown = sharedPreferences.getString("porting_dialog_last_shown", null);
        Date lastShownDate = null;
        if (lastShown != null) {
            // Must use the same FULL, locale-dependent format as setLastShownDate. A string that
            // fails to parse, for example after a locale change, yields null, and the caller
            // treats that as never shown.
            DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
            try {
                lastShownDate = df.parse(lastShown);
            } catch (ParseException e) {
                // swallow this
            }
        }
        return lastShownDate;
    }

    /**
     * Set the stored last shown date.
     * 
     * @param ctx
     *            - context to get device information.
     * @param date
     *            - last shown date
     */
    public static void setLastShownDate(Context ctx, Date date) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stored as text in the FULL date format, which getLastShownDate parses back.
        edit.putString("porting_dialog_last_shown", DateFormat.getDateInstance(DateFormat.FULL).format(date));
        edit.commit();
    }

}
