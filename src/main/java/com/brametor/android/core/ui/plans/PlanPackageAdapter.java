/*
 * ArrayAdapter that shows plan packages as list rows. A row is inflated only when no convertView
 * is given. PlanItemBinder then fills it, using the currency read from the session at
 * construction. Packages in use get a current-plan label, and every row gets fixed voice,
 * messaging and internet icons. sortByPrice puts the items in ascending numeric price.
 */
package com.brametor.android.core.ui.plans;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.Comparator;

import org.slf4j.Logger;

public class PlanPackageAdapter extends ArrayAdapter<ParcelableBasePlanPackage> {

    private static final Logger logger =
            LoggerFactory.getLogger(PlanPackageAdapter.class);

    private Context context;
    private LayoutInflater inflater;
    private ItsOnServiceConnector session;
    String currency;

    public PlanPackageAdapter(Context context,
                              ItsOnServiceConnector session) {
        // The layout id is 0 because getView is overridden and inflates its own layout, so the
        // base adapter never uses it.
        super(context, 0);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.session = session;
        // The currency is read only once, so rows keep this value until a new adapter is made,
        // even if the session's currency code changes.
        this.currency = this.session.getCurrencyCode();
    }

    private Comparator<ParcelableBasePlanPackage> priceComparator =
            new Comparator<ParcelableBasePlanPackage>() {
                @Override
                public int compare(ParcelableBasePlanPackage p1,
                                   ParcelableBasePlanPackage p2) {
                    return p1.getPriceNumeric().compareTo(p2.getPriceNumeric());
                }
            };

    public final void sortByPrice() {
        // ArrayAdapter.sort sorts the backing list in place with Collections.sort, which is
        // stable, so packages with equal prices keep their order.
        sort(priceComparator);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ParcelableBasePlanPackage planPackage = getItem(position);
        View v = convertView;
        final TextView view;
        if (v == null) {
            v = inflater.inflate(LayoutRes.planPackageItem, parent, false);
        }
        PlanItemBinder.bindPlanPackage(planPackage, v, context, session, currency);
        view = (TextView) v.findViewById(IdRes.packageName);
        // The binder has just written the package name. An in-use package then has it replaced by
        // the current-plan string. A reused row for a package not in use gets its name back from
        // the binder.
        if (planPackage.isInUse()) {
            view.setText(StringRes.currentPlan);
        }

        // The icons are set on every bind. The binder has already set their visibility, so an icon
        // set on a hidden view stays hidden.
        ImageView img = (ImageView) v.findViewById(IdRes.voice_icon);
        img.setImageDrawable(context.getResources().getDrawable(CoreDrawables.voice_icon));

        img = (ImageView) v.findViewById(IdRes.messaging_icon);
        img.setImageDrawable(context.getResources().getDrawable(CoreDrawables.messaging_icon));

        img = (ImageView) v.findViewById(IdRes.internet_icon);
        img.setImageDrawable(context.getResources().getDrawable(CoreDrawables.internetIcon));

        return v;
    }
}
