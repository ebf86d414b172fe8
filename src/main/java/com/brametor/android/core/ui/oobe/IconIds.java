package com.brametor.android.core.ui.oobe;

import com.brametor.android.core.CoreDrawables;

/**
 * Get list of icon ids
 */
public final class IconIds {
    /**
     * Get icons as an array
     *
     * @return int arrays of resource ids
     */
    public static int[] getIconIds()
    {
        // A new array is built on each call, so callers may change it freely. Index 0 holds
        // oobe_icon_1 and index 11 holds oobe_icon_12.
        return new int[]{
                CoreDrawables.oobe_icon_1,
                CoreDrawables.oobe_icon_2,
                CoreDrawables.oobe_icon_3,
                CoreDrawables.oobe_icon_4,
                CoreDrawables.oobe_icon_5,
                CoreDrawables.oobe_icon_6,
                CoreDrawables.oobe_icon_7,
                CoreDrawables.oobe_icon_8,
                CoreDrawables.oobe_icon_9,
                CoreDrawables.oobe_icon_10,
                CoreDrawables.oobe_icon_11,
                CoreDrawables.oobe_icon_12
        };
    }
}
