package com.brametor.android.core.ui.curfew;

import com.brametor.android.api.ParcelableAppInfo;

/**
 * This callback returns whether an application is selected or not.  If selected the application
 * will be added to the curfew.
 */
public interface AppSelectionCallback {
	/**
	 * Is the specified application included in the curfew.
	 * @param packageName the package 
	 * @return true if the application is part of the curfew otherwise false
	 */
	public boolean isAppSelected(String packageName);
	
	/**
	 * Set whether the specified application is included in the curfew.
	 * @param app the app to set
	 * @param selected true to add app to curfew false to remove it
	 */
	public void setAppSelected(ParcelableAppInfo app, boolean selected);
}
