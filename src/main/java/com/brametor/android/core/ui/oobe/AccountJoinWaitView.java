/*
 * Builds the waiting screen shown while an account join is pending, according to
 * ItsOnActivity.appType. The control app gets a layout with a styled action bar and its own
 * message text; other apps get the plain layout with the default message. After inflation, the
 * title, message and description text views are recolored with the shared onboarding text color,
 * as is the header in the control layout.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.ActionBarHelper;
import com.brametor.android.core.util.AppType;
import com.markupartist.android.widget.ActionBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Waiting screen shown during an account join.
 */
public class AccountJoinWaitView extends FrameLayout {
    private static final Logger logger = LoggerFactory.getLogger(AccountJoinWaitView.class);
    /**
     * Assigned only by the attrs constructor; setupViews works from its own parameter instead.
     */
    private Context context;

    public AccountJoinWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews(context);
    }

    public AccountJoinWaitView(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // if app type is control app
        if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP) {
            inflater.inflate(LayoutRes.account_join_wait_control, this, true);
            ActionBar actionBar = (ActionBar) findViewById(IdRes.action_bar);
            ActionBarHelper.applyStyle(actionBar, getContext());
            actionBar.setTitle(StringRes.action_bar_title);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setBackgroundResource(CoreDrawables.action_bar_background);
            ((TextView) findViewById(IdRes.join_wait_message)).setText(StringRes.join_wait_text_control);
        } else {
            inflater.inflate(LayoutRes.account_join_wait, this, true);
            ((TextView) findViewById(IdRes.join_wait_message)).setText(StringRes.join_wait_text);
        }

        // The control layout adds the header id; an id absent from the inflated layout yields null
        // and is skipped.
        int[] resources = null;
        if(ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP) {
            resources = new int[]{IdRes.join_wait_message,
                    IdRes.join_wait_title,
                    IdRes.join_wait_description};
        } else {
            resources = new int[]{IdRes.join_wait_header,
                    IdRes.join_wait_message,
                    IdRes.join_wait_title,
                    IdRes.join_wait_description};
        }
        for (int i = 0; i < resources.length; i++) {
            TextView view = (TextView) findViewById(resources[i]);
            if (view != null) {
                view.setTextColor(getResources().getColor(ColorRes.oobe_text));
            }
        }
    }

    /**
     * Returns a fixed id whatever id was set from XML or with setId.
     */
    @Override
    public int getId() {
        return IdRes.account_join_wait_view;
    }
}
