/*
 * Hosts a single SecurityQuestionFragment inside a full-screen scroll view. It answers the
 * ActivityHost queries with itself, no toggle callback and the inherited service connector.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.util.ItsOnServiceConnector;

/**
 * Wrapper activity that shows SecurityQuestionFragment in a scroll view.
 */
public class OOBECreateAccountActivity extends ItsOnActivity implements ActivityHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView layout = new ScrollView(this);
        // The fragment transaction below finds the scroll view through this id, so both must use
        // the same value.
        final int id = 12345678;
        layout.setId(id);
        
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(layout, params);

        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            EditAccountInformationFragment fragment = new EditAccountInformationFragment();
            // Allowing state loss lets the commit go ahead even if the activity state has already
            // been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().add(id, new SecurityQuestionFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final ToggleCallback getToggleCallback() {
        // Callers get no toggle callback from this host.
        return null;
    }

    @Override
    public final ItsOnServiceConnector getPreferences() {
        return serviceManager;
    }
}
