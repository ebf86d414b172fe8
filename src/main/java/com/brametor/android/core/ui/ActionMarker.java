package com.brametor.android.core.ui;

/**
 * Marker interface.
 */
public interface ActionMarker {
}
