package com.brametor.android.core.service;

import android.content.Context;
import android.util.Log;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;

/**
 * Base for helpers that run HTTP tasks; every task goes through executeTask so the password-change
 * gate applies to all of them.
 */
public abstract class BaseHelper {

    // ==========================================================================
    // Constants
    // ==========================================================================

    protected static final String TAG = "SERVICEHELPER";

    // ==========================================================================
    // Fields
    // ==========================================================================

    public Context context;
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // ==========================================================================
    // Constructors and initializers
    // ==========================================================================

    public BaseHelper(Context context) {
        this.context = context;
    }

    // ==========================================================================
    // Protected methods
    // ==========================================================================

    protected void executeTask(HttpTask task, TaskListener listener) {
        // While a password change is in progress the task is dropped, not queued: it is never
        // executed and its listener is never attached or called, so callers get no callback at
        // all.
        if(!AccountHelper.getInstance(context).isChangePaswordInprogress()) {
            task.setListener(listener);
            task.execute();
        } else {
            Log.d(TAG, "Stop this task cause changing pass task are inprogress");
        }
    }
}
