package com.brametor.android.core.ui.plans;

import android.os.Bundle;
import android.support.v4.app.FixedFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.core.LayoutRes;

/**
 * Fragment shown while data is loading.
 */
public class LoadingDataFragment extends FixedFragment {

    /** The main view of our fragment */
    View rootView;

    /**
     * Inflates the loading layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {             
    	/** Load the new view and initialize it */
        rootView = inflater.inflate(LayoutRes.loading_data, null);
     
        // The layout is inflated with a null parent, so the root's XML layout parameters are not
        // resolved against the container.
        return rootView;
    }    
}
