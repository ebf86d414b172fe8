package com.brametor.android.core.ui;

import android.os.AsyncTask;

/**
 * Refreshes the Manage Subscribers screen: fetches the account parental
 * control data in the background, then reloads the subscriber list.
 * 
 */
final class ManageSubscribersRefreshTask extends AsyncTask {
    final ManageSubscribersActivity activity;

    private ManageSubscribersRefreshTask(ManageSubscribersActivity activity) {
        super();
        this.activity = activity;
    }

    ManageSubscribersRefreshTask(ManageSubscribersActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs off the UI thread.
        activity.serviceManager.fetchAccountParentalControl();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after the fetch: it clears busy flag 2, then rebuilds the
        // subscriber list.
        activity.setBusy(2, false);
        activity.addAllSubscribers();
    }
}
