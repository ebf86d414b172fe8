/*
 * Values of Notification's roamingState field, matched by exact name.
 */
package com.brametor.android.parental.model.unlimited;

public enum RoamingState {
    ANY,
    NOT_ROAMING,
    ROAMING
}
