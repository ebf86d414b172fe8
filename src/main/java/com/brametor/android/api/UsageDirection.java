package com.brametor.android.api;

/**
 * Signifies which direction a call or text came from
 *
 */
public enum UsageDirection {
  
  /**
   * Indicates that the call or text was initiated from the phone
   */
  MOBILE_ORIGINATED,
  
  /**
   * Indicates that the call or text was initiated from a third party
   */
  MOBILE_TERMINATED;
}
