/*
 * Shows a list of featured catalog offers that the user can tick on and off. loadOffers must run
 * first: it fills the list from the service connector and shares the selectedItems array with the
 * adapter. Each click toggles a position in that array. After every change the listener learns
 * whether at least one offer is selected, and getSelectedOffers returns the ticked offers in list
 * order.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.SelectableCatalogAdapter;
import com.brametor.android.core.ui.SelectionListener;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("boxing")
public class SelectPlansView extends FrameLayout {

    private ListView listView;
    private ValidityListener selectionListener;
    /**
     * Maps list position to selected; positions never set read as false. Shared with the adapter,
     * so both see the same selection.
     */
    SparseBooleanArray selectedItems = new SparseBooleanArray();
    SelectableCatalogAdapter adapter;

    public SelectPlansView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectPlansView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * May be set before or after loadOffers; with no listener, notifySelectionChanged does
     * nothing.
     */
    public final void setSelectionListener(ValidityListener listener) {
        selectionListener = listener;
    }

    /**
     * Walks the adapter positions in order, e.g. with 3 offers and only positions 0 and 2 set true
     * it returns offers 0 and 2; needs loadOffers to have built the adapter.
     */
    public final List<ParcelableOffer> getSelectedOffers() {
        List<ParcelableOffer> offers = new ArrayList<ParcelableOffer>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ParcelableOffer offer = adapter.getItem(i);
            if (selectedItems.get(i))
                offers.add(offer);
        }
        return offers;
    }

    public final void loadOffers(ItsOnServiceConnector svcConnector) {
        ListView listView = (ListView) findViewById(IdRes.plans_list);
        listView.setEmptyView(findViewById(IdRes.plans_empty));
        // Cleared because its positions must refer to the new adapter built below.
        selectedItems.clear();
        adapter = new SelectableCatalogAdapter(super.getContext(), svcConnector, selectedItems,
                new SelectionListener() {
                    @Override
                    public void onChanged() {
                        notifySelectionChanged();
                    }
                });
        for (ParcelableOffer offer : svcConnector.getCatalogFeaturedOffers())
            adapter.add(offer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Toggles this position, redraws the rows to show it, then reports validity.
                selectedItems.put(pos, !selectedItems.get(pos));
                adapter.notifyDataSetChanged();
                notifySelectionChanged();
            }
        });
        // Reports the state right after loading.
        notifySelectionChanged();
    }

    @SuppressWarnings("boxing")
    final void notifySelectionChanged() {
        if (selectionListener != null) {
            boolean isSelected = false;
            // ORs every position, so the listener gets true as soon as one offer is selected and
            // false when none is or the list is empty.
            for (int i = 0; i < adapter.getCount(); i++)
                isSelected |= selectedItems.get(i);
            selectionListener.onValidityChanged(isSelected);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.select_plans_view,
                this, true);
        listView = (ListView) findViewById(IdRes.plans_list);
        listView.setBackgroundDrawable(context.getResources().getDrawable(
                CoreDrawables.plans_list_background));
    }

    @Override
    public int getId() {
        // Always reports this fixed id, whatever setId was given.
        return IdRes.select_plans_view;
    }

}
