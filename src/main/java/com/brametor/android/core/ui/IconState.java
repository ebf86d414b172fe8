/*
 * Usage-row icon states: ON and OFF pick images, GONE hides it.
 */
package com.brametor.android.core.ui;

public enum IconState {
    ON, OFF, GONE
}
