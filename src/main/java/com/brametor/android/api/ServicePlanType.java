package com.brametor.android.api;

/**
 * Signifies the type of the plan
 *
 */
public enum ServicePlanType {
  
  /**
   * Indicates the plan is a singular 
   * plan that applies to all service types
   */
  ALL,
  
  /**
   * Indicates the plan is a data plan
   */
  DATA,
  
  /**
   * Indicates the plan is a voice plan
   */
  VOICE,
  
  /**
   * Indicates the plan is a messaging plan
   */
  MESSAGING;
  
}
