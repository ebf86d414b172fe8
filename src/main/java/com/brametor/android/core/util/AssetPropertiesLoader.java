package com.brametor.android.core.util;

import org.slf4j.LoggerFactory;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;

/**
 * Properties loader that loads the properties from assets in the APK.
 */
public final class AssetPropertiesLoader implements PropertiesLoader {
  private static final Logger log = LoggerFactory.getLogger(PropertiesLoader.class);

  /**
   * The asset manager
   */
  private AssetManager assets;

  /**
   * Constructor
   *
   * @param assetManager the AssetManager from which to read
   */
  public AssetPropertiesLoader(AssetManager assetManager) {
    assets = assetManager;
  }

  /**
   * Loads all of the properties from the file specified.
   *
   * @param filename the path to the file from which the properties will be loaded
   */
  @Override
  public final Properties loadProperties(String filename) {
    InputStream is = null;
    Properties props = null;
    try {
      is = assets.open(filename);
      props = new Properties();
      props.load(is);
    } catch (IOException ioe) {
      log.error("unable to load asset file: " + filename, ioe);
    } finally {
      // Runs on every path, so the asset stream is closed even after a failed load.
      if (is != null) {
        try {
          is.close();
        } catch (IOException ioe) {
          log.error("unable to close file: " + filename, ioe);
        }
      }
    }
    return props;
  }
}
