/*
 * Shows a full-screen translucent popup that leaves the anchor view's band uncovered and places an
 * inflated tip layout just below it. The tip appears only until it is dismissed with its checkbox
 * ticked, a choice stored as a boolean in default SharedPreferences. The constructor builds the
 * popup once and show() positions it after the anchor is laid out. Dismissal comes from the
 * dismiss button, a horizontal swipe read by the gesture detector, or action code 4 in the touch
 * interceptor; only the first two consult the checkbox.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.DrawableIds;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

public final class FirstUseTip implements GestureDetector.OnGestureListener, View.OnTouchListener {
    protected final WindowManager windowManager;
    View anchor;
    PopupWindow popup;
    LinearLayout contentView;
    private int layoutResId;
    private GestureDetector gestureDetector;

    private static String preferenceKey;

    /**
     * Constructor
     * 
     * @param anchor
     *            view
     * @param layoutResId
     *            The layout resource ID
     */
    public FirstUseTip(View anchor, int layoutResId) {
        this.anchor = anchor;
        this.layoutResId = layoutResId;
        preferenceKey = anchor.getContext().getString(StringRes.first_use_tip_prefix);

        popup = new PopupWindow(anchor.getContext());
        popup.setTouchable(true);
        // Every touch on the popup passes through onTouch first, which is how swipes reach the
        // gesture detector.
        popup.setTouchInterceptor(this);

        windowManager = (WindowManager) anchor.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (LinearLayout) inflater.inflate(this.layoutResId, null);

        CheckBox checkBox = (CheckBox) contentView.findViewById(IdRes.tip_checkbox);
        if (checkBox != null) {
            checkBox.setTextColor(anchor.getContext().getResources()
                    .getColor(ColorRes.tip_text));
        }
        // Any exception is swallowed here, including a ClassCastException when the application
        // context is not a CustomUI, so the branded checkbox drawable is optional.
        try {
            if (((CustomUI) anchor.getContext().getApplicationContext())
                    .getBrandName().equals(anchor.getContext().getResources()
                            .getString(StringRes.custom_ui_brand))) {
                checkBox.setButtonDrawable(CoreDrawables.custom_check_box);
            }
        } catch (Exception e) {
            // ignore
        }

        TextView textView = (TextView) contentView.findViewById(IdRes.tip_text);
        if (textView != null) {
            textView.setTextColor(anchor.getContext().getResources()
                    .getColor(ColorRes.tip_text));
        }

        this.gestureDetector = new GestureDetector(this);

        Button dismissButton = (Button) contentView.findViewById(IdRes.tip_dismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissTip();
            }
        });

        popup.setContentView(contentView);

        // Full-screen size lets the background drawable built in show() cover everything except
        // the anchor's band.
        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        popup.setAnimationStyle(DrawableIds.drawableOne);

        // Set the background of the tip
        contentView.setBackgroundColor(anchor.getContext().getResources()
                .getColor(ColorRes.tip_background));
    }

    /**
     * The key is the prefix string plus the entry name of LayoutRes.first_use_tip, not of the
     * layout passed to the constructor, so every tip shares one dismissed flag.
     */
    private static String getPreferenceKey(Context ctx) {
        return ctx.getString(StringRes.first_use_tip_prefix)
                + ctx.getResources().getResourceEntryName(
                        LayoutRes.first_use_tip);
    }

    public static boolean isDismissed(Context ctx) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        // Defaults to false, so a tip shows until something stores true.
        return defaultPrefs.getBoolean(getPreferenceKey(ctx), false);
    }

    public static void setDismissed(Context ctx, boolean dismissed) {
        SharedPreferences.Editor sp = ((SharedPreferences) PreferenceManager
                .getDefaultSharedPreferences(ctx)).edit();
        sp.putBoolean(getPreferenceKey(ctx), dismissed);
        // commit writes synchronously, so the flag is stored before the popup closes.
        sp.commit();
    }

    final void dismissTip() {
        CheckBox cb = (CheckBox) contentView.findViewById(IdRes.tip_checkbox);
        try {
            if (((CustomUI) contentView.getContext().getApplicationContext())
                    .getBrandName().equals(contentView.getContext().getResources()
                            .getString(StringRes.custom_ui_brand))) {
                cb.setButtonDrawable(CoreDrawables.custom_check_box);
            }
        } catch (Exception e) {
            // ignore
        }

        // Only a ticked checkbox makes the dismissal permanent; otherwise the tip just closes and
        // shows again on the next show().
        if (cb.isChecked()) {
            setDismissed(anchor.getContext(), true);
        }
        popup.dismiss();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        // Action code 4 closes the popup without recording anything; every other event goes to the
        // gesture detector, whose result is returned.
        if (4 == event.getAction()) {
            popup.dismiss();
        } else {
            // Pass the event on to the gesture detector
            result = this.gestureDetector.onTouchEvent(event);
        }
        return result;
    }

    public final void show() {
        if (!isDismissed(anchor.getContext())) {
            // Posting defers the work until the anchor has been laid out, so its screen position
            // and height are real rather than zero.
            anchor.post(new Runnable() {
                public void run() {
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);

                    // RoundRectShape treats this RectF as insets of an inner hole: an anchor at
                    // top 300 with height 50 on an 800-pixel display gives top inset 300 and
                    // bottom inset 450, a hole from 300 to 350 with 1-pixel side margins.
                    RectF rectf = new RectF(1.0f, location[1], 1.0f,
                            windowManager.getDefaultDisplay().getHeight()
                                    - (location[1] + anchor.getHeight()));
                    float[] outerRadii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
                    ShapeDrawable arrowBottom = new ShapeDrawable(
                            new RoundRectShape(outerRadii, rectf, null));
                    // Alpha 200 of 255 with a SRC white filter makes the overlay mostly opaque
                    // white, with only the hole showing the anchor.
                    arrowBottom.setAlpha(200);
                    arrowBottom.setColorFilter(Color.WHITE,
                            PorterDuff.Mode.SRC);

                    popup.setBackgroundDrawable(arrowBottom);

                    // Tip content starts 10 pixels below the anchor's bottom edge, 360 in the
                    // example above.
                    contentView.setPadding(0, location[1] + anchor.getHeight()
                            + 10, 0, 0);
                    // Shown at offset 0,0 so the screen-coordinate insets above line up with the
                    // popup.
                    popup.showAtLocation(anchor, 0, 0, 0);
                }
            });
        }
    }

    @Override
    public final boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent arg0) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        boolean result = false;
        // A horizontal scroll step over 10 pixels either way, such as distanceX -12, dismisses
        // through dismissTip so the checkbox is honoured; vertical scrolling is ignored.
        if (Math.abs(distanceX) > 10.0f) {
            // Horizontal scroll beyond the threshold dismisses the tip
            dismissTip();
            result = true;
        }
        return result;
    }

    @Override
    public final void onShowPress(MotionEvent arg0) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }
}
