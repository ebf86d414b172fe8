package com.brametor.android.api;

/**
 * Various constants used to convey data standards between processes
 *
 */
public class TelephonyConstants {

  /**
   * The numeric constant value that denotes mobile originated calls
   * or texts.
   */
  public static final int MOBILE_ORIGINATED = 1;
  
  /**
   * The numeric constant value that denotes mobile terminated calls
   * or texts.
   */
  public static final int MOBILE_TERMINATED = 2;

}
