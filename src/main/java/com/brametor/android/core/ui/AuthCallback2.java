package com.brametor.android.core.ui;

/**
 * Callback interface used to provide the result of the authentication to the caller
 */
public interface AuthCallback2 {

    /**
     * Called when authentication has completed a single update request.
     */
    public void onComplete();
}
