package com.brametor.android.core.ui.oobe;

/**
 * Callbacks for Primary and Secondary button clicks
 */
public interface ButtonListener {
    /**
     * Callback for primary click
     * 
     */ 
	void onPrimaryClick();

    /**
     * Callback for secondary click
     * 
     */ 
	void onSecondaryClick();
}
