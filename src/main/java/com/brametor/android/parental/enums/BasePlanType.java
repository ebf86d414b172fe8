/*
 * Enumerates three base plan types: DATA, VOICE and MESSAGING.
 */
package com.brametor.android.parental.enums;

public enum BasePlanType {
    DATA, VOICE, MESSAGING;
}
