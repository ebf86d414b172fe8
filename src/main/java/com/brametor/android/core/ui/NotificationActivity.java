/*
 * Shows one notification, passed as a ParcelableNotification in the intent extras, and reports the
 * user's response to serviceManager. onCreate builds the screen: the title and texts, an optional
 * list of buy-up offers, two fixed plan buttons, and one generated button per remaining
 * notification button, laid out two to a table row. selectedPosition is shared by the suppression
 * label, the selector dialog, the shared preferences and the result; it indexes suppressIntervals.
 * sendNotificationResult sends at most one result, guarded by resultSent. Every button that
 * reports calls reportAction before finish(), so onDestroy's fallback NO_ACTION report becomes a
 * no-op.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.api.ParcelableNotificationButton;
import com.brametor.android.api.ParcelableNotificationButton.Action;
import com.brametor.android.api.ParcelableNotificationResult;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.api.ParcelablePurchaseCookie.ReferrerType;
import com.brametor.android.core.ArrayRes;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.catalog.ConfirmPurchaseActivity;
import com.brametor.android.core.ui.catalog.MainCatalogActivity;
import com.brametor.android.core.ui.catalog.OfferClickListener;
import com.brametor.android.core.ui.catalog.OfferListAdapter;
import com.brametor.android.core.ui.plans.PlansChangeActivity;
import com.brametor.android.core.ui.track.MyPlansActivity3;
import com.brametor.android.core.util.TitledDialogBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class NotificationActivity extends ItsOnActivity
{
  static final Logger logger = LoggerFactory.getLogger(NotificationActivity.class);

  /**
   * Copied into the result so serviceManager can match it to the notification.
   */
  long notificationUuid;
  /**
   * Put into each purchase cookie created here, tying a purchase to this notification.
   */
  long notificationId;
  Intent intent;

  private String application;

  private boolean allowUserToSuppress;

  private Button changeBasePlansButton;
  private Button manageBasePlansButton;


  /**
   * Suppression intervals in seconds, passed to setSuppressIntervalSec; for example 600 is ten
   * minutes and 14400 is four hours. selectedPosition indexes this array, so every position the
   * selector can return must be 0 to 4.
   */
  final long[] suppressIntervals = new long[] { 0, 600, 3600, 14400, -1 };

  /**
   * Index shared by suppressIntervals, the suppression tag templates and the selector dialog; 0 is
   * the default and is forced when suppression is not allowed.
   */
  int selectedPosition = 0;
  private OfferListAdapter offerAdapter = null;

  /**
   * Set only after a result has actually been handed to serviceManager.
   */
  boolean resultSent = false;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    intent = getIntent();
    Bundle extras = intent.getExtras();
    // Without extras there is no notification to show, so the activity closes at once.
    if (extras == null)
    {
      logger.warn("No extras available");
      finish();
      return;
    }

    ParcelableNotification notification = extras.getParcelable(NOTIFICATION);
    notificationUuid = notification.getUuid();
    notificationId = notification.getId();

    // Check is another running task is in progress.  If so...kill this activity.
    // If we're on top of the catalog and the catalog is running...there's no need to start this.
    String packagename = getPackageName();
    ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    // At most two running tasks are inspected. If one of them has the catalog or purchase
    // confirmation of this package on top, the notification is not shown: NO_ACTION is reported
    // with displayed set to false before finishing.
    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
    if (tasks.size() > 0)
    {
      for (ActivityManager.RunningTaskInfo task : tasks)
      {
        String className = task.topActivity.getClassName();
        if (task.topActivity.getPackageName().equals(packagename) && !className.equals(getClass().getName()))
        {
          if (className.equals(MainCatalogActivity.class.getName()) || className.equals(ConfirmPurchaseActivity.class.getName()))
          {
            // Must report an action...even though we may not put it on the screen.  For now we're saying no action.
            sendNotificationResult(Action.NO_ACTION, false);
            finish();
            return;
          }
        }
      }
    }


    

    setContentView(LayoutRes.activityNotification);

    changeBasePlansButton = (Button)findViewById(IdRes.notifChangeBasePlansButton);
    // Launches plan changing with a cookie tied to this notification. The action is reported
    // before finish() so the NO_ACTION fallback in onDestroy sends nothing.
    changeBasePlansButton.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(NotificationActivity.this, PlansChangeActivity.class);
        
        intent.putExtra("cookie", new ParcelablePurchaseCookie(ReferrerType.UpsellNotification, notificationId));
        startActivity(intent);

        reportAction(Action.CHANGE_BASE_PLANS);
        finish();        
      }
    });

    manageBasePlansButton = (Button)findViewById(IdRes.notifManageBasePlansButton);
    // Opens the plans screen and reports MANAGE_PLANS before finishing, in the same order as the
    // button above.
    manageBasePlansButton.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(NotificationActivity.this, MyPlansActivity3.class);
        
        startActivity(intent);

        reportAction(Action.MANAGE_PLANS);
        finish();        
      }
    });


    offerAdapter = new OfferListAdapter(this, serviceManager);
    List<ParcelableOffer> sortedOffers = notification.getBuyUpOffers();
    // A null or empty offer list hides the whole offers box, when the layout has one.
    if (sortedOffers == null || sortedOffers.size() == 0)
    {
      LinearLayout offerBoxes = (LinearLayout)findViewById(IdRes.notifOffersBoxId);
      if (offerBoxes != null)
      {
        offerBoxes.setVisibility(View.GONE);
      }
    }
    else
    {
      ListView mListView = (ListView) findViewById(IdRes.notifOffersListView);
      mListView.setAdapter(offerAdapter);


      // Offer clicks carry an UpsellNotification cookie with this notification's id.
      mListView.setOnItemClickListener(new OfferClickListener(this, offerAdapter, 0, new ParcelablePurchaseCookie(ReferrerType.UpsellNotification, notificationId)));

      for (ParcelableOffer sortedOffer : sortedOffers)
      {
        offerAdapter.add(sortedOffer);
      }
    }


    // The long text goes into the short-text view and the subtitle into the long-text view; either
    // view is hidden when its text is empty.
    String shortDescription = notification.getLongText();
    String title = notification.getTitle();
    // A null or empty title leaves the title view as the layout defines it.
    if (title != null && title.length() > 0)
    {
      ((TextView)findViewById(IdRes.notifTitleTextId)).setText(title);
    }
    String longDescription = notification.getSubtitle();
    TextView textview = (TextView)findViewById(IdRes.notifLongTextId);
    bindTextOrHide(textview, longDescription);
    textview = (TextView)findViewById(IdRes.notifShortTextId);
    bindTextOrHide(textview, shortDescription);


    List<ParcelableNotificationButton> notificationButtons = notification.getNotificationButtons();
    if (notificationButtons != null && !notificationButtons.isEmpty())
    {
      // Sorts the notification's own list in place, so the generated buttons follow the
      // comparator's order.
      Collections.sort(notificationButtons, new NotificationButtonComparator(this, (byte) 0));
      int buttonCount = 0;
      TableLayout buttonTable = (TableLayout)findViewById(IdRes.tableOfNotificationButtons);

      // Counts only the buttons that go into the table; the two plan actions reuse the fixed
      // buttons. The count tells the layout below when the last button will stand alone.
      for (ParcelableNotificationButton button : notificationButtons)
      {
        if (button.getAction() != Action.CHANGE_BASE_PLANS && button.getAction() != Action.MANAGE_PLANS)
        buttonCount++;
      }

      TableRow tr = null;
      int processedButtonCount = 0;
      for (ParcelableNotificationButton button : notificationButtons)
      {
        // Plan actions relabel and reveal the fixed buttons instead of creating new ones.
        if (button.getAction() == Action.CHANGE_BASE_PLANS)
        {
          changeBasePlansButton.setText(button.getLabel());
          changeBasePlansButton.setVisibility(View.VISIBLE);
          continue;
        }
        else if(button.getAction() == Action.MANAGE_PLANS) 
        {
          manageBasePlansButton.setText(button.getLabel());
          manageBasePlansButton.setVisibility(View.VISIBLE);
          continue;
          
        }
        
        Button newButton = new Button(this);
        
        newButton.setText(button.getLabel());
        View.OnClickListener listener = null;
        // Each button is tagged with its ParcelableNotificationButton because the shared listeners
        // read the tag to find its data. Actions without their own case fall back to
        // noActionListener.
        switch (button.getAction())
        {
        case ALLOW_OVERAGE:
          listener = allowOverageListener;
          newButton.setOnClickListener(listener);
          newButton.setTag(button);
          break;
        case NO_ACTION:
          listener = noActionListener;
          newButton.setOnClickListener(listener);
          newButton.setTag(button);
          break;
        case LAUNCH:
          listener = launchListener;
          newButton.setOnClickListener(listener);
          newButton.setTag(button);
          break;
        case MOREINFO:
          listener = moreInfoListener;
          newButton.setOnClickListener(listener);
          newButton.setTag(button);
          break;
        case CHANGE_BASE_PLANS:
          newButton = null;
          break;
        case MANAGE_PLANS:
          newButton = null;
          break;          
        case VIEW_ONE_TIME_PLANS:
          // Opens the catalog with plan type 2 without reporting an action, so onDestroy later
          // reports NO_ACTION with displayed true.
          listener = new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
              Intent intent = new Intent(NotificationActivity.this, MainCatalogActivity.class);
              intent.putExtra("key_plan_type", 2);
              startActivity(intent);
              finish();

            }
          };
          newButton.setOnClickListener(listener);
          newButton.setTag(button);
          break;
        case VIEW_RECURRING_PLANS:
          // Same as above, but with plan type 1.
          listener = new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
              Intent intent = new Intent(NotificationActivity.this, MainCatalogActivity.class);
              intent.putExtra("key_plan_type", 1);
              startActivity(intent);
              finish();
            }
          };
          newButton.setOnClickListener(listener);
          newButton.setTag(button);
          break;
        default:
          listener = noActionListener;
          newButton.setOnClickListener(listener);
          newButton.setTag(button);
        }
        
        // Even positions start a row and odd positions complete it. With three table buttons:
        // position 0 starts a row, position 1 closes it and adds it to the table, and position 2
        // equals the count minus one, so it goes into the table directly and stands alone. With
        // four buttons, two full rows are added.
        if ((processedButtonCount % 2) == 0)
        {
          // Starting a row
          if ((processedButtonCount+1) == buttonCount) // If this is the last button on a row by itself...add to the button table directly
          {
            buttonTable.addView(newButton);
          }
          else // Otherwise, keep going
          {
            tr = new TableRow(this);
            tr.addView(newButton);
          }
        }
        else
        {
          // Finishing a row
          tr.addView(newButton);
          buttonTable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        processedButtonCount++;
      }
    }

    // Must be set before getSelectedTag runs below, because the label format depends on it.
    this.application = notification.getApplication();

    Button moreInfoButton = (Button)findViewById(IdRes.notifMoreInfoButton);
    moreInfoButton.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View v)
      {
        Bundle bundle = new Bundle();
        // The current position is passed so onPrepareDialog can preselect it each time the dialog
        // is shown.
        bundle.putInt(CURRENT_POSITION_KEY, selectedPosition);
        showDialog(TEE_SELECTOR_DIALOG_ID, bundle);
      }

    });

    allowUserToSuppress = notification.isAllowUserToSuppress();

    SharedPreferences prefs = this.getSharedPreferences("ItsOnClientPrefFile", Context.MODE_PRIVATE);
    // Restores the position the user last picked in the selector; if nothing is stored, it stays
    // 0.
    selectedPosition = prefs.getInt(USE_AS_DEFAULT_KEY, selectedPosition);

    // If user is forbidden from suppressing it...then show no suppression stuff
    selectedPosition = allowUserToSuppress ? selectedPosition : 0;
    View toHide = findViewById(IdRes.notifSuppressContainer);
    if (toHide != null)
    {
      if (!allowUserToSuppress)
      {
        toHide.setVisibility(View.GONE);
      }
      else
      {
        // Fills the suppression label for the restored position.
        getSelectedTag();
        toHide.setVisibility(View.VISIBLE);
      }
    }

    View v = this.findViewById(IdRes.notifMainContent);
    // Gradients apply only when the inherited customUI defines a notification background color.
    // The inner views are painted separately because they do not show the root's background.
    if (this.customUI != null && v != null)
    {
      if (customUI.hasColor(ColorRes.notificationBackground))
      {
        // Apply background color.  Apply to the contentview and a few other buttons which seem to be independent of the
        // rootview's background.
        customUI.applyViewGradient(v, this.getClass().getName());
        customUI.applyViewGradient(v.findViewById(IdRes.notifButtonTable), this.getClass().getName());
        customUI.applyViewGradient(v.findViewById(IdRes.notifInnerPanel), this.getClass().getName());
        customUI.applyViewGradient(v.findViewById(IdRes.notifOffersListView), this.getClass().getName());
      }
    }

    applyTextColors(v);
  }

  /**
   * Perform tasks that should be done when the activity becomes visible to the user.  This occurs after
   * onCreate if the activity is getting displayed for the first time, or when this activity comes back up into
   * the user's view.
   *
   */
  @Override
  protected void onStart()
  {
    super.onStart();
    // Runs on every start, including a return to the screen, so the extras are read again here.
    intent = getIntent();
    Bundle extras = intent.getExtras();
    if (extras == null)
    {
      logger.warn("No extras available");
      finish();
      return;
    }
    
    String notificationInfo = extras.getString("NotificationOrigin");
    // The analytics helpers are called only when the intent carries a NotificationOrigin string.
    if(notificationInfo != null) 
    {
      Map<String, String> myMap = new HashMap<String, String>();
      myMap.put("NotifcationInfo", notificationInfo);

      ActivityWindowHelper.startAnalyticsEvent();
      
      ActivityWindowHelper.logAnalyticsEvent();
    }
  }

  /**
   * Builds the suppression label from selectedPosition. With an application name it reads "prefix
   * app, template."; with no name it reads "template.", taken from a different array. Both arrays
   * are indexed by selectedPosition, so they need at least as many entries as the selector offers.
   */
  final void getSelectedTag() 
  {
    Resources resources = getResources();
    String tag;
    if (application != null)
    {
      String[] templates = resources.getStringArray(ArrayRes.notification_tag_full_first);

      // Tag for When provided an app name
      tag = String.format("%s %s, %s.", resources.getString(StringRes.notificationPrefix), application,
          templates[selectedPosition]);

    }
    else 
    {
      String[] templates = resources.getStringArray(ArrayRes.notification_tag_full);
      tag = String.format(
          "%s.",
          templates[selectedPosition]);
    }
    TextView targetTextView = (TextView) findViewById(IdRes.notifSuppressTextView);
    if (targetTextView != null)
    {
      targetTextView.setText(tag);
    }
  }

  private View.OnClickListener allowOverageListener = new View.OnClickListener(){

    @Override
    public void onClick(View arg0)
    {
      reportAction(Action.ALLOW_OVERAGE);
      finish();
    }
  };

  private View.OnClickListener noActionListener = new View.OnClickListener(){

    @Override
    public void onClick(View arg0)
    {
      reportAction(Action.NO_ACTION);
      finish();
    }
  };

  private View.OnClickListener launchListener = new View.OnClickListener(){

    @Override
    public void onClick(View arg0)
    {
      // The tag set in onCreate holds the button data. LAUNCH is reported even when the tag or
      // serviceManager is missing and nothing is launched.
      ParcelableNotificationButton button = (ParcelableNotificationButton) arg0.getTag();

      if (button != null)
      {
        if (serviceManager != null)
        {
          serviceManager.performLaunch(button);
        }
      }
      reportAction(Action.LAUNCH);
      finish();
      
    }
  };

  private View.OnClickListener moreInfoListener = new View.OnClickListener(){

    @Override
    public void onClick(View arg0)
    {
      // Shows the button's more-info text as a dialog title. It neither reports nor finishes, and
      // null or empty text does nothing.
      ParcelableNotificationButton button = (ParcelableNotificationButton) arg0.getTag();
      
      if (button != null)
      {
        String description = button.getMoreInfo();
        if (description != null && description.length() > 0)
        {
          final TitledDialogBuilder builder = new TitledDialogBuilder(NotificationActivity.this);
          builder.setTitleText(description)
                  .setPositiveButton("OK" ,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
              dialog.cancel();
            }
          });

          final AlertDialog alert = builder.create();
          alert.show();

        }
      }
    }
  };

  @Override
  protected void onStop()
  {
    super.onStop();
    Log.d("NotificationActivity", "Notification Stopped");
    // Closes the notification whenever it leaves the screen and is not already finishing, so it is
    // not left behind in the background; onDestroy then sends the fallback result.
    if (!isFinishing()) // Calling finish() here...Doing this for the popup notifications
    {
      Log.d("NotificationActivity", "onStop calling finish");
      finish();
    }
    
  }

  @Override
  protected void onDestroy()
  {
    // If the action hasn't already been sent, report 'no action'
    sendNotificationResult(Action.NO_ACTION, true);
    super.onDestroy();
  }

  private void bindTextOrHide(TextView view, String text)
  {
    if (view != null)
    {
      // The long-text view has an image next to it. The image is hidden only for null text, so an
      // empty string hides the text but keeps the image.
      if (view.getId() == IdRes.notifLongTextId)
      {
        ImageView image = (ImageView) findViewById(IdRes.notifLongTextImageId);
        if (image != null)
        {
          if (text == null)
          {
            image.setVisibility(View.GONE);
          }
          else
          {
            image.setVisibility(View.VISIBLE);
          }
        }
      }

      if (text == null || text.length() == 0)
      {
        view.setVisibility(View.GONE);
      }
      else
      {
        view.setVisibility(View.VISIBLE);
        view.setText(text);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

  }

  protected final void reportAction(Action action)
  {
    // Actions from buttons always mean the notification was displayed.
    sendNotificationResult(action, true);
  }

  private void sendNotificationResult(Action action, boolean displayed)
  {
    // With no serviceManager nothing is sent and resultSent stays false, so a later call can still
    // send a result.
    if (!resultSent)
    {
      if (serviceManager != null)
      {
        ParcelableNotificationResult result = new ParcelableNotificationResult();
        result.setNotificationUuid(notificationUuid);
        result.setAction(action);
        // The interval comes from selectedPosition, which is 0 whenever suppression is not
        // allowed.
        result.setSuppressIntervalSec(suppressIntervals[selectedPosition]);
        result.setDisplayed(displayed);
        serviceManager.sendNotificationResult(result);
        resultSent = true;
      }
    }
  }

  /**
   * Dialog id for the suppression interval selector.
   */
  private static final int TEE_SELECTOR_DIALOG_ID = 0;

  private static final String CURRENT_POSITION_KEY = "CURRENT_POSITION_KEY";

  private static final String USE_AS_DEFAULT_KEY = "com.brametor.android.use_as_default";

  /**
   * Extras key under which the ParcelableNotification is expected.
   */
  private static final String NOTIFICATION = "NOTIFICATION";

  @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
  {
    switch (id)
    {
      case TEE_SELECTOR_DIALOG_ID:
        // Runs on each showDialog call, so the preselected item matches the current position even
        // when the dialog object is reused.
        SingleChoiceDialog alertDialog = (SingleChoiceDialog)dialog;
        alertDialog.selectItem(args.getInt(CURRENT_POSITION_KEY));

        break;
    }
  }

  @Override
  protected Dialog onCreateDialog(int id, Bundle args)
  {
    SingleChoiceDialog dialog = null;
    switch (id)
    {
      case TEE_SELECTOR_DIALOG_ID:
        // The entries of the tee_list array are the choices. Their positions are later used as
        // indexes into suppressIntervals and the tag templates.
        String[] courses = getResources().getStringArray(ArrayRes.tee_list);

        OnSelectionListener listener = new OnSelectionListener(){

          @Override
          public void onSelected(int which)
          {
            // Updates the position used for the result, refreshes the label and stores the
            // position as the default for later notifications. commit() writes synchronously.
            selectedPosition = which;
            getSelectedTag();
            SharedPreferences prefs = NotificationActivity.this.getSharedPreferences("ItsOnClientPrefFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(USE_AS_DEFAULT_KEY, which);
            edit.commit();
          }
        };

        dialog = new SingleChoiceDialog(this, courses, args, listener);
        break;

      default:
        break;
    }
    // Unknown ids return null.
    return dialog;
  }

  @Override
  public boolean onSearchRequested()
  {
    // Returning false keeps the search key from opening search over the notification.
    return false;
  }

  /**
   * Apply the custom text colors to the notification's text views and title.
   * 
   * @param root this is the high level parent of which this activity uses.
   */
  private void applyTextColors(View root)
  {

    // Text colors are applied only when customUI defines a notification text color. The title
    // color is checked inside that branch, so it is ignored unless the text color is defined too.
    if (customUI != null && root != null && customUI.hasColor(ColorRes.notificationText))
    {
      int tagColor = customUI.getColorResource(ColorRes.notificationText);

      int[] textViews = { IdRes.notifShortTextId, IdRes.notifLongTextId, IdRes.notifSuppressTextView, };
      for(int i = 0; i < textViews.length; i++)
      {
        TextView tv = (TextView) root.findViewById(textViews[i]);
        if (tv != null)
        {
          tv.setTextColor(tagColor);
        }
      }
      
      if(customUI.hasColor(ColorRes.notificationTitle))
      {
        int titleColor = customUI.getColorResource(ColorRes.notificationTitle);
        TextView title = (TextView) root.findViewById(IdRes.notifTitleTextId);
        if(title != null) 
        {
          title.setTextColor(titleColor);
        }
      }
    }
  }

}
