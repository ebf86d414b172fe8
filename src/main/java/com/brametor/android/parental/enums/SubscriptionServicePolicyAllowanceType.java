/*
 * Declares three allowance types: EXCLUSIVE, ASSIGNABLE and SHAREABLE.
 */
package com.brametor.android.parental.enums;

public enum SubscriptionServicePolicyAllowanceType {
    
    EXCLUSIVE, 
    
    ASSIGNABLE, 
    
    SHAREABLE;
}
