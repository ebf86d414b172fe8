package com.brametor.android.core.ui.views;

/**
 * ANIMATING does not carry the direction; ExpandableLayoutAnimation.isCollapsing does.
 */
public enum ExpandableLayoutState {
    /**
     * The panel is collapsed.
     */
    COLLAPSED,

    /**
     * The panel is expanded.
     */
    EXPANDED,

    /**
     * The panel is animating between the two states.
     */
    ANIMATING
}
