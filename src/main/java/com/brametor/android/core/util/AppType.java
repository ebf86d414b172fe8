package com.brametor.android.core.util;

/**
 * Application types: the authorized device app, the authorized control app
 * or the authorized hotspot app.
 */

public enum AppType {
    /**
     * The app type of the authorized device app
     */
    DEVICE_APP,

    /**
     * The app type of the control app
     */
    CONTROL_APP,

    /**
     * The app type of the authorized hotspot app
     */
    HOTSPOT_APP
}
