/*
 * A static-only holder: the private constructor blocks instances. Since no hook keeps state,
 * callers may invoke them in any order or number.
 */
package com.brametor.android.core.ui;

/**
 * Analytics hooks around the visible life of the app's screens. The calls carry no arguments, so
 * there is nothing to record: each hook does nothing.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    public static void ensureInitialized() {
    }

    public static void onActivityStarted() {
    }

    public static void onActivityStopped() {
    }
}
