/*
 * Preference entry whose summary shows version and build details, rebuilt on every getSummary
 * call. The control app shows one line from the bundled version.properties asset. The device app
 * shows that asset line plus a second line with the version, build number and build configuration
 * reported by the service connector. The connector comes from the hosting ItsOnPreferenceActivity;
 * it is tried once at construction and again in getSummary while still null.
 */
package com.brametor.android.core.ui.help;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.settings.ItsOnPreferenceActivity;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.AssetPropertiesLoader;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.Properties;

import org.slf4j.Logger;

/**
 * Displays the version and build numbers for the application.
 */
public class SoftwareVersionPreference extends Preference {
    private static final Logger logger = LoggerFactory.getLogger(SoftwareVersionPreference.class);
    /**
     * Null when the host is not an ItsOnPreferenceActivity or returned no connector; getSummary
     * retries the lookup.
     */
    private ItsOnServiceConnector connector;
    /**
     * Must be assigned before loadConnector runs, since that method tests this field rather than a
     * parameter.
     */
    private Context context;
    private AppConfig appManager;

    /**
     * @see android.preference.Preference#Preference(android.content.Context)
     */
    public SoftwareVersionPreference(Context context) {
        super(context);
        // Order matters: if context were still null here, the instanceof test in loadConnector
        // would fail and only a warning would be logged.
        this.context = context;
        this.connector = loadConnector();
        this.appManager = AppConfig.getInstance(context);
    }

    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public SoftwareVersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.connector = loadConnector();
        this.appManager = AppConfig.getInstance(context);
    }

    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public SoftwareVersionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.connector = loadConnector();
        this.appManager = AppConfig.getInstance(context);
    }

    @Override
    public CharSequence getSummary() {
        // App types other than control and device fall through both branches and get this empty
        // summary.
        String summary = "";
        Context context = super.getContext();
        AppType appType = appManager.getAppType();
        // A host that is not an ItsOnPreferenceActivity gives an empty summary for every app type,
        // even the control app, which never uses the connector.
        if (connector == null) {
            if (context instanceof ItsOnPreferenceActivity) {
                ItsOnPreferenceActivity activity = (ItsOnPreferenceActivity) context;
                connector = activity.getConnector();
            } else {
                logger.warn("Could not get connector. This preference will not work properly");
                return "";
            }
        }
        
        if (appType == AppType.CONTROL_APP) {
            AssetPropertiesLoader assetPropertiesLoader = new AssetPropertiesLoader(context.getAssets());
            Properties properties = assetPropertiesLoader.loadProperties("version.properties");
            
            if (properties != null) {
                String version = properties.getProperty("version");
                String build_number = properties.getProperty("build_number");
                // Example: version=2.1 and build_number=45 give "<versionLabel> 2.1 <buildLabel>
                // 45"; a missing key prints as null, and a null from loadProperties leaves the
                // summary empty.
                summary += "" + context.getString(StringRes.versionLabel) + " " + version + " " + context.getString(StringRes.buildLabel) + " " + build_number;                
            }            
        } else if (appType == AppType.DEVICE_APP){
            String version, build_number, build_conf;
            
            AssetPropertiesLoader assetPropertiesLoader = new AssetPropertiesLoader(context.getAssets());
            Properties properties = assetPropertiesLoader.loadProperties("version.properties");
            
            if (properties != null) {
                version = properties.getProperty("version");
                build_number = properties.getProperty("build_number");
                build_conf = properties.getProperty("build.conf");
                // The format resource receives the version, the build number and the build.conf
                // value as its three arguments.
                summary += "" + context.getString(StringRes.appVersionFormat, version, build_number, build_conf);
            }
            
            // Checked again because the host activity may have returned a null connector. If the
            // asset line was skipped, the summary starts with the newline.
            if (connector != null) {
                version = connector.getVersion();
                build_number = connector.getBuildNumber();
                build_conf = connector.getBuildConfiguration();
                summary = summary + "\n" + context.getString(StringRes.serviceVersionFormat, version, build_number, build_conf);
            }
        }
        
        return summary;
    }

    /**
     * Reads the context field rather than a parameter, so callers must set it first; for any other
     * host it logs a warning and returns null.
     */
    private ItsOnServiceConnector loadConnector() {
        ItsOnServiceConnector connector = null;
        if (context instanceof ItsOnPreferenceActivity) {
            ItsOnPreferenceActivity activity = (ItsOnPreferenceActivity) context;
            connector = activity.getConnector();
        } else {
            logger.warn("Could not get connector. This preference will not work properly");
        }
        return connector;
    }
}
