/*
 * Fragment that shows the edited unlimited lines from UnlimitedPlanManager as rows built by
 * PriceChangeAdapter. onAttach collects the session, the CustomUI application and the manager.
 * onCreateView inflates the list layout, styles the "or" texts and images, and reports to the
 * TotalChangeListener whether the manager has any changes. onViewCreated finds the container and
 * builds the adapter, and onResume rebuilds every row. populateRows therefore has an effect only
 * after onViewCreated, because it needs both the container and the adapter.
 */
package com.brametor.android.core.ui.plans;

import org.slf4j.LoggerFactory;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FixedFragment;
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
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.unlimited.UnlimitedChange;
import com.brametor.android.core.unlimited.UnlimitedLine;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.ArrayList;

import org.slf4j.Logger;

public class UnlimitedPlanChangeFragment extends FixedFragment {

    private static final Logger logger = LoggerFactory.getLogger(UnlimitedPlanChangeFragment.class);
    Context context;
    CustomUI customUi;
    int pendingCount = 0;
    View planView;
    ItsOnServiceConnector session;
    private PriceChangeAdapter planAdapter;
    private LinearLayout planContainer;
    private PriceChangeFragment priceFragment;
    private UnlimitedPlanManager planRepository;
    private TotalChangeListener planCallback;

    /**
     * The price fragment and the callback are passed to the adapter built in onViewCreated. The
     * callback is also told the initial total state in onCreateView.
     */
    public UnlimitedPlanChangeFragment(PriceChangeFragment f, TotalChangeListener callback) {
        priceFragment = f;
        planCallback = callback;
    }

    /**
     * Clears the container and inflates a new row for each item, with null as convertView so no
     * old row is reused. Calling it again replaces the rows instead of appending.
     */
    public final void populateRows() {
        if (planContainer != null) {
            planContainer.removeAllViews();
            for (int i = 0; i < planAdapter.getCount(); i++) {
                View v = planAdapter.getView(i, null, planContainer);
                planContainer.addView(v);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getBaseContext();
        // The activity must be an ItsOnActivity or this cast throws ClassCastException, and the
        // application context must likewise be a CustomUI.
        session = ((ItsOnActivity) activity).getPreferences();
        customUi = (CustomUI) context.getApplicationContext();
        planRepository = UnlimitedPlanManager.getInstance(session);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against any container.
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

        // drawables[i] goes into imageViews[i], so the two arrays must keep the same length and
        // order. When CustomUI returns null, the layout's own image stays.
        for (int i = 0; i < drawables.length; i++) {
            Drawable d = customUi.getDrawableResource(drawables[i]);
            if (d != null) {
                ImageView imgView = (ImageView) planView
                        .findViewById(imageViews[i]);
                if (imgView != null) {
                    imgView.setImageDrawable(d);
                }
            }
        }

        // Runs each time the view is built. The listener gets onTotalPositive when countChanges is
        // above zero and onTotalEmpty otherwise.
        boolean hasChanges = planRepository.countChanges() > 0;
        if (hasChanges) {
            planCallback.onTotalPositive();
        } else {
            planCallback.onTotalEmpty();
        }

        return planView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        planContainer = (LinearLayout) planView.findViewById(IdRes.unlimitedPlanContainer);
        // Row order follows the iteration order of the edited map's values.
        ArrayList<UnlimitedLine> changes = new ArrayList<UnlimitedLine>(planRepository.getEditedLines().values());
        // The adapter gets a copy of the values taken at view creation. Lines added to the manager
        // later appear only after the view is built again.
        planAdapter = new PriceChangeAdapter(context, changes, session, priceFragment, planCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebuilt from the adapter on every resume.
        populateRows();
    }
}
