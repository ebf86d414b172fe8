package com.brametor.android.core.util;

import java.util.Properties;

/**
 * Interface for loading the properties. 
 *
 */
public interface PropertiesLoader {
    /**
     * Load the properties and return them.
     */
    public Properties loadProperties(String propertyKey);  
}
