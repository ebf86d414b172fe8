/*
 * Defines three roaming states: ANY, NOT_ROAMING and ROAMING.
 */
package com.brametor.android.parental.enums;

public enum RoamingState {
    ANY, NOT_ROAMING, ROAMING;
}
