package com.brametor.android.core.ui;

import android.os.AsyncTask;

/**
 * Loads the CustomUI assets off the main thread, then sends message 0 to the activity's handler.
 */
final class CustomUiInitTask extends AsyncTask<Object, Object, Object> {
    /** The activity that created/executed this task. Method calls will be
     * delegated to this. */
    final ExtractResourceActivity activity;

    private CustomUiInitTask(ExtractResourceActivity activity) {
        super();
        this.activity = activity;
    }

    CustomUiInitTask(ExtractResourceActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Skips the load when the assets are already loaded. The message is sent either way, so
        // the activity always moves on.
        if (!activity.customUI.isAssetsLoaded()) {
            long startSec = System.currentTimeMillis();
            activity.customUI.loadAssets(activity.getResources().getDisplayMetrics());
            long endSec = System.currentTimeMillis();
            String message = "Time to initialize CustomUI object: " + (endSec - startSec);
        }
        activity.handler.sendEmptyMessage(0);
        return null;
    }
}
