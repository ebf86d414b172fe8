/*
 * Declares network busy levels from NOT_BUSY through CRITICAL_BUSY, plus ALL.
 */
package com.brametor.android.parental.enums;

public enum NetworkBusyStateClass {
    NOT_BUSY, LIGHT_BUSY, MEDIUM_BUSY, CRITICAL_BUSY, ALL;
}
