/*
 * Declares one no-argument callback method, onToggle, that implementers provide.
 */
package com.brametor.android.core.ui.views;

public interface ToggleListener {

    void onToggle();
}
