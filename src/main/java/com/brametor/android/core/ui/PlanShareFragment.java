/*
 * Shows a plan's allowances either as a share table or as a radio list of subscribers, and turns
 * the user's choice into a request through PlanShareCallbacks. onAttach requires the host activity
 * to implement that interface. rebuildView pulls the allowances and title tag from it, drops
 * allowances whose subscriber is not in the stored subscriber list, and fills the container for
 * the current mode. submit sends either the allowances with a positive percentage or the checked
 * subscriber tag back through the callbacks. validate runs the same checks and returns the outcome
 * instead of sending anything.
 */
package com.brametor.android.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.UiHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlanShareFragment extends Fragment {

  static final Logger LOG = LoggerFactory.getLogger(PlanShareFragment.class);
  
  private ItsOnActivity activity;

  /** Reference back to the activity to notify about events */
  PlanShareCallbacks callbacks;

  /** List of allowances to display */
  List<ParcelablePlanAllowance> allowances = new ArrayList<ParcelablePlanAllowance>();
  
  /** Radio table used to pick the subscriber in assign mode */
  private RadioTableLayout assignView;

  /** List of subscribers on this account */
  private List<ParcelableSubscriber> subscribers;

  /** Title */
  private TextView titleView;

  /** Container which can be cleared/updated */
  private LinearLayout container;

  /** Mode to determine whether allowance mode is share, assign or no share */
  private ShareMode mode = ShareMode.SHARE;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Verify that the host activity implements the callback interface
    try {
      // A host that does not implement the interface fails here, at attach time, rather than later
      // at the first callback.
      this.callbacks = (PlanShareCallbacks)activity;
    } catch (ClassCastException e) {
      // The activity doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString()
          + " must implement OnArticleSelectedListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.activity = (ItsOnActivity)getActivity();
    
    // The subscriber list is read once, at creation. Later refresh or setMode calls filter against
    // this same list.
    this.subscribers = activity.getPreferences().getSubscribers();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutRes.plan_share_fragment, container, false);

    titleView = (TextView)view.findViewById(IdRes.plan_share_title);
    this.container = (LinearLayout)view.findViewById(IdRes.plan_share_container);
    
    rebuildView();

    view.findViewById(IdRes.plan_share_title).setBackgroundDrawable(
        getResources().getDrawable(CoreDrawables.title_background));

    return view;
  }

  private void rebuildView() {
    // setMode calls this method, and it uses titleView and container, so setMode needs
    // onCreateView to have run first.
    allowances = callbacks.getAllowances();
    
    // Filtering runs only when both lists are non-empty. For example, with 3 allowances and 2 of
    // their identities among the subscribers, 1 allowance is removed. Removal acts on the list
    // object that the callbacks returned.
    if (allowances != null && allowances.size() > 0
        && subscribers != null && subscribers.size() > 0) {
      for(Iterator<ParcelablePlanAllowance> it = allowances.iterator(); it.hasNext(); ) {
        String allowanceIdentity = it.next().getSubscriberIdentity();
        if(! UiHelper.containsIdentity(subscribers, allowanceIdentity)) {
          it.remove(); // allows for removal of the iterator element
        }
      }
    }

    switch(mode) {

    // With sharing off, no table is shown at all.
    case NO_SHARE:
      titleView.setVisibility(View.GONE);
      this.container.removeAllViews();
      break;
    case SHARE:
    case SHARE_SIMPLE_ONLY:
      AllowanceAdapter adapter = new AllowanceAdapter(this, activity, allowances);
      AdapterTableLayout shareView = new AdapterTableLayout(this, activity);
      shareView.setAdapter(adapter);
      // Both share modes use the same table, and the adapter receives the mode to tell them apart.
      adapter.setShareMode(mode);

      titleView.setText(getString(StringRes.plan_share_header, 
          callbacks.getSelectedTag()));
      this.container.removeAllViews();
      this.container.addView(shareView);
      
      break;
    case ASSIGN:
      PlanSubscriberAdapter subscriberAdapter = new PlanSubscriberAdapter(this, activity, allowances);
      // The radio table is kept in a field because submit and validate read the checked tag from
      // it.
      assignView = new RadioTableLayout(this, activity);
      assignView.setAdapter(subscriberAdapter);

      titleView.setText(getString(StringRes.plan_assign_header, 
          callbacks.getSelectedTag()));
      this.container.removeAllViews();
      this.container.addView(assignView);

      break;

    }
  }

  public final void submit(PlanShareCallbacks callbacks) {
    switch(mode) {

    case NO_SHARE:
      // With sharing off, a null allowance list is sent.
      callbacks.setAllowances((List<ParcelablePlanAllowance>)null);
      break;
    case SHARE:
    case SHARE_SIMPLE_ONLY:
      callbacks.getSelectedTag();

      List<ParcelablePlanAllowance> subscribersToShare = new ArrayList<ParcelablePlanAllowance>();
      boolean atLeastOneSubscriberShared = false;
      // Only allowances with a percentage above zero are sent. For percentages 0, 40 and 60, two
      // entries go out. If all are 0, a toast is shown and no request is made.
      for (ParcelablePlanAllowance allowance : allowances) {
    	  if(allowance.getAllowancePercentage() > 0) {
    		  subscribersToShare.add(allowance);
    		  atLeastOneSubscriberShared = true;
    	  }
      }
      
      if(atLeastOneSubscriberShared) {
    	  callbacks.setAllowances(subscribersToShare);
      } else {
    	  Toast.makeText(activity, StringRes.plan_share_no_selection, Toast.LENGTH_LONG).show();      	
      }
      
      break;
    case ASSIGN:
      // assignView is only assigned when rebuildView runs in ASSIGN mode, so this branch depends
      // on that rebuild having happened.
      String tag = assignView.getCheckedTag();
      // A null tag means no radio row is checked.
      if(tag == null) {
        Toast.makeText(activity, StringRes.plan_share_no_selection, Toast.LENGTH_LONG).show();
      } else {
        callbacks.setSelectedTag(tag);
      }
      
      break;
    }
  }

  /**
   * @return true if the current selection can be submitted
   */
  public final boolean validate(PlanShareCallbacks callbacks) {
    // Mirrors submit and shows the same toasts, but returns true where submit would call the
    // callbacks.
    boolean valid = false;

    switch(mode) {

    case NO_SHARE:
      valid = true;
      break;
    case SHARE:
    case SHARE_SIMPLE_ONLY:
      callbacks.getSelectedTag();

      List<ParcelablePlanAllowance> subscribersToShare = new ArrayList<ParcelablePlanAllowance>();
      boolean atLeastOneSubscriberShared = false;
      for (ParcelablePlanAllowance allowance : allowances) {
        if(allowance.getAllowancePercentage() > 0) {
          subscribersToShare.add(allowance);
          atLeastOneSubscriberShared = true;
        }
      }
      
      if(atLeastOneSubscriberShared) {
        valid = true;
      } else {
        Toast.makeText(activity, StringRes.plan_share_no_selection, Toast.LENGTH_LONG).show();      	
      }
      
      break;
    case ASSIGN:
      String tag = assignView.getCheckedTag();
      if(tag == null) {
        Toast.makeText(activity, StringRes.plan_share_no_selection, Toast.LENGTH_LONG).show();
      } else {
        valid = true;
      }
      
      break;
    }
    
    return valid;
  }
  
  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }
  
  /**
   * Changing the mode rebuilds the whole container, so a new adapter and table replace the old
   * ones.
   */
  public final void setMode(ShareMode mode) {
    this.mode = mode;
    rebuildView();
  }
  
  /**
   * Re-reads the allowances from the callbacks and rebuilds the view for the current mode; the
   * subscriber list is not reloaded.
   */
  public final void refresh() {
    setMode(this.mode);
  }
}
