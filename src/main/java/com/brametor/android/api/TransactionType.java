package com.brametor.android.api;

/**
 * Sent by name() inside ParcelableTransactionStatus, so renaming a constant breaks parceling.
 */
public enum TransactionType 
{

  /**
   * Indicates a purchase transaction for an ancillary plan or offer
   */
  PURCHASE,
  
  /**
   * Indicates a baseplan change
   */
  BASEPLAN_CHANGE
}
