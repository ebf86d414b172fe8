package com.brametor.android.core.util;

import android.content.Context;

/**
 * A singleton that holds static configuration information
 * for the applications that includes this library.
 */

public final class AppConfig {

    /**
     * The NO_PACKAGE value means that no package is set
     */
    public static final String NO_PACKAGE = null;

    /**
     * The current AppType of the application
     */
    private AppType appType;

    /**
     * The name of the service package
     */
    private String servicePackage = NO_PACKAGE;

    /**
     * The permission to use the service from the above package
     */
    private String permission = NO_PACKAGE;

    /**
     * The instance is a singleton
     */
    private static AppConfig instance;

    /**
     *  Returns this application's servicePackage name
     */
    public String getServicePackage() {
        return servicePackage;
    }

    /**
     *
     * Get the application's AppType
     *
     * @return The current AppType of the app
     */
    public AppType getAppType() {
        return appType;
    }

    /**
     * Returns the permission needed to use the Service part of the application
     *
     * @return The permission string
     */
    public String getPermission() {
        return permission;
    }


    /**
     * Sets up the relevant information for the application that it belongs to
     * @param context The Context of the operation
     */
    private AppConfig (Context context) {

        // Uses the application context's package name, so any Context from the same app gives the
        // same result.
        String packageName = context.getApplicationContext().getPackageName();

        // Any other package leaves appType null and both servicePackage and permission as
        // NO_PACKAGE.
        if (packageName.equals("com.virginmobileusa.custom.control")) {
            appType = AppType.CONTROL_APP;
            servicePackage = "com.brametor.android.itsonservice";
            permission = null;
        } else if (packageName.equals("com.brametor.android.itsonclient") || packageName.equals("com.brametor.android.itsonclient.test")) {
            appType = AppType.DEVICE_APP;
            // The device app holds the service itself, as the connector binds it.
            servicePackage = packageName;
            permission = "com.brametor.android.permission.USE_ITSON_SERVICE";
        }
    }

    /**
     * Returns the singleton instance of this class.
     *
     * @param context A context.  If this class has already been initialized,
     *   then the Context parameter may be a null object.
     * @return The singleton instance of this class.
     */
    public static synchronized AppConfig getInstance(Context context) {
        // The first call fixes the configuration for the life of the process, and later calls
        // ignore the context. A null context on that first call throws.
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }
}
