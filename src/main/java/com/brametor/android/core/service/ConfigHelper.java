/*
 * Reads device identity and build configuration for the app. config.properties is loaded once from
 * assets through ResourceHelperImpl and cached in a static field, and the bootstrap getters read
 * from that cache. version.properties is read again on every version or build call. The telephony
 * getters query TelephonyManager. For the subscriber id, device id and SIM operator, they keep
 * polling once a second until the SIM returns a usable value, so callers should expect them to
 * block.
 */
package com.brametor.android.core.service;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigHelper {

    // ==========================================================================
    // Constants
    // ==========================================================================

    private static final Logger LOG = LoggerFactory.getLogger(ConfigHelper.class);

    private static final String CONFIG_PROPERTIES = "config.properties";
    private static final String BUILD_CONFIGURATION = "build.conf";
    private static final String VERSION_PROPERTIES = "version.properties";

    private static final int QUEUE_DEFRAGMENT_INTERVAL = 10;

    private static final String BOOTSTRAP_SCHEME = "https";
    private static final String BOOTSTRAP_DOMAIN = "bootstrap.domain";
    private static final String BOOTSTRAP_PORT = "bootstrap.port";

    private static final String VERSION = "version";
    private static final String BUILD_NUMBER = "build_number";
    private static final String BUILD_ID = "build_id";
    private static final String OPERATOR = "operator";

    // ==========================================================================
    // Static fields
    // ==========================================================================

    private static Properties props = null;

    // ==========================================================================
    // Public methods
    // ==========================================================================

    public static String getBootstrapDomain(Context context) {
        Properties props = getProperties(context);
        String bootstrapDomain = props.getProperty(BOOTSTRAP_DOMAIN);
        return bootstrapDomain;
    }

    public static int getBootstrapPort(Context context) {
        Properties props = getProperties(context);
        String port = props.getProperty(BOOTSTRAP_PORT);
        // new Integer(port) throws NumberFormatException when the bootstrap.port key is missing or
        // is not a whole number, for example "443x".
        int bootStrapPort = new Integer(port);
        return bootStrapPort;
    }

    public static String getKeystoreRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static Properties getProperties(Context context) {
        // The first successful load is cached for the life of the process, and later calls return
        // it even if a different Context is passed. A failed load is not cached, so the next call
        // tries again after the exception.
        if (props != null) {
            return props;
        }
        Properties newProps = new ResourceHelperImpl(context.getAssets()).getProperties(CONFIG_PROPERTIES);
        if (newProps == null) {
            throw new IllegalStateException("unable to load configuration properties");
        }

        ConfigHelper.props = newProps;

        return props;
    }

    public static String getSubscriberId(Context context) {
        String subscriber_id = null;
        // need to make sure that the SIM card is actually available
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        subscriber_id = telephonyManager.getSubscriberId();
        {
            // Polls once a second with no upper bound until the SIM reports a non-empty id. This
            // blocks the calling thread; an interrupt ends the wait and returns null.
            for (int i = 0; subscriber_id == null || subscriber_id.length() == 0; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
                subscriber_id = telephonyManager.getSubscriberId();
            }
        }
        // if it's a CDMA phone, then we need to convert an MDN-based IMSI to a standard one
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA &&
                ((subscriber_id.length() == 15 && subscriber_id.startsWith("31000")) ||
                (subscriber_id.length() == 16 && subscriber_id.startsWith("310000")))) {
            // Runs only on a CDMA phone, for a 15-character id starting 31000 or a 16-character id
            // starting 310000. The leading part is replaced by the SIM operator code and the last
            // ten characters are kept. Example: 310001234567890 becomes the operator followed by
            // 1234567890. getSimOperator can itself block until the SIM answers.
            String simOperator = getSimOperator(context);
            String result = simOperator + subscriber_id.substring(subscriber_id.length() - 10);
            subscriber_id = result;
        }

        return subscriber_id;
    }

    public static String getDeviceId(Context context) {
        String device_id = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Same unbounded once-a-second poll as getSubscriberId. It ends only on a non-empty id, or
        // on an interrupt, which restores the interrupt flag and returns null.
        device_id = telephonyManager.getDeviceId();

        {
            for (int i = 0; device_id == null || device_id.length() == 0; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
                device_id = telephonyManager.getDeviceId();
            }
        }

        return device_id;
    }

    public static String stripPhoneNumber(String phoneNumber) {
        // extractNetworkPortion keeps the dialable characters, and anything longer than ten is cut
        // to its last ten. Example: +1 555 123 4567 gives +15551234567, twelve characters, which
        // becomes 5551234567. A shorter number is returned as is.
        String msisdn = PhoneNumberUtils.extractNetworkPortion(phoneNumber);
        if (msisdn.length() > 10) {
            msisdn = msisdn.substring(msisdn.length() - 10);
        }
        return msisdn;
    }

    public static String getMdn(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mdn = telephonyManager.getLine1Number();

        if (mdn == null) {
            // this isn't an error, the number may not be provisioned
            mdn = "";
        } else {
            // A present number is reduced to at most ten trailing dialable characters.
            mdn = stripPhoneNumber(mdn);
        }

        return mdn;
    }

    public static String getSimOperator(Context context) {
        String operator = null;
        // need to make sure that the SIM card is actually available
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        operator = telephonyManager.getSimOperator();
        {
            // Also treats 000000 as not ready. Unlike the other pollers, an interrupt is swallowed
            // and the loop keeps waiting, so this call returns only a non-empty operator other
            // than 000000.
            for (int i = 0; operator == null || operator.length() == 0 || operator.equals("000000"); i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // ignore
                }
                operator = telephonyManager.getSimOperator();
            }
        }

        return operator;
    }

    public static String getVersion(Context context) {
        // Reads version.properties afresh on each call, with no cache, and returns null when the
        // helper yields no properties.
        ResourceHelperImpl helper = new ResourceHelperImpl(context.getAssets());
        Properties props = helper.getProperties(VERSION_PROPERTIES);
        if (props != null) {
            return props.getProperty(VERSION);
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getVersion, for the build_number key.
     */
    public static String getBuildNumber(Context context) {
        ResourceHelperImpl helper = new ResourceHelperImpl(context.getAssets());
        Properties props = helper.getProperties(VERSION_PROPERTIES);
        if (props != null) {
            return props.getProperty(BUILD_NUMBER);
        } else {
            return null;
        }
    }

    /**
     * Looks up the key named by BUILD_CONFIGURATION, build.conf, inside version.properties, not in
     * a separate file.
     */
    public static String getBuildConfiguration(Context context) {
        ResourceHelperImpl helper = new ResourceHelperImpl(context.getAssets());
        Properties props = helper.getProperties(VERSION_PROPERTIES);
        if (props != null) {
            return props.getProperty(BUILD_CONFIGURATION);
        } else {
            return null;
        }
    }

}
