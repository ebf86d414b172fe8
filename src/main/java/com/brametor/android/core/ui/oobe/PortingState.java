package com.brametor.android.core.ui.oobe;

/**
 * Phone number porting states
 */
public enum PortingState {
    /**
     * Declaration order sets the ordinal values. Reorder the constants only if nothing relies on
     * ordinal or compareTo.
     */
    SUBMITTING_PORTING_INFO,
    INITIATING_PORTING,
    USER_INPUT
}
