/*
 * Animates a view's height between its current height and a target for an ExpandableLayout, taking
 * the duration from the layout. On every frame until the animation ends, applyTransformation
 * writes the interpolated height into the view's layout params and requests a layout.
 */
package com.brametor.android.core.ui.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandableLayoutAnimation extends Animation {

    final ExpandableLayout layout;
    boolean collapsing;
    final int endHeight;
    final int startHeight;
    View view;

    public ExpandableLayoutAnimation(ExpandableLayout view, View mainView, int height1, int height2, boolean bCollapsing) {
        this.layout = view;
        this.view = mainView;
        endHeight = bCollapsing ? height1 : height2;
        collapsing = bCollapsing;
        // The start height is read once here, so the view should already be laid out; before
        // layout getHeight returns 0.
        startHeight = this.view.getHeight();

        setDuration(view.animationDuration);
    }

    @Override
    protected final void applyTransformation(float frameNum, Transformation transformation) {
        boolean hasEnded = hasEnded();
        if (hasEnded) {
            return;
        }
        else {
            int height;
            if (!collapsing) {
                // This is linear interpolation: going from 100 to 300, at 0.5 it gives 100 + 200 *
                // 0.5 = 200.
                height = (int) (startHeight + ((endHeight - startHeight) * frameNum));
            }
            else {
                height = (int) (endHeight + ((startHeight - endHeight) * (1.0f - frameNum)));
            }
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

    public final boolean isCollapsing() {
        return collapsing;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
