package com.brametor.android.core.ui;

/**
 * Interface for processing authentication results.
 */
public interface AuthCallback {
    /**
     * Callback for successful authentication.
     */
    public void onSuccess();

    /**
     * Callback for unsuccessful authentication.
     */
    public void onFailure();
}
