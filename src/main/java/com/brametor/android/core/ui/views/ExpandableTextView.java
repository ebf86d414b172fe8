/*
 * A header plus a scroll view holding a web view of fixed HTML text, collapsed to a set height and
 * animated open or shut on tap. The constructor builds everything and wires a click listener that
 * calls toggle, so tapping works from the start. State moves from COLLAPSED or EXPANDED to
 * ANIMATING when an animation starts, and back when it ends. Only the two-argument constructor
 * exists, and it dereferences the attribute set, so the view needs XML attributes.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

public class ExpandableTextView extends LinearLayout {

	ImageView arrowView;
	private ExpandableTextWebView webView;

	private ScrollView scrollView;
	int collapsedHeight;

	/**
	 * Final and set once in the constructor; it defaults to 2000 when the attribute is missing.
	 */
	final int animationDuration;

	ExpandableTextState state = ExpandableTextState.COLLAPSED;

	/**
	 * The only content ever loaded into the web view, passed as HTML.
	 */
	private static String loremText = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. "

			+ "Pellentesque id nunc leo. Proin eu felis urna, a venenatis arcu. In tortor nisl, " + 
			"rhoncus quis luctus tristique, semper a nunc. Fusce euismod lobortis semper. Praesent " + 
			"ac enim est, at scelerisque lorem. Donec semper ultrices dui id consequat. Vestibulum " + 
			"ornare aliquet dui bibendum pellentesque. Nunc vehicula urna ac sem ornare ac interdum " + 
			"nulla gravida. Vestibulum accumsan, ligula ac feugiat bibendum, nisi turpis sagittis eros, " + 
			"interdum lobortis felis nisi vitae tortor. Aenean at neque vel mi sagittis suscipit. Mauris " + 
			"in leo enim. Donec facilisis leo ut magna tincidunt non faucibus metus dapibus. Nunc fringilla " + 
			"eleifend velit ut malesuada. Suspendisse sit amet auctor nisl.  Nam gravida semper turpis, quis " + 
			"tempus nisi pretium et. Ut eu bibendum sapien. Morbi gravida elit ac augue dictum sagittis. Integer " + 
			"faucibus dolor ac sem auctor sit amet condimentum sapien pharetra. Vestibulum ante ipsum primis " + 
			"in faucibus orci luctus et ultrices posuere cubilia Curae; Vivamus mauris urna, pharetra a tempus ut, " + 
			"bibendum in purus. Donec at eros orci, ut posuere odio. Morbi elementum risus vitae elit semper tempor.";

	public ExpandableTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// Inflate a new view hierarchy from the specified xml resource
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated without a parent. Only the header is attached to this layout directly, while
		// the scroll view and arrow are found through the inflated tree.
		ViewGroup view = (ViewGroup) inflater.inflate(LayoutRes.expandable_text_view, null);

		RelativeLayout header = (RelativeLayout) view.findViewById(IdRes.expandable_header);
		this.addView(header);

		// Built here rather than inflated, with this view passed in, then placed inside the scroll
		// view.
		webView = new ExpandableTextWebView(this, context);
		webView.loadData(loremText, "text/html", "UTF-8");
		// A transparent background lets this layout's own background show through behind the text.
		webView.setBackgroundColor(Color.TRANSPARENT);
		int color = attributeSet.getAttributeIntValue("android", "textColor", -1);
		Log.v("ExpandableTextView", "Text color: " + color);

		scrollView = (ScrollView) view.findViewById(IdRes.scroll_view);

		scrollView.addView(webView);

		arrowView = (ImageView) view.findViewById(IdRes.expand_arrow);
		arrowView.setVisibility(View.INVISIBLE);
		animationDuration = attributeSet.getAttributeIntValue(null, "animationDuration", 2000);

		scrollView.setVerticalScrollBarEnabled(false);

		// Scroll view height
		collapsedHeight = attributeSet.getAttributeIntValue(null, "maxCollapsedHeight", -1);
		if (collapsedHeight == -1) {
			collapsedHeight = 100;
		}
		// Clips the scroll view to the collapsed height at construction, matching the initial
		// COLLAPSED state.
		scrollView.getLayoutParams().height = collapsedHeight;

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("ExpandableTextView", "CLICK!!! ");
				toggle();
			}
		});

	}

	/**
	 * Claims every touch so the web view and scroll view never get them, and taps reach this
	 * layout's click listener instead.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		Log.v("ExpandableTextView", "Intercept Motion received: " + me);
		return true;
	}

	/**
	 * Uses the web view's last measured height as the expanded height. With collapsedHeight 100
	 * and text 400 px tall it animates between 100 and 400. If the text fits in 100 px, or an
	 * animation is running, it does nothing.
	 */
	public final void toggle() {
		if (state != ExpandableTextState.ANIMATING &&
				collapsedHeight < webView.getHeight()) {

			final ExpandableTextAnimation anim = 
					new ExpandableTextAnimation(this, scrollView, collapsedHeight, webView.getHeight(),
					(state == ExpandableTextState.EXPANDED));
			scrollView.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				// Register an animation listener
				public void onAnimationEnd(Animation arg0) {

					// The animation's collapse flag decides the final state and arrow image, which
					// lets a later toggle run again.
					if (anim.isCollapsing()) {
						arrowView.setImageResource(CoreDrawables.arrow_collapsed);
						state = ExpandableTextState.COLLAPSED;
					} else {
						arrowView.setImageResource(CoreDrawables.arrow_expanded);
						state = ExpandableTextState.EXPANDED;
					}

				}

				public void onAnimationRepeat(Animation arg0) {
					// Animation has been repeated
					Log.v("ExpandableView", "Animation is repeating");
				}

				public void onAnimationStart(Animation arg0) {
					// Animation has started
					Log.v("ExpandableTextView", "Animation has Started: " + state);
					// Set when the animation actually starts, so taps arriving before then can
					// still start a second animation.
					state = ExpandableTextState.ANIMATING;

				}
			});
		}
	}
}
