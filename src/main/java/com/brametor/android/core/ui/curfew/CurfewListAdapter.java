/*
 * Builds list rows for a subscriber's curfews. A null item is drawn as a header row, and any other
 * item is drawn as a curfew row. A curfew row shows the name, the formatted days, the restriction
 * icons, an edit button and an enable toggle. The edit button starts CurfewEditActivity with the
 * curfew, the subscriber and an operation chosen by cloneMode. The toggle changes the curfew's
 * enabled flag in place and passes the curfew to the CurfewSelectionListener. It does so only
 * while setEnabled(true) is in effect and DialogHelper.ensureNetworkEnabled succeeds; otherwise
 * the toggle flips back.
 */
package com.brametor.android.core.ui.curfew;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableCurfew.AppRestrictionType;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.DividerArrayAdapter;
import com.brametor.android.core.ui.subscriber.CurfewSelectionListener;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.slf4j.Logger;

/**
 * Adapter that lists a subscriber's curfews with their restrictions and an enable toggle.
 * 
 */
public class CurfewListAdapter extends DividerArrayAdapter<ParcelableCurfew> {

  private static final Logger logger = LoggerFactory.getLogger(CurfewListAdapter.class);

  Context context;

  ParcelableSubscriber subscriber;

  private LayoutInflater inflater;

  /**
   * When true, rows hide the toggle container and the edit button requests OPERATION_CLONE instead
   * of OPERATION_EDIT.
   */
  boolean cloneMode;

  /**
   * Read by the click and toggle listeners when an event fires, so setEnabled also affects rows
   * already on screen without rebinding them.
   */
  boolean enabled = true;

  ItsOnServiceConnector helper;

  CurfewSelectionListener listener;

  public CurfewListAdapter(Context context, ParcelableSubscriber subscriber, ItsOnServiceConnector helper, boolean cloneMode, CurfewSelectionListener listener) {

    // Resource id 0 is passed because getView inflates its own layout for each row type.
    super(context, 0);
    this.context = context;
    this.subscriber = subscriber;
    this.helper = helper;
    this.cloneMode = cloneMode;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.listener = listener;

  }

  /**
   * For disabling of the ListView in certain cases.
   * 
   * @param enable
   */
  public final void setEnabled(boolean enable) {
    enabled = enable;

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final ParcelableCurfew curfew = getItem(position);

    View view = convertView;

    // A null item marks a header row rather than a curfew.
    if (curfew == null) {
      // User header
      if (view == null || view.findViewById(IdRes.curfewHeader) == null) {
        // A recycled view is reused only if it contains the header id, so a recycled curfew row is
        // never shown as a header.
        view = inflater.inflate(LayoutRes.curfewHeader, parent, false);

        TextView textView = (TextView) view.findViewById(IdRes.curfewHeaderText);
        // The header color is applied only on a fresh inflate; a reused header already carries it.
        textView.setTextColor(context.getResources().getColor(ColorRes.header_text));
      }

    } else {
      // A recycled header lacks curfewItem, so it is replaced with a freshly inflated curfew row.
      if (view == null || view.findViewById(IdRes.curfewItem) == null) {
        view = inflater.inflate(LayoutRes.curfewListItem, parent, false);
      }

      TextView nameView = (TextView) view.findViewById(IdRes.curfew_name);
      TextView daysView = (TextView) view.findViewById(IdRes.curfewDays);
      view.findViewById(IdRes.curfewStatus);

      nameView.setText(curfew.getName());

      daysView.setText(DayParser.formatDays(curfew.getDays()));

      View voiceIcon = (View) view.findViewById(IdRes.restrictVoiceIcon);
      View smsIcon = (View) view.findViewById(IdRes.restrictMessagingIcon);
      View internetIcon = (View) view.findViewById(IdRes.restrictInternetIcon);
      View appIcon = (View) view.findViewById(IdRes.restrictAppsIcon);

      // One telephony flag drives both the voice and the SMS icons.
      if (curfew.isRestrictTelephony()) {
        voiceIcon.setVisibility(View.VISIBLE);
        smsIcon.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps each icon's space reserved, so the remaining icons stay
        // in fixed positions.
        voiceIcon.setVisibility(View.INVISIBLE);
        smsIcon.setVisibility(View.INVISIBLE);
      }

      // Set the visibility of the Internet icon and apps icon.
      if (curfew.getAppRestrictionType() == AppRestrictionType.RESTRICT_INTERNET) {
        internetIcon.setVisibility(View.VISIBLE);
      } else {
        internetIcon.setVisibility(View.INVISIBLE);  
      }

      // Set the visibility of the apps icon.
      if (curfew.getAppRestrictionType() == AppRestrictionType.RESTRICT_APP) {
        appIcon.setVisibility(View.VISIBLE);
      } else {
        appIcon.setVisibility(View.INVISIBLE);
      }

      View editButton = (View) view.findViewById(IdRes.curfewEditButton);
      // A new listener is bound on every getView call, so a recycled row always opens the curfew
      // it currently shows.
      editButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // When the list is disabled, taps on the edit button are ignored.
          if (enabled) {
            Intent intent = new Intent(context, CurfewEditActivity.class);
            intent.putExtra("CURFEW", curfew);
            intent.putExtra("SUBSCRIBER", subscriber);

            if (cloneMode) {
              intent.putExtra("OPERATION", "OPERATION_CLONE");
            } else {
              intent.putExtra("OPERATION", "OPERATION_EDIT");
            }

            context.startActivity(intent);
          }
        }
      });

      final ToggleButton toggle = (ToggleButton) view.findViewById(IdRes.curfewToggle);
      if (cloneMode) {
        toggle.setVisibility(View.INVISIBLE);
        
        View v = (View) view.findViewById(IdRes.curfewToggleContainer);
        v.setVisibility(View.GONE);
        
      } else {
        // The listener is installed before setChecked further down, and it replaces any listener
        // from a previous curfew on a recycled view. The initial setChecked therefore never
        // reaches the old curfew.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This guard makes non-user changes no-ops. Binding calls
            // setChecked(curfew.isEnabled()), and a revert sets the toggle back to the curfew's
            // current state. In both cases isChecked equals curfew.isEnabled() and nothing further
            // happens.
            if (isChecked != curfew.isEnabled()) {
              if (!enabled) {
                // Revert the toggle state if the ListView is disabled.
                toggle.setChecked(!isChecked);
              } else if (!DialogHelper.ensureNetworkEnabled(context)) {
                // Revert the toggle state if data isn't enabled.
                toggle.setChecked(!isChecked);
              } else {
                // With no listener, the toggle stays in its new position while the curfew's
                // enabled flag is left unchanged.
                if (listener != null) {
                  if (isChecked) {
                    curfew.setEnabled(true);
                    Toast.makeText(context, "Enabling " + curfew.getName(), Toast.LENGTH_SHORT).show();
                  } else {
                    curfew.setEnabled(false);
                    Toast.makeText(context, "Disabling " + curfew.getName(), Toast.LENGTH_SHORT).show();
                  }
                  // The curfew's enabled flag is updated before this call, so the listener
                  // receives the new state.
                  listener.onCurfewSelected(curfew);
                }
              }
            }
          }
        });

        toggle.setChecked(curfew.isEnabled());

        // Apply the list text color to the text views.
        int[] views = new int[] {IdRes.curfewHeaderText, IdRes.curfew_name, IdRes.curfewDays, IdRes.curfewStatus};
        // Each id is looked up in the row, and an id missing from this layout returns null and is
        // skipped.
        for(int i = 0; i < views.length; ++i){
        	
        	TextView textView = (TextView)view.findViewById(views[i]);
        	if(textView != null){
        		textView.setTextColor(view.getResources().getColor(ColorRes.listText));
        	}
        }
        
        // Runs only for curfew rows outside clone mode.
        applyDivider(position, view, parent);
      }
    }

    return view;
  }



}
