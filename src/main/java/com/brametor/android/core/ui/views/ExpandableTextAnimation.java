/*
 * Grows or shrinks the height of the text view's content for an ExpandableTextView over that
 * view's animationDuration. The start height is the animated view's height at construction, and
 * the end height is height1 when collapsing or height2 otherwise. Each frame sets the interpolated
 * height on the view's layout params and requests a layout.
 */
package com.brametor.android.core.ui.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandableTextAnimation extends Animation {

    final ExpandableTextView view;
    boolean collapsing;
    final int endHeight;
    final int startHeight;
    View animatedView;

    public ExpandableTextAnimation(ExpandableTextView view, View mainView, int height1, int height2, boolean bCollapsing) {
        this.view = view;
        animatedView = mainView;
        endHeight = bCollapsing ? height1 : height2;
        collapsing = bCollapsing;
        startHeight = animatedView.getHeight();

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
                height = (int) (startHeight + ((endHeight - startHeight) * frameNum));
            }
            else {
                // This is the same line as the expanding branch, written from the end: start 200,
                // end 40, at 0.25 gives 40 + 160 * 0.75 = 160.
                height = (int) (endHeight + ((startHeight - endHeight) * (1.0f - frameNum)));
            }

            animatedView.getLayoutParams().height = height;
            animatedView.requestLayout();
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
