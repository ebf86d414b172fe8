/*
 * A collapsible panel that shows added content inside a scroll view clipped to a fixed collapsed
 * height and animates that height open or shut. init inflates the layout, looks up the scroll
 * view, arrow and content container, and sets the collapsed height. Callers then add views with
 * addContent, and enableToggle shows the arrow and makes a tap on the whole layout call
 * animateToggle. The state field is shared between these paths: the animation listener moves it
 * through ANIMATING to EXPANDED or COLLAPSED, and updateHeight uses it to choose the scroll view
 * height.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

public class ExpandableLayout extends LinearLayout {

	ImageView arrowView;
	private ScrollView scrollView;
	private int collapsedHeight = 90;
	int animationDuration = 500;
	/**
	 * Starts COLLAPSED to match the collapsed height that init gives the scroll view.
	 */
	ExpandableLayoutState state = ExpandableLayoutState.COLLAPSED;
	private ListView listView;
	private ViewGroup contentContainer;

	public ExpandableLayout(final Context context) {
		super(context);
		init(context, null);

	}

	public ExpandableLayout(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context, attributeSet);

	}

	public final void addContent(View contentView) {
		if (contentView != null) {
			contentContainer.addView(contentView);
			updateHeight();
		}
	}

	/**
	 * Sets the scroll view height from the current state. In EXPANDED it takes the container's
	 * height from the last layout pass, so content added just now may not be counted yet. While
	 * ANIMATING, neither branch runs and only a layout is requested.
	 */
	private void updateHeight() {
		if (state == ExpandableLayoutState.EXPANDED) {
			scrollView.getLayoutParams().height = contentContainer.getHeight();
		} else if (state == ExpandableLayoutState.COLLAPSED) {
			scrollView.getLayoutParams().height = collapsedHeight;
		}
		scrollView.requestLayout();
	}

	/**
	 * The arrow stays hidden from init until this is called. Because onInterceptTouchEvent claims
	 * every touch, this click listener, not any child, receives the taps.
	 */
	public final void enableToggle() {
		arrowView.setVisibility(View.VISIBLE);

		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				Log.v("ExpandableLayout", "CLICK!!! ");
				animateToggle();
			}
		});
	}

	public final void setCollapsedHeight(int height) {
		collapsedHeight = height;
		updateHeight();
	}

	public final void resetAnimationDuration(int duration) {
		animationDuration = 500;
	}

	/**
	 * Builds the view tree. The scroll view is looked up before its layout params are changed, so
	 * the layout must contain IdRes.scroll_view.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(LayoutRes.expandable_layout, null);

		this.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		scrollView = (ScrollView) view.findViewById(IdRes.scroll_view);
		scrollView.setVerticalFadingEdgeEnabled(false);

		arrowView = (ImageView) view.findViewById(IdRes.expand_arrow);
		arrowView.setVisibility(View.GONE);

		// Animation duration and collapsed scroll view height from XML attributes
		if (attrs != null) {
			// Attributes are read with no namespace. When one is absent, the defaults 500 and 90
			// apply, matching the field initialisers, and the height is used as raw pixels.
			animationDuration = attrs.getAttributeIntValue(null, "animationDuration", 500);
			collapsedHeight = attrs.getAttributeIntValue(null, "maxCollapsedHeight", 90);
		}

		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.getLayoutParams().height = collapsedHeight;

		contentContainer = (ViewGroup) view.findViewById(IdRes.content_container);
	}

	/**
	 * Returning true takes every touch away from the children. The gesture is then delivered to
	 * this layout's own handlers, which is how the click listener fires when any part of the panel
	 * is tapped.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		Log.v("ExpandableLayout", "Intercept Motion received: " + me);
		return true;
	}

	/**
	 * Animates from collapsedHeight to the container's measured height. If content is 300 px and
	 * collapsedHeight is 90, it runs. If content is 60 px, there is nothing to reveal and nothing
	 * happens, and a tap during a running animation is ignored too. The flag passed is true when
	 * currently expanded, so the animation collapses.
	 */
	public final void animateToggle() {
		int expandHeight = contentContainer.getHeight();
		if (state != ExpandableLayoutState.ANIMATING && collapsedHeight < expandHeight) {
			final ExpandableLayoutAnimation anim = new ExpandableLayoutAnimation(this, scrollView,
					collapsedHeight, expandHeight, (state == ExpandableLayoutState.EXPANDED));
			scrollView.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				// Register an animation listener
				public void onAnimationEnd(Animation arg0) {
					// Sets the final state and the arrow image from the direction the animation
					// ran, which ends the ANIMATING state and lets the next toggle through.
					if (anim.isCollapsing()) {
						arrowView.setImageResource(CoreDrawables.arrow_collapsed);
						state = ExpandableLayoutState.COLLAPSED;
					} else {
						arrowView.setImageResource(CoreDrawables.arrow_expanded);
						state = ExpandableLayoutState.EXPANDED;
					}
				}

				public void onAnimationRepeat(Animation arg0) {
					// Animation has been repeated
					Log.v("ExpandableLayout", "Animation is repeating");
				}

				public void onAnimationStart(Animation arg0) {
					// Animation has started
					Log.v("ExpandableLayout", "Animation has Started: " + state);
					// Marking ANIMATING here is what blocks a second toggle from starting an
					// overlapping animation.
					state = ExpandableLayoutState.ANIMATING;
				}
			});
		}
	}

	public final void setListView(ListView view) {
		listView = view;
	}
}
