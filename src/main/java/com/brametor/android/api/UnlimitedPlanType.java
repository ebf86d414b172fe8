package com.brametor.android.api;

/**
 * Signifies the classes of service that are unlimited
 *
 */
public enum UnlimitedPlanType {
  
  /**
   * Indicates that the unlimited plan encompasses
   * unlimited voice service
   */
  VOICE,
  
  /**
   * Indicates that the unlimited plan encompasses
   * unlimited messaging (SMS) service
   */
  MESSAGING;
}
