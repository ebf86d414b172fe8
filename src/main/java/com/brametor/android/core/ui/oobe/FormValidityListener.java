package com.brametor.android.core.ui.oobe;

/**
 * Notified when a form's input switches between valid and invalid.
 */
public interface FormValidityListener {
    void onValidityChanged(boolean isValid);
}
