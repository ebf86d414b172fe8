// Stand-in for the android-actionbar widget (com.markupartist.android.widget.ActionBar), which is
// not served: a bar with a home action, a title, a progress indicator and a row of actions. It
// builds its child views in code, so it needs no layout of its own; the title view carries the
// app's id action_bar_title, which screens look up to restyle it.
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.core.R;

public class ActionBar extends LinearLayout implements View.OnClickListener {

    private final ImageButton homeButton;
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final LinearLayout actionsView;
    private Action homeAction;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        homeButton = new ImageButton(context);
        homeButton.setBackgroundDrawable(null);
        homeButton.setOnClickListener(this);
        homeButton.setVisibility(View.GONE);
        addView(homeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setId(R.id.action_bar_title);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        titleView.setPadding(padding, 0, padding, 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        progressBar = new ProgressBar(context, null, 0, android.R.style.Widget_Holo_ProgressBar_Small);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        actionsView = new LinearLayout(context);
        actionsView.setOrientation(HORIZONTAL);
        addView(actionsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resid) {
        titleView.setText(resid);
    }

    /** visibility is one of View.VISIBLE, View.INVISIBLE or View.GONE. */
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setHomeAction(Action action) {
        homeAction = action;
        homeButton.setImageResource(action.getDrawable());
        homeButton.setVisibility(View.VISIBLE);
    }

    /** Shows or hides the home action, the way back up from this screen. */
    public void setDisplayHomeAsUpEnabled(boolean show) {
        // Here this shows or hides the home button itself, and shows it only once a home action is
        // set; in the library it toggles a separate back indicator beside the home button.
        homeButton.setVisibility(show && homeAction != null ? View.VISIBLE : View.GONE);
    }

    /** Adds the action at the end of the row and returns its view. */
    public View addAction(Action action) {
        ImageButton button = new ImageButton(getContext());
        button.setBackgroundDrawable(null);
        button.setImageResource(action.getDrawable());
        button.setTag(action);
        button.setOnClickListener(this);
        actionsView.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    @Override
    public void onClick(View view) {
        if (view == homeButton) {
            if (homeAction != null) {
                homeAction.performAction(view);
            }
        } else if (view.getTag() instanceof Action) {
            ((Action) view.getTag()).performAction(view);
        }
    }

    /** An entry of the bar: its icon and what a tap does. */
    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    public static abstract class AbstractAction implements Action {
        private final int drawable;

        public AbstractAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }

    /** Starts an activity with the given intent. */
    public static class IntentAction extends AbstractAction {
        private final Context context;
        private final Intent intent;

        public IntentAction(Context context, Intent intent, int drawable) {
            super(drawable);
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void performAction(View view) {
            // An intent that no activity handles throws ActivityNotFoundException from here; the
            // library's IntentAction catches it and shows a toast.
            context.startActivity(intent);
        }
    }
}
