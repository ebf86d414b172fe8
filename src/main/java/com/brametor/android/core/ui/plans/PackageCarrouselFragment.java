package com.brametor.android.core.ui.plans;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FixedFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.util.FlatCarrousel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that displays a list of plan package options on a horizontal
 * scroller attached to the parent activity or fragment.
 * 
 * The fragment assumes the parent implements the PlanListHost interface
 */
public class PackageCarrouselFragment extends FixedFragment {

    /** The logger for this class. */
    private static final Logger LOG = LoggerFactory.getLogger(PackageCarrouselFragment.class);
    
    /** The main view of our fragment */
    View rootView;
    
    /** Carrousel flipper currently displayed on the screen */
    FlatCarrousel carrousel;
    
    /** The parent that handles our requests */
    PlanListHost host;
    
    /** The current position/index we are on in the carrousel */
    int selectedIndex = 0;
    
    /** The next button on the screen */
    View nextButton;
    
    AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // do nothing
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity is tried first, then the parent fragment.
            host = (PlanListHost)activity;
        } 
        
        /** If that fails, we assume the parent fragment implements the interface */
        catch (ClassCastException e1) {
            try {
                // With no parent fragment, casting null succeeds and host stays null. Only a
                // parent of the wrong type reaches the catch below.
                host = (PlanListHost)this.getParentFragment();
            }
            catch (ClassCastException e2) {
                throw new ClassCastException(activity.toString()
                        + " must implement" + PlanListHost.class.getName());
                
            }
        }
    }
    
    /**
     * Creates the fragment with the list of plans loaded
     * from the server. 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {             
    	/** Load the new view and initialize it */
        rootView = inflater.inflate(LayoutRes.package_carrousel, null);
        
        final View leftArrow = rootView.findViewById(IdRes.carrousel_left_arrow);
        final View rightArrow = rootView.findViewById(IdRes.carrousel_right_arrow);
        
        carrousel = (FlatCarrousel)rootView.findViewById(IdRes.carrousel);     
        carrousel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // The adapter is null until populateCarrousel sets one, and selections are ignored
                // until then.
                Adapter a = adapter.getAdapter();
                
                if (null != a) {
                    ParcelableBasePlanPackage bp = (ParcelableBasePlanPackage)
                            a.getItem(position);
                    
                    // Stored so the next onCreateView can restore this position.
                    selectedIndex = position;
                    host.setPlanPackage2(bp);
                    
                    // Turn off the left > or right arrows at the edges
                    if (position == 0) {
                    	// The first item hides the left arrow and the last hides the right; items
                    	// in between show both.
                    	leftArrow.setVisibility(View.INVISIBLE);
                    	rightArrow.setVisibility(View.VISIBLE);
                    }
                    else if (position == (a.getCount()-1)) {
                    	leftArrow.setVisibility(View.VISIBLE);
                    	rightArrow.setVisibility(View.INVISIBLE);                    	
                    } else {
                    	leftArrow.setVisibility(View.VISIBLE);
                    	rightArrow.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        /** Restore the last selection */
        if (selectedIndex != 0) {
            // Zero is the carrousel's default, so only other positions need restoring.
            carrousel.setSelection(selectedIndex);
        }
        
        nextButton = rootView.findViewById(IdRes.carrousel_next);
        
        nextButton.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View v) {
                // The next button hands off to the host's refresh instead of moving the carrousel.
                host.refresh();
            }
        });
        
        return rootView;
    }
    
    /**
     * Loads up the carrousel with the packages from the parent and
     * finds the one currently selected.
     */
    public final void populateCarrousel() {
        if (null != host) {
            ParcelableBasePlanPackage selected = host.getSelectedPlanPackage();
            List<ParcelableBasePlanPackage> packages = host.getPlanPackages();
            
            // A new adapter is built on every call, so each resume fully reloads the carrousel
            // from the host.
            PlanPackageAdapter adapter = new PlanPackageAdapter(
                    host.getContext(), host.getSession());
            
            /** Load up the list of packages */
            if (null != packages) {
                for (ParcelableBasePlanPackage p : packages) {
                    adapter.add(p);
                }
                
                // Sorted before the search below, so index i refers to the price-sorted order.
                adapter.sortByPrice();
                
                carrousel.setAdapter(adapter);
                
                for (int i=0; i < adapter.getCount(); i++) {
                    if (ParcelableBasePlanPackage.isPackagesEqual(adapter.getItem(i), selected)) {
                        // The selection is posted to the view's queue so it runs after the new
                        // adapter is applied. Only the first matching package is selected.
                        carrousel.post(new CarouselSelectionTask(carrousel, i));
                        return;
                    }
                }
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the carrousel reflects the host's current packages and
        // selection.
        populateCarrousel();
    }
}
