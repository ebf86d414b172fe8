package com.brametor.android.core.ui.oobe;

/**
 * Listener interface for enabled changed events
 */
public interface EnabledListener {
   /**
     * Callback for when Enabled changed
     * @param isEnabled Whether the action is enabled or disabled
     */
    public void onEnabledChanged(boolean isEnabled);
}
