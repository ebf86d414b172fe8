/*
 * Shows the manager's edited lines again on a confirmation screen. onAttach takes the session from
 * the ItsOnActivity and gets the UnlimitedPlanManager. onCreateView inflates the same unlimited
 * plan list layout as the change screen and styles its "or" texts and images. onViewCreated then
 * adds one row per line. The rows are added once, and reloadContent does nothing, so the list
 * stays as it was when the view was built.
 */
package com.brametor.android.core.ui.plans;

import org.slf4j.LoggerFactory;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.unlimited.UnlimitedChange;
import com.brametor.android.core.unlimited.UnlimitedLine;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.ArrayList;

import org.slf4j.Logger;

/**
 * Read-only list of the same edited lines, built with PriceChangeAdapter2 and without a total
 * callback.
 */
public class UnlimitedPlanConfirmFragment extends ItsOnFragment {

    private static final Logger logger = LoggerFactory.getLogger(UnlimitedPlanConfirmFragment.class);
    View planView;
    ItsOnServiceConnector session;
    PriceChangeAdapter2 planAdapter;
    private UnlimitedPlanManager planRepository;
    private PriceChangeFragment priceFragment;

    public UnlimitedPlanConfirmFragment(PriceChangeFragment f) {
        priceFragment = f;
    }

    /**
     * With this constructor priceFragment stays null, and that null is what PriceChangeAdapter2
     * receives.
     */
    public UnlimitedPlanConfirmFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must be an ItsOnActivity, or the cast throws ClassCastException.
        session = ((ItsOnActivity) activity).getPreferences();
        planRepository = UnlimitedPlanManager.getInstance(session);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        planView = inflater.inflate(LayoutRes.unlimitedPlanList, null);

        TextView orView = null;
        int[] orTextResourceList = {IdRes.firstOrText, IdRes.secondOrText};
        for (int resource : orTextResourceList) {
            orView = (TextView) planView.findViewById(resource);
            if (orView != null) {
                int color = planView.getResources().getColor(ColorRes.orText);
                orView.setTextColor(color);
            }
        }

        int[] drawables = {CoreDrawables.firstOrImage, CoreDrawables.secondOrImage};
        int[] imageViews = {IdRes.firstOrImage, IdRes.secondOrImage};

        for (int i = 0; i < drawables.length; i++) {
            // customUi, and context below, are not declared in this class but inherited from
            // ItsOnFragment.
            Drawable d = customUi.getDrawableResource(drawables[i]);
            if (d != null) {
                ImageView imgView = (ImageView) planView
                        .findViewById(imageViews[i]);
                if (imgView != null) {
                    imgView.setImageDrawable(d);
                }
            }
        }


        return planView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout layout = (LinearLayout) planView.findViewById(IdRes.unlimitedPlanContainer);
        ArrayList<UnlimitedLine> changes = new ArrayList<UnlimitedLine>(planRepository.getEditedLines().values());
        planAdapter = new PriceChangeAdapter2(context, changes, session, priceFragment);
        // No removeAllViews is needed first: onCreateView inflates a new planView each time, so
        // these rows go into an empty container and are not doubled.
        for (int i = 0; i < planAdapter.getCount(); i++) {
            View v = planAdapter.getView(i, null, layout);
            layout.addView(v);
        }
    }

    @Override
    public final void reloadContent() {


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
