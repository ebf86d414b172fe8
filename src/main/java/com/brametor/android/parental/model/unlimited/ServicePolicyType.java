/*
 * Values of ServicePolicy's type field, matched by exact name.
 */
package com.brametor.android.parental.model.unlimited;

public enum ServicePolicyType {
    DATA,
    VOICE,
    MESSAGING
}
