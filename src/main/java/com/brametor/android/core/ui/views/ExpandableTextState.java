package com.brametor.android.core.ui.views;

/**
 * ANIMATING does not carry the direction; ExpandableTextAnimation.isCollapsing does.
 */
enum ExpandableTextState {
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
