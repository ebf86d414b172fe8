package com.brametor.android.api;

/**
 * This enum denotes which usage values are displayed.
 *
 */
public enum UsageDisplayType {
  
  /**
   * Indicates that the launcher should show the data usage only
   */
  SHOW_DATA_ONLY,
  
  /**
   * Indicates that the launcher should show the time usage only
   */
  SHOW_TIME_ONLY,
  
  /**
   * Indicates that the launcher should show both data usage
   * and time usage
   */
  SHOW_BOTH,
  
  /**
   * Indicates that the launcher should show just the text label
   */
  SHOW_LABEL_ONLY

}
