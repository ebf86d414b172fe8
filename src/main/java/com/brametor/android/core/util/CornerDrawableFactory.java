/*
 * Builds GradientDrawable backgrounds that share one stroke color and a corner radius read once
 * from a string resource, rounding either the top or the bottom pair of corners. Each call reads
 * its fill color from the resource ID it is given.
 */
package com.brametor.android.core.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.StringRes;

public final class CornerDrawableFactory {

    Context context;
    private int cornerRadius = 5;
    private int fillColor;
    private final int cornerSegments = 1;
    private int strokeColor;

    public CornerDrawableFactory(Context context) {
        this.context = context;
        // The string resource must parse as an integer or the constructor throws
        // NumberFormatException, and the parsed value replaces the default of 5.
        cornerRadius = Integer.parseInt(context.getResources().getString(StringRes.corner_radius));
        this.strokeColor = context.getResources().getColor(ColorRes.border_stroke);
    }

    public final GradientDrawable createBackground(int fillId, Boolean isbottom) {
        // The fillColor field is overwritten on every call, so it only holds the most recent fill.
        fillColor = context.getResources().getColor(fillId);
        GradientDrawable border = new GradientDrawable();
        border.setColor(fillColor);

        // Each corner takes an x and a y radius, eight floats in all; with radius 5 and isbottom
        // true, the top corners are square and the bottom ones round by 5.
        if (isbottom) {
            // corners (top-left, top-right, bottom-right, bottom-left)
            border.setCornerRadii(new float[] { 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius });
        } else {
            // corners (top-left, top-right, bottom-right, bottom-left)
            border.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 });

        }
        // The stroke is 1 pixel wide in the color read by the constructor.
        border.setStroke(1, strokeColor);
        return border;
    }
}
