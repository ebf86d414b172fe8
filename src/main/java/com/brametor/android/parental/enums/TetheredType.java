/*
 * Defines three tethered types: BOTH, UNTETHERED and TETHERED.
 */
package com.brametor.android.parental.enums;

public enum TetheredType {
    BOTH, UNTETHERED, TETHERED;
}
