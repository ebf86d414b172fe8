package com.brametor.android.core.ui.oobe;

/**
 * Timeout listener callback interface for port
 */
public interface TimeoutListener {
    /**
     * Update timer with new time remaining
     */
    public void onTick(long time);
    /**
     * Called when countdown has completed
     */
    public void onFinished();
}
