package com.brametor.android.core.service;

import java.util.Properties;

/**
 * ResourceHelper defines supporting methods that interact with the assets
 * directory.
 */
public interface ResourceHelper {
	/**
	 * getProperties returns the properties fetched from the file name passed in
	 * 
	 * @param filename the asset file name
	 * @return Properties
	 */
	public Properties getProperties(String filename);
}
