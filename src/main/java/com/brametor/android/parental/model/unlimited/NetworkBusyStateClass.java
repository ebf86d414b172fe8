/*
 * Constants read into Notification's networkBusyState, matched by exact name.
 */
package com.brametor.android.parental.model.unlimited;

public enum NetworkBusyStateClass {
    NOT_BUSY,
    LIGHT_BUSY,
    MEDIUM_BUSY,
    CRITICAL_BUSY,
    ALL
}
