package com.brametor.android.core.service;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ResourceHelperImpl provides supporting methods that interact with the assets
 * directory to load a properties resource.
 */
public class ResourceHelperImpl implements ResourceHelper {
    
    private static final Logger LOG = LoggerFactory.getLogger(ResourceHelper.class);
    private AssetManager assetManager;

    /**
     * Constructor taking the asset manager to read from
     * 
     * @param assetManager the asset manager
     */
    public ResourceHelperImpl(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /**
     * This method is used to load a specific properties object from a file
     * 
     * @param fileName the asset file name
     * @return the Properties object loaded from the file provided
     */
    @Override
    public Properties getProperties(String fileName) {
        // Returns null when the asset cannot be opened. If load fails partway, the Properties
        // object already exists and is returned partly filled.
        Properties properties = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            properties = new Properties();
            properties.load(inputStream);// this may throw IOException
        } catch (IOException e) {
            LOG.error("unable to load asset file: "+ fileName, e);
        } finally {
            // A close failure is only logged and does not change the returned value.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOG.error("unable to close file: "+ fileName, e);
                }
            }
        }
        return properties;

    }
}
