package com.brametor.android.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loaders all of the branding assets from a file called branding.zip from the base of the /sdcard
 * directory. This asset makes a number of assumptions. First the ZIP file must contain a file
 * called config.properties that contains all of the brand assets (name -&gt; asset name).
 */
public class BrandingAssets {

  private static final Logger log = LoggerFactory
      .getLogger(BrandingAssets.class);

  /** The properties loaded from the branding.zip file */
  Properties properties = new Properties();

  /** The branding file */
  ZipFile brandingFile;

  /**
   * Constructor that reads the branding.zip file and loads the properties from it
   */
  public BrandingAssets() {
    // Check for a branding zip file in the root of the sdcard
    File file = new File(Environment.getExternalStorageDirectory(), "branding.zip");
    // With no file, properties stay empty and brandingFile stays null, so getProperty returns null
    // for every key and openEntry returns null.
    if (file.exists()) {
      try {
        brandingFile = new ZipFile(file);
        // If the config entry cannot be opened, openEntry returns null and load fails; the catch
        // below then leaves properties empty.
        properties.load(openEntry("config.properties"));
      } catch (Exception e) {
        log.error("Failed to load branding assets", e);
      }
    } else {
      log.debug("No branding assets are present");
    }
  }

  /**
   * Determines if a property has been defined in the branding assets.
   *
   * @param key the property name
   * @return true if it exists
   */
  public final boolean hasProperty(String key) {
    return properties.containsKey(key);
  }

  /**
   * Returns the property.
   *
   * @param key the property name
   * @return the property or null
   */
  public final String getProperty(String key) {
    return properties.getProperty(key);
  }

  /**
   * Returns the color property.
   *
   * @param key the property name
   * @return the color value
   */
  public final int getColor(String key) {
    // Get the property
    int color = (int) (long) Long.decode(getProperty(key));

    // If it is RGB then add the alpha
    if (color >= 0 && color <= 0xFFFFFF) {
      // Decoding through long accepts full ARGB values above Integer.MAX_VALUE. Plain RGB gets an
      // opaque alpha: "#336699" decodes to 0x336699, and adding 0xFF000000 gives 0xFF336699.
      // "0x80336699" is negative as an int and keeps its own alpha.
      color += 0xFF000000;
    }

    return color;
  }

  /**
   * Returns the bitmap property.
   *
   * @param key the property name
   * @return the bitmap or null
   */
  public final Bitmap getBitmap(String key) {
    // Get the property
    String bitmapPath = getProperty(key);

    return BitmapFactory.decodeStream(openEntry(bitmapPath));
  }

  /**
   * Opens the specified entry in the zip file.
   *
   * @param path the path to open
   * @return the input stream
   */
  private InputStream openEntry(String path) {
    // Any failure, including a missing entry or no zip file at all, is logged and yields null.
    InputStream is = null;
    try {
      ZipEntry entry = brandingFile.getEntry(path);
      is = brandingFile.getInputStream(entry);
    } catch (Exception e) {
      log.error("Exception reading branding asset", e);
    }

    // Return the input stream
    return is;
  }
}
