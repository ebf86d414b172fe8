/*
 * A horizontal scroll view that shows or hides a left and a right indicator view as the scroll
 * position changes. Both indicators must be non-null for anything to happen.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class HScrollView extends HorizontalScrollView {
	
	private View leftIndicator;
	private View rightIndicator;

	public HScrollView(Context context) {
		super(context);
	}
	
	public HScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		
	}
	
	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* (non-Javadoc)
	 * @see android.widget.HorizontalScrollView#onScrollChanged(int, int, int, int)
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (leftIndicator != null && rightIndicator != null) {
			
			// The largest scroll offset, equal to content width minus visible width. For example,
			// with 1000 px of content in a 400 px view it is 600: at l 0 only the right indicator
			// shows, at 600 only the left, and between them both show.
			int scrollWidth = this.computeHorizontalScrollRange()-this.getWidth();

			if (l == 0) {
				leftIndicator.setVisibility(View.INVISIBLE);
				rightIndicator.setVisibility(View.VISIBLE);
			} else if (l == scrollWidth) {
				leftIndicator.setVisibility(View.VISIBLE);
				rightIndicator.setVisibility(View.INVISIBLE);
			} else {
				leftIndicator.setVisibility(View.VISIBLE);
				rightIndicator.setVisibility(View.VISIBLE);
			}
	
			// Applied last so that when the content fits in the view, giving zero or less, the
			// right indicator stays hidden even though the l == 0 branch showed it.
			if (scrollWidth <= 0) {
				rightIndicator.setVisibility(View.INVISIBLE);
			}
		}
	}

	
}
