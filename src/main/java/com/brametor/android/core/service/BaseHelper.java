/*
 * Base for service helpers that start HTTP tasks. Both request paths check AccountHelper's
 * password-change flag first. executeTask drops the task and writes only a debug log. sendJson
 * answers its JsonReply with null at once, so a blocked sendJson call still gets a reply. The
 * shared context field is what AccountHelper is looked up with, so it must be set before either
 * method runs.
 */
package com.brametor.android.core.service;

import android.content.Context;
import android.util.Log;

import com.brametor.android.core.http.HttpMethod;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.google.gson.JsonObject;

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
        // The listener is attached only when the task will run. A dropped task never calls it, so
        // callers that rely on listener callbacks get no signal.
        if(!AccountHelper.getInstance(context).isChangePaswordInprogress()) {
            task.setListener(listener);
            task.execute();
        } else {
            Log.d(TAG, "Stop this task cause changing pass task are inprogress");
        }
    }

    /** Receives the JSON answer of a request, or null when it failed. */
    protected interface JsonReply {
        void done(JsonObject result);
    }

    /** Runs a request whose answer is a JSON object; the reply gets null on any failure. */
    protected void sendJson(HttpMethod method, String url, Object payload, final JsonReply reply) {
        // Checked here as well, so that the reply receives null instead of nothing when
        // executeTask would drop the task.
        if (AccountHelper.getInstance(context).isChangePaswordInprogress()) {
            reply.done(null);
            return;
        }
        HttpTask task = new HttpTask(method, url, payload, JsonObject.class);
        executeTask(task, new TaskListener() {
            @Override
            public void taskStart(HttpTask task) {
            }

            @Override
            public void taskSuccess(HttpTask task) {
                Object result = task.getResult();
                // A success whose result is not a JsonObject, including a null result, is reported
                // as null, the same as a failure.
                reply.done(result instanceof JsonObject ? (JsonObject) result : null);
            }

            @Override
            public void taskException(HttpTask task, Exception exception) {
                reply.done(null);
            }
        });
    }
}
