/*
 * Static-only holder of seven hooks; the private constructor blocks instances. No hook keeps
 * state, so calls may come in any order, for example closeWindow without a showWindow before it.
 */
package com.brametor.android.core.ui;

/**
 * Analytics hooks around dashboard clicks, the password window and notification events. The calls
 * carry no arguments, so there is nothing to record: each hook does nothing.
 */
public final class ActivityWindowHelper {

    private ActivityWindowHelper() {
    }

    public static void onClickStart() {
    }

    public static void onClickHandled() {
    }

    public static void prepare() {
    }

    public static void showWindow() {
    }

    public static void closeWindow() {
    }

    public static void startAnalyticsEvent() {
    }

    public static void logAnalyticsEvent() {
    }
}
