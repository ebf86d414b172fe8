/*
 * Lists seven reasons a plan reallocation can fail, from missing or unshareable policies through
 * UNKNOWN.
 */
package com.brametor.android.parental.enums;

public enum ReallocatePlanFailure {
    SUBSCRIPTION_SERVICE_POLICY_NOT_FOUND,
    SUBSCRIPTION_NOT_ASSOCIATED_WITH_ACCOUNT,
    SUBSCRIPTION_SERVICE_POLICY_NOT_SHAREABLE,
    SUBSCRIBER_NOT_FOUND,
    SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT,
    INVALID_ALLOWANCE,
    UNKNOWN;
}
