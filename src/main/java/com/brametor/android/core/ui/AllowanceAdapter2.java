/*
 * Binds each subscriber allowance to a table row in one of three modes. In the control app, plans
 * that are not SHAREABLE get a subscriber picker. Otherwise ASSIGNABLE plans get an assign dialog
 * over the owner's subscribers, and the rest get an on/off toggle with a percentage picker.
 * Choices are written back into the allowance item. Assignments are recorded as PlanShareEntry
 * objects in the owner's planAllocations, from which PlanShareList.syncAll can send them to the
 * service manager. The rows read shared owner state: serviceManager, subscribers, nickNames,
 * subscriber and planAllocations.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.subscriptions.ParcelableSubscriberAllowance;
import com.brametor.android.core.R;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ChoiceHolder;
import com.brametor.android.core.util.UiHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter listing the subscriber allowances of the plan share screen.
 */
final class AllowanceAdapter2 extends ArrayAdapter<ParcelableSubscriberAllowance> {
  private LayoutInflater inflater;

  /**
   * Supplies the service manager, subscriber lists, nick names and the pending planAllocations
   * that every row reads and writes.
   */
  final SubscriberPlanShareActivity owner;

  /**
   * Used as the context for every picker and confirmation dialog opened from a row.
   */
  Context context;

  /**
   * Object constructor.
   * @param  activity  A SubscriberPlanShareActivity reference
   * @param  context1  The parent context
   * @param  plans1    Subscriber allowance list
   */
  public AllowanceAdapter2(final SubscriberPlanShareActivity activity, 
                           final Context context1,
                           final List plans1) {
    super(context1, R.layout.allowance_selector, R.id.allowance_list_name, plans1);
    owner = activity;
    inflater = LayoutInflater.from(context1);
    context = context1;
  }

  /** {@inheritDoc} */
  public View getView(final int position, final View convertView,
      final ViewGroup parent) {
    final ParcelableSubscriberAllowance item =
      (ParcelableSubscriberAllowance)getItem(position);

    // This is evaluated once per bind. The listeners below capture it, so the confirmation check
    // and its "No" use the state the row had when it was last bound.
    final boolean checked = item.getSubscriberAllowancePercent() > 0;
    
    View row;
    // A recycled row is reused only if it still holds the toggle, usage and assign views. The
    // assignable and toggle branches below detach some of these from their TableRow, so such a row
    // is inflated again instead.
    if ((convertView == null)
        || (convertView.findViewById(R.id.allowance_list_toggle) == null)
        || (convertView.findViewById(R.id.allowance_list_usage) == null)
        || (convertView.findViewById(R.id.allowance_list_assign) == null)) {
      row = inflater.inflate(R.layout.allowance_selector, null);
    } else {
      row = convertView;
    }

    final ImageView icon = (ImageView)row.findViewById(R.id.allowance_list_icon);
    if (icon != null) {
      byte[] imgData = null;
      Bitmap bitmap = null;
      
      // Looks the icon up by the plan's icon hash. Without a service manager, with no image data,
      // or with bytes that fail to decode, the launcher icon is shown instead.
      if (owner.serviceManager != null) {
        imgData = owner.serviceManager.getImage(item.getPlanIconHash());  
      }
      
      if (imgData != null) {
        bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
      }
      
      if (bitmap != null) {
        icon.setImageBitmap(bitmap);
      } else {
        icon.setImageResource(R.drawable.ic_launcher);
      }
    }
    
    final TextView planName =
      (TextView)row.findViewById(R.id.allowance_list_name);
    planName.setText(item.getPlanName());
    planName.setTag(item);
    planName.setTextSize(15);

    final ParcelablePlanInformationRecord plan = item.getPlan();
    
    boolean assignable = false;
    // This flag is read only by the second branch. The control-app test comes first, so in the
    // control app an ASSIGNABLE plan (which is not SHAREABLE) takes the first branch.
    if (item.getPlan().getAllowanceType() == 
        ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.ASSIGNABLE) {
      assignable = true;
    }
    
    final TextView assignedTextView = (TextView)row.findViewById(R.id.allowance_list_assign);
    final TextView usageText        = (TextView)row.findViewById(R.id.allowance_list_usage);
    final ToggleButton toggle   = (ToggleButton)row.findViewById(R.id.allowance_list_toggle);
    
    // Control-app mode: the usage text becomes a subscriber picker and the toggle is hidden.
    if ((ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
        && (item.getPlan().getAllowanceType() != 
        ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.SHAREABLE)) {
      usageText.setVisibility(View.VISIBLE);
      toggle.setVisibility(View.GONE);
      
      final List subscriberList = owner.serviceManager.getSubscribers();
      // The full-allowance subscriber is the default. An assign id on the item replaces it even
      // when that lookup returns null, in which case "no subscriber" is shown.
      ParcelableSubscriber temp = SubscriberPlanShareActivity.findFullAllowanceSubscriber(owner, item.getPlan(), subscriberList);
      if (item.getAssignSubcriberId() != null) {
        temp = SubscriberPlanShareActivity.findSubscriberByIdentity(owner, subscriberList, item.getAssignSubcriberId());
      }
      
      if (temp != null) {
        usageText.setText(temp.getNickName());
        // With a single subscriber there is nothing to choose, so the picker is disabled and its
        // button styling and drawables are removed.
        usageText.setEnabled(subscriberList.size() > 1);
        if (subscriberList.size() == 1) {
          usageText.setBackgroundResource(R.drawable.button_plain_background);
          usageText.setCompoundDrawables(null, null, null, null);
        }
        usageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      } else {
        usageText.setText(R.string.no_subscriber);
        usageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
      }
      
      // Fixes the picker at a third of the display width, e.g. 360 px on a 1080 px wide display.
      usageText.setWidth(owner.getWindowManager().getDefaultDisplay().getWidth() / 3);
      
      // Nick names are collected in list order, so dialog choice k maps straight back to
      // subscriberList.get(k).
      final CharSequence [] arr = new CharSequence[subscriberList.size()];
      int k = 0;
      final Iterator itr = subscriberList.iterator();
      while (itr.hasNext()) {
        arr[k++] = ((ParcelableSubscriber)itr.next()).getNickName();
      }
      
      usageText.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
           UiHelper.showListDialog(context, new ChoiceHolder() {
            @Override
            public void onChoiceSelected(final int k) {
              usageText.setText(arr[k]);
              // A chosen subscriber gets the full 100 percent and becomes the item's assignee. The
              // pending entry is keyed by the plan's subscription id, so picking again for the
              // same plan replaces the entry rather than adding one.
              item.setSubscriberAllowancePercent(100);
              item.setAssignSubcriberId(((ParcelableSubscriber)subscriberList.get(k)).getIdentity());
              usageText.invalidate();  
              final PlanShareEntry planShareEntry =
                new PlanShareEntry(owner,
                                   item.getPlan().getServicePlanSubscriptionId(), 
                                   ((ParcelableSubscriber)subscriberList.get(k)).getIdentity());
              owner.planAllocations.addOrReplace(planShareEntry);
            }       
          }, R.string.select_subscriber, arr);
          
        }
      });
      
    } else if (assignable) {
      // The index last chosen in the assign dialog, kept as the view's tag, or -1 if none. It is
      // used when no pending or assigned identity matches a subscriber.
      final int ancient =
        assignedTextView.getTag() != null ?
        ((Integer)assignedTextView.getTag()).intValue() : -1;

      // A pending identity takes precedence over the currently assigned one when the subscriber to
      // show is looked up below.
      final String ownerIdentity = SubscriberPlanShareActivity.getPendingSubscriberId(owner, plan);

      final TableRow toggleRow  = (TableRow)(toggle.getParent());
      final TableRow parentRow  = (TableRow)(usageText.getParent());
      
      // The toggle and usage views are detached so the assign text has the row to itself. This is
      // why recycled rows are checked for these views before reuse.
      parentRow.removeView(usageText);
      toggleRow.removeView(toggle);
      usageText.setVisibility(android.view.View.GONE);
      toggle.setVisibility(android.view.View.GONE);
      assignedTextView.setVisibility(android.view.View.VISIBLE);

      final String assignedIdentity = SubscriberPlanShareActivity.getAssignedSubscriberId(owner, plan);

      int assignedIndex = ancient;
      if ((ownerIdentity != null)
          || (assignedIdentity != null)) {
        // Scans owner.subscribers for the chosen identity and shows the first match's nick name.
        // compareTo here requires each subscriber identity to be non-null.
        for (int k = 0; k < owner.subscribers.size(); k++) {
          final ParcelableSubscriber subscriber =
            (ParcelableSubscriber)owner.subscribers.get(k);

          String ident = ownerIdentity;
          if (ownerIdentity == null) {
            ident = assignedIdentity;
          }
          
          if (subscriber.getIdentity().compareTo(ident) == 0) {
            assignedTextView.setText(subscriber.getNickName());
            assignedIndex = k;
            break;
          }
        }
      }

      // No match shows "not assigned" and stays clickable. A match with several subscribers stays
      // clickable. A match with only one subscriber is disabled and restyled as plain tan text.
      if (assignedIndex < 0) {
        assignedTextView.setEnabled(true);
        assignedTextView.setText(R.string.not_assigned);
      } else if (owner.subscribers.size() > 1) {
        assignedTextView.setEnabled(true);
      } else {
        assignedTextView.setEnabled(false);
        assignedTextView.setBackgroundResource(R.drawable.button_tan_background);
        assignedTextView.setCompoundDrawables(null, null, null, null);
      }

      // Copied to a final local so the click listener can pass it to the dialog as the initially
      // selected index.
      final int unassign = assignedIndex;
      assignedTextView.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          UiHelper.showSingleChoiceDialog(context, new ChoiceHolder() {
            @Override
            public void onChoiceSelected(final int accountIndex) {
              // An index of -1 leaves the tag, the pending entries and the text unchanged.
              if (accountIndex != -1) {
                // Storing the choice lets a later rebind with no identity match start from this
                // index.
                assignedTextView.setTag(Integer.valueOf(accountIndex));
                
                // Re-choosing the subscriber who already holds the plan drops any pending entry
                // for this plan id instead of queueing a reassignment to the same person. Any
                // other choice adds or replaces the entry and shows that nick name.
                if ((assignedIdentity != null) && ((ParcelableSubscriber)owner.subscribers.get(accountIndex))
                     .getIdentity().equals(assignedIdentity)) {
                  owner.planAllocations.removeByPlanId(item.getPlan().getServicePlanId());
                } else {
                  final PlanShareEntry planShareEntry =
                    new PlanShareEntry(owner,
                                       item.getPlan().getServicePlanId(),
                                       ((ParcelableSubscriber)owner.subscribers.get(accountIndex)).getIdentity());
                  owner.planAllocations.addOrReplace(planShareEntry);
                  assignedTextView.setText((
                    (ParcelableSubscriber)owner.subscribers.get(accountIndex)).getNickName());
                }

                assignedTextView.invalidate();  
                assignedTextView.requestLayout();
              }
            }       
          }, R.string.assign_plan_title, owner.nickNames, unassign);
        }
      });

    } else {
      // Toggle mode: the assign text is detached so the toggle and usage text take its place.
      final TableRow parentRow  = (TableRow)(assignedTextView.getParent());
      parentRow.removeView(assignedTextView);
      
      assignedTextView.setVisibility(android.view.View.GONE);
      // A null usage string hides the usage text and installs no percentage picker.
      final String usageString = 
        owner.formatUsage(item.getPlan(), item.getSubscriberAllowancePercent(), false);
      toggle.setVisibility(android.view.View.VISIBLE);

      if (usageString == null) {
        usageText.setVisibility(android.view.View.GONE);
      } else {
        // Choice index k maps to vals[k], with 100 listed first: k = 0 gives 100 percent and k = 3
        // gives 30 percent.
        final int [] vals = {100, 10, 20, 30, 40, 50, 60, 70, 80, 90};
        final CharSequence [] arr = new CharSequence[vals.length];
        for (int k = 0; k < vals.length; k++) {
          int pct = vals[k];
          arr[k] = owner.formatUsage(item.getPlan(), pct, true);
        }

        // Shown only while the bound allowance is above zero. INVISIBLE keeps the space so the row
        // does not shift when it appears.
        usageText.setVisibility(checked ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        usageText.setText(usageString);
        usageText.setOnClickListener(new View.OnClickListener() {
          public void onClick(final View view) {
            UiHelper.showListDialog(context, new ChoiceHolder() {
              @Override
              public void onChoiceSelected(final int k) {
                // A selection marks the allocation changed and clears reloadPending.
                SubscriberPlanShareActivity.markAllocationChanged(owner, true);
                owner.reloadPending = false;
                usageText.setText(arr[k]);
                item.setSubscriberAllowancePercent(vals[k]);
                usageText.invalidate();    
              }
            }, R.string.select_allowance_title, arr);
          }
        });
      }

      toggle.setChecked(checked);
      
      toggle.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          final ParcelablePlanInformationRecord plan = item.getPlan();

          if (checked == false) {
            if (plan.getAllowanceType() == 
                ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.ASSIGNABLE) {
              final String assignedIdentity = SubscriberPlanShareActivity.getAssignedSubscriberId(owner, plan);
              if ((assignedIdentity != null) && (!assignedIdentity.equals(owner.subscriber.getIdentity()))) {

                final String nickName = owner.serviceManager.getSubscriberNickname(assignedIdentity);

                new AlertDialog.Builder(context)
                  .setTitle(R.string.confirm_assign_title)
                  .setMessage(owner.getString(R.string.confirm_assign_message, nickName, owner.subscriber.getNickName()))
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                      applyChange();
                    }
                  })
                  .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                      // "No" puts the toggle back to its bound state, undoing the flip the click
                      // already made.
                      toggle.setChecked(checked);
                    }  
                  }).show();
  
                // Returning here means applyChange runs only from the "Yes" button on this path.
                return;
              }
            }
          }
          
          applyChange();
        }

        // Called after the ToggleButton has already flipped itself on click, so isChecked gives
        // the newly chosen state.
        void applyChange() {
          SubscriberPlanShareActivity.markAllocationChanged(owner, true);
          // Flips between 0 and 100 percent based on the toggle's current state.
          item.setSubscriberAllowancePercent(toggle.isChecked() ? 100 : 0);
          // The usage text follows the toggle only when it was created. With a null usage string
          // it stays GONE.
          if (usageString != null) {
            usageText.setVisibility(toggle.isChecked() ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            usageText.requestLayout();
          }
        }
      });
    }
    
    // Runs after every branch and colours the same name view set up above.
    final TextView text = (TextView)row.findViewById(R.id.allowance_list_name);
    if (text != null) {
      text.setTextColor(row.getResources().getColor(R.color.allowance_name_text));
    }
    
    return row;
  }
  
}
