package com.brametor.android.api;

/**
 * Enum to indicate the type of the suspension of a subscriber.
 *
 */
public enum SuspensionType {
  
  /**
   * Fraudulent billing activity
   */
  FRAUDULENT_BILLING,
  
  /**
   * Terms and Conditions violation
   */
  T_AND_C_VIOLATION,
  
  /**
   * Customer voluntary suspension
   */
  CUSTOMER_VOLUNTARY,
  
  /**
   * Failed Monthly Recurring Charges
   */
  FAILED_MRC,
  
  /**
   * Other suspension type
   */
  OTHER;
}
