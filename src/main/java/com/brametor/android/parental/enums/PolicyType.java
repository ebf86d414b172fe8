/*
 * Declares three policy types: DATA, VOICE and MESSAGING.
 */
package com.brametor.android.parental.enums;

public enum PolicyType {
    DATA, VOICE, MESSAGING;
}
