/*
 * Values SMS and MMS accepted by Filter's messagingPlanType field.
 */
package com.brametor.android.parental.model.unlimited;

public enum MessagingPlanType {
    SMS,
    MMS
}
