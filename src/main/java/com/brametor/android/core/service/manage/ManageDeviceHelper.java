/*
 * Manages an account's parental controls for each subscriber line. It renames lines, fetches,
 * adds, edits and deletes curfews over REST, keeps app lists per subscriber, and works out which
 * curfew restrictions apply right now. Curfews are cached in curfewsMap, keyed by subscriber
 * identity. An add, edit or delete sends that line's whole replacement list in a PUT. On success,
 * editCurfewDelegate applies the change to the cache, broadcasts completion and refetches every
 * subscriber; the last fetch response then triggers sendCurfewStatus. The convert overloads
 * translate between the parcelable types passed to the UI and the wire model types. Pending rename
 * and curfew requests keep their arguments in fields that the shared listeners read when the
 * response arrives.
 */
package com.brametor.android.core.service.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brametor.android.api.ParcelableAppInfo;
import com.brametor.android.api.ParcelableAppList;
import com.brametor.android.api.ParcelableContactInfo;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableCurfewStatus;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableShortcut;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.http.HttpMethod;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.service.AccountHelper;
import com.brametor.android.core.service.BaseHelper;
import com.brametor.android.core.service.ConfigAPI;
import com.brametor.android.core.service.ItsOnService;
import com.brametor.android.core.service.PlanHelper;
import com.brametor.android.parental.model.device.ApplicationInfo;
import com.brametor.android.parental.model.device.ApplicationList;
import com.brametor.android.parental.model.device.ApplicationListResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A BaseHelper bound to the service Context. PlanHelper provides the subscriber list and the cache
 * that a rename updates.
 */
public class ManageDeviceHelper extends BaseHelper {

  /**
   * Provides the subscribers cache and subscription reload after a rename, and the subscriber list
   * that is refetched after each curfew change.
   */
  PlanHelper planHelper;


  /**
   * Holds the status from the most recent refreshCurfewStatus call, or whatever setLastStatus
   * stored later.
   */
  private ParcelableCurfewStatus lastStatus; 

  /**
   * Replaced on each refreshCurfewStatus call by the apps that the curfews in force allow; it is
   * empty when none apply.
   */
  private List<ParcelableShortcut> shortcuts = new ArrayList<ParcelableShortcut>(); 

  // Package names of the client and core system apps
  private final String ITSON_CLIENT = "com.brametor.android.itsonclient";
  private final String DEFAULT_DIALER = "com.android.contacts";
  private final String DEFAULT_MSG = "com.android.mms";
  private final String PHONE_APP = "com.android.phone";
  private final String PKG_INSTALLER = "com.android.packageinstaller";

  // List of allowed packages
  private List<String> allowedPackages = new ArrayList<String>();

  /**
   * Read and written here only through its accessors.
   */
  private List<ApplicationInfo> lastSentLocalAppList; 


  // Map used to store the list of apps of each subscriber. Maps uses subscriberIdentity as key and its app list as value
  // To retrieve the list of apps we call accountAppListMap.get(subscriberIdentity)
  Map<String, ParcelableAppList> accountAppListMap = new HashMap<String, ParcelableAppList>();
  /**
   * Reads the nickname and identity fields as they stand when the response arrives, not when the
   * request was made. A newer rename call started in between would overwrite them.
   */
  private TaskListener updateNickNameDelegate = new TaskListener () {
    @Override
    public void taskStart(HttpTask task) { }

    public void taskSuccess(HttpTask task)
    {
      // The response body is a String. Success is the literal JSON string "ok", quotes included,
      // compared case-insensitively.
      String res = (String) task.getResult().toString();

      final Intent intent = new Intent("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT");
      if (res.equalsIgnoreCase("\"ok\""))
      {
        intent.putExtra("com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_RESULT", ServiceConstants.RestResult.SUCCESS.name());
        intent.putExtra("success", true);
        intent.putExtra("com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_IDENTITY", identity);
        intent.putExtra("com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_NEW_NAME", nickname);
        
        // Relies on the identity being present in the subscribers cache. The cached entry is
        // changed and put back under the same key.
        ParcelableSubscriber updatedSubscriber = planHelper.getSubscribersCache().get(identity);
        updatedSubscriber.setNickName(nickname);
        planHelper.getSubscribersCache().put(identity, updatedSubscriber);
        
        // Reloads the subscription. Setting lastHistoryTime to 0 and clearing planHistory makes
        // the next plan history load start over from the beginning.
        planHelper.initSubscription(null);
        
        planHelper.lastHistoryTime = 0;
        planHelper.planHistory.clear();
        
        context.sendBroadcast(intent);
      }
      else
      {
        // Any body other than "ok" is reported as a UI error of type UPDATE_DEVICE_NAME_FAILED
        // with a FAILURE result and no identity or name.
        final Intent err_intent = new Intent("com.brametor.android.UI_ERROR");
        err_intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(ParcelableError.Type.UPDATE_DEVICE_NAME_FAILED, null, null));  
        err_intent.putExtra("com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_RESULT", ServiceConstants.RestResult.FAILURE.name());
        context.sendBroadcast(err_intent);
      }
    }

    @Override
    
    public void taskException(HttpTask task, Exception ex)
    {
      // A transport or parse failure is reported with the same error type and FAILURE result as a
      // non-ok body.
      Intent intent = new Intent("com.brametor.android.UI_ERROR");

      intent = new Intent("com.brametor.android.UI_ERROR");
      intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(ParcelableError.Type.UPDATE_DEVICE_NAME_FAILED, null, null));

      context.sendBroadcast(intent);
      intent.putExtra("com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_RESULT", ServiceConstants.RestResult.FAILURE.name());
      context.sendBroadcast(intent);
    }
  };


  public ManageDeviceHelper(Context context, PlanHelper planHelper)
  {
    super(context);
    this.planHelper = planHelper;
  }

  String nickname;
  String identity;
  public void updateSubscriberNickname(String identity, String nickname)
  {
    this.nickname = nickname.trim();
    this.identity = identity;

    RenameDeviceInput device = new RenameDeviceInput();
    device.setNickname(this.nickname);
    device.setSubscriberIdentity(identity);

    String url = ConfigAPI.UPDATE_SUBCRIBER_NICKNAME;
    try
    {
      // Form encoding, for example "+1 555" becomes "%2B1+555". If encoding throws, the raw
      // identity is substituted instead.
      url = url.replace("@PARAM@", URLEncoder.encode(identity, "UTF-8"));
    }
    catch(Exception e)
    {
      url = url.replace("@PARAM@", identity);      
    }

    HttpTask task = new HttpTask(HttpMethod.PUT, url, updateNickNameDelegate, device, RenameDeviceInput.class, String.class, false);
    task.execute();
	Log.d("DEBUG", "Identity=" + identity);
  }


  public List<ParcelableShortcut> getShortcuts() {
    return shortcuts;
  }
  public void setShortcuts(List<ParcelableShortcut> shortcuts) {
    this.shortcuts = shortcuts;
  }

  public ParcelableCurfewStatus getLastStatus() {
    return lastStatus;
  }

  /**
   * The restrictions in force now for the given line: those of its enabled curfews whose days and
   * hours ("HH:mm", a window may pass midnight) hold the present time. Also keeps the apps those
   * curfews allow as the launcher's shortcuts.
   */
  public ParcelableCurfewStatus refreshCurfewStatus(String identity) {
    ParcelableCurfewStatus status = new ParcelableCurfewStatus();
    List<ParcelableShortcut> allowed = new ArrayList<ParcelableShortcut>();
    Calendar now = Calendar.getInstance();
    // Minute of the day, for example 21:30 gives 21*60+30 = 1290.
    int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    // A null identity gives an empty loop, so the returned status has every restriction left at
    // its default.
    for (ParcelableCurfew curfew : identity == null ? new ArrayList<ParcelableCurfew>() : getSubscriberCurfews(identity)) {
      // Times that cannot be parsed count as minute 0.
      int start = minutesOf(curfew.getStartTime());
      int end = minutesOf(curfew.getEndTime());
      // A window past midnight belongs to the day it started on.
      int day = now.get(Calendar.DAY_OF_WEEK);
      // Example: a window from 22:00 to 06:00 is start 1320, end 360. At 01:00 (minute 60) on
      // Tuesday, the day used becomes Monday, so the curfew must list Monday. Sunday (1) wraps to
      // Saturday (7).
      if (start > end && minute < end) {
        day = day == Calendar.SUNDAY ? Calendar.SATURDAY : day - 1;
      }
      // If start equals end, the first branch can never be true, so the curfew is never in force.
      // Example for a wrapping window: 1320 to 360 holds at minute 1400 or minute 60.
      boolean inWindow = start <= end ? (minute >= start && minute < end) : (minute >= start || minute < end);
      // Days are matched as a comma-separated list of Calendar day numbers with spaces removed.
      // Wrapping both sides in commas requires a whole entry to match: " 2, 3" becomes ",2,3," and
      // day 3 matches as ",3,".
      if (!curfew.isEnabled() || !inWindow || curfew.getDays() == null
          || !("," + curfew.getDays().replace(" ", "") + ",").contains("," + day + ",")) {
        continue;
      }
      // Restricting telephony sets both voice and messaging. The telephony restriction type and
      // the allowed contacts are not considered here.
      if (curfew.isRestrictTelephony()) {
        status.setRestrictVoice(true);
        status.setRestrictMessaging(true);
      }
      // One curfew sets either internet or app restriction. Several curfews in force can combine
      // flags, and shortcuts from every RESTRICT_APP curfew in force are added together,
      // duplicates included.
      if (curfew.getAppRestrictionType() == ParcelableCurfew.AppRestrictionType.RESTRICT_INTERNET) {
        status.setRestrictInternet(true);
      } else if (curfew.getAppRestrictionType() == ParcelableCurfew.AppRestrictionType.RESTRICT_APP) {
        status.setRestrictApps(true);
        if (curfew.getAllowedApps() != null) {
          for (ParcelableAppInfo app : curfew.getAllowedApps()) {
            ParcelableShortcut shortcut = new ParcelableShortcut();
            shortcut.setShortcutType(ParcelableShortcut.SHORCUT_TYPE_APP);
            shortcut.setLauncherDestination(app.getPackageName());
            shortcut.setLauncherDisplayName(app.getDisplayName());
            // Opens the allowed app's launcher activity from the curfew launcher's grid.
            shortcut.setIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
            allowed.add(shortcut);
          }
        }
      }
    }
    // Both fields are replaced even when no curfew matched.
    lastStatus = status;
    shortcuts = allowed;
    return status;
  }

  /**
   * Tells the device (CurfewStatusReceiver) which restrictions are in force now for its own line;
   * sent after every complete curfew fetch, which also follows each curfew update.
   */
  final void sendCurfewStatus() {
    // The device's own line, as the service knows it.
    ParcelableSubscriber self = ((ItsOnService) context).getSelfSubscriber();
    // Setting the package limits delivery to receivers inside this app.
    final Intent intent = new Intent(ServiceConstants.INTENT_CURFEW_STATUS);
    intent.setPackage(context.getPackageName());
    // The context must be the ItsOnService, or the cast throws. With no known self subscriber, a
    // status with no restrictions is sent.
    intent.putExtra(ServiceConstants.CURFEW_STATUS, refreshCurfewStatus(self == null ? null : self.getIdentity()));
    context.sendBroadcast(intent);
  }

  /**
   * Converts "HH:mm" to minutes after midnight, for example "07:45" gives 465. A null string, a
   * string without a colon, or a non-numeric part returns 0 (midnight).
   */
  private static int minutesOf(String time) {
    try {
      String[] parts = time.split(":");
      return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    } catch (Exception e) {
      return 0;
    }
  }
  public void setLastStatus(ParcelableCurfewStatus lastStatus) {
    this.lastStatus = lastStatus;
  }
  public List<String> getAllowedPackages() {
    return allowedPackages;
  }
  public void setAllowedPackages(List<String> allowedPackages) {
    this.allowedPackages = allowedPackages;
  }
  public List<ApplicationInfo> getLastSentLocalAppList() {
    return lastSentLocalAppList;
  }
  public void setLastSentLocalAppList(List<ApplicationInfo> lastSentLocalAppList) {
    this.lastSentLocalAppList = lastSentLocalAppList;
  }
  public Map<String, ParcelableAppList> getAccountAppListMap() {
    return accountAppListMap;
  }
  public void setAccountAppListMap(Map<String, ParcelableAppList> accountAppListMap) {
    this.accountAppListMap = accountAppListMap;
  }


  /**
   * Counts the curfew fetches still waiting for a response. Each fetchAccountParentalControl call
   * resets it to the subscriber count, and all requests from overlapping fetches decrement the
   * same counter.
   */
  int totalSubcibers = 0;
  /**
   * Needs an account token. The app list fetch starts before the subscriber check, so app lists
   * refresh even when there are no subscribers. Each subscriber gets one GET, and each listener
   * stores that line's curfews under its identity.
   */
  public void fetchAccountParentalControl(List<ParcelableSubscriber> subscribers) {
 
   Log.d("MARLO","MANAGEDEVICEHELPER:fetchAccountParentalControl");
	  // If the user is not logged in, fetch should be aborted
    if(TextUtils.isEmpty(AccountHelper.getAccountToken()))
    {
        Log.d("MARLO","AccountHelper.getAccountToken()");
    	return;
    }
    
    fetchApplicationList();    
    if(subscribers == null || subscribers.isEmpty())
      return;

    totalSubcibers = subscribers.size();
    for (final ParcelableSubscriber subscriber : subscribers) {

      String url = ConfigAPI.FETCH_SUBCRIBER_CURFEW;

      //Encode URL
      try
      {
        url = url.replace("@PARAM@",URLEncoder.encode(subscriber.getIdentity(), "UTF-8"));
      }
      catch(Exception e)
      {
        url = url.replace("@PARAM@",subscriber.getIdentity());
      }

      // The task is created without a listener; the listener is passed separately to executeTask.
      HttpTask task = new HttpTask(HttpMethod.GET, url, null, ParentalControlList.class);
      TaskListener taskLitsner = new TaskListener() {

        @Override
        public void taskSuccess(HttpTask task) {
          final ParentalControlList  controlList = (ParentalControlList) task.getResult();

          // Only responses that carry a parental control count toward completion. When the counter
          // reaches 0, a success broadcast is sent and the current status is pushed to the device.
          if (controlList != null && controlList.getParentalControl() != null)
          {

            curfewsMap.put(subscriber.getIdentity(),  convertCurfews(controlList.getParentalControl().getCurfews()));
    	      Log.d("DEBUG", "ADD CURFEW " + subscriber.getIdentity());

            // Check if all the subscriber are loaded
            totalSubcibers--;
            if (totalSubcibers == 0)
            {
              // Send intent that the curfew list is updated
              final Intent intent =
                  new Intent("com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE");
              intent.putExtra("com.brametor.android.CURFEW_EDIT_RESULT", true);

              // Send the intent
              context.sendBroadcast(intent);
              sendCurfewStatus();
            }
          }
          else
          {
            // Stores an empty list so the line reads as having no curfews. The counter is left
            // unchanged.
            curfewsMap.put(subscriber.getIdentity(), new Vector<ParcelableCurfew>());
          }
        }

        @Override
        public synchronized void taskStart(HttpTask task) { }

        // Reports failure for this line and leaves the countdown unchanged.
        @Override
        public void taskException(HttpTask task, Exception ex) {
          // Notify the UI that an exception has occurred.
          final Intent intent = new Intent("com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE");

          intent.putExtra("com.brametor.android.CURFEW_EDIT_RESULT", false);
          context.sendBroadcast(intent);
        }

      }; 

      executeTask(task, taskLitsner);            

    }       
  }

  /**
   * Converts parcelable curfews to wire curfews one by one, keeping their order. A null list
   * throws.
   */
  private synchronized List<Curfew> convertParcelableCurfews(List<ParcelableCurfew> parcelableCurfews)
  {
    List<Curfew> newList = new ArrayList<Curfew>();
    for (ParcelableCurfew p_curfew : parcelableCurfews) {
      newList.add(convert(p_curfew));      
    }
    return newList;
  }
  /**
   * Returns a Vector of parcelable curfews in the same order. An empty collection gives an empty
   * Vector, and a null one throws.
   */
  final synchronized List<ParcelableCurfew> convertCurfews(Collection<Curfew> curfews)
  {
    List<ParcelableCurfew> newList = new Vector<ParcelableCurfew>();
    if (curfews.size() > 0)
    {
      for (Curfew curfew : curfews) {
        newList.add(convert(curfew));
      }
    }

    return newList;    
  }

  /**
   * Both contact conversions copy the same four fields: SMS and voice permission, name and MDN.
   */
  private final synchronized AllowedContacts convert (ParcelableContactInfo p_con)
  {
    AllowedContacts tmp = new AllowedContacts();
    tmp.setAllowSms(p_con.isAllowSms());
    tmp.setAllowVoice(p_con.isAllowVoice());
    tmp.setContactName(p_con.getContactName());
    tmp.setMdn(p_con.getMdn());
    return tmp;
  }

  private synchronized ParcelableContactInfo convert (AllowedContacts p_con)
  {
    ParcelableContactInfo tmp = new ParcelableContactInfo();
    tmp.setAllowSms(p_con.isAllowSms());
    tmp.setAllowVoice(p_con.isAllowVoice());
    tmp.setContactName(p_con.getContactName());
    tmp.setMdn(p_con.getMdn());
    return tmp;
  }

  /**
   * App conversions copy only the display name and package name.
   */
  private  synchronized ApplicationInfo convert(ParcelableAppInfo p_app){
    ApplicationInfo tmp = new ApplicationInfo();
    tmp.setDisplayName(p_app.getDisplayName());
    tmp.setPackageName(p_app.getPackageName());
    return tmp;
  }
  private synchronized ParcelableAppInfo convert(ApplicationInfo p_app){
    ParcelableAppInfo tmp = new ParcelableAppInfo();
    tmp.setDisplayName(p_app.getDisplayName());
    tmp.setPackageName(p_app.getPackageName());
    return tmp;
  }

  /**
   * Builds the wire form of a curfew. The telephony flag becomes an enabled TelephoneRestriction,
   * and a null telephony type defaults to ALL. Allowed contacts and apps are copied into new
   * Vectors, so both lists must be non-null. A null app restriction type throws at the switch. The
   * data restriction's enabled flag mirrors the curfew's.
   */
  private synchronized Curfew convert(ParcelableCurfew p_curfew)
  {
    Curfew curfew = new Curfew();
    curfew.setId( p_curfew.getId());
    curfew.setName( p_curfew.getName());
    curfew.setEnabled( p_curfew.isEnabled());
    curfew.setDays( p_curfew.getDays());
    curfew.setStartTime( p_curfew.getStartTime());
    curfew.setEndTime( p_curfew.getEndTime());  


    TelephoneRestriction restriction = new TelephoneRestriction();
    restriction.setEnabled(p_curfew.isRestrictTelephony());
    if (p_curfew.getTelephonyRestrictionType() != null)
    {
      switch (p_curfew.getTelephonyRestrictionType()) {
      case ALL:
        restriction.setRestrictionType(ParcelableCurfew.TelephonyRestrictionType.ALL);
        break;
      case ALLOW_ALL_CONTACTS:
        restriction.setRestrictionType(ParcelableCurfew.TelephonyRestrictionType.ALLOW_ALL_CONTACTS);
        break;
      case ALLOW_LIST:
        restriction.setRestrictionType(ParcelableCurfew.TelephonyRestrictionType.ALLOW_LIST);
        break;
      default:
        break;
      }
    }
    else
    {
      // Write a default value
      restriction.setRestrictionType(ParcelableCurfew.TelephonyRestrictionType.ALL);
    }
    // The allowed-contacts list is created first if the new restriction has none, so the adds
    // below have a list to go into.
    if (restriction.getAllowedContacts() == null)
      restriction.setAllowedContacts(new Vector<AllowedContacts>());
    for (ParcelableContactInfo p_c : p_curfew.getAllowedContacts()) {
      restriction.getAllowedContacts().add(convert(p_c));
    }
    restriction.setAllowContactsSms( p_curfew.isAllowContactsSms());
    restriction.setAllowContactsVoice( p_curfew.isAllowContactsVoice());
    curfew.setTelephonyRestriction(restriction);
    DataRestriction app_restriction = new DataRestriction();
    switch (p_curfew.getAppRestrictionType()) {
    case NONE:
      app_restriction.setType(ParcelableCurfew.AppRestrictionType.NONE);
      break;
    case RESTRICT_APP:
      app_restriction.setType(ParcelableCurfew.AppRestrictionType.RESTRICT_APP);
      break;
    case RESTRICT_INTERNET:
      app_restriction.setType(ParcelableCurfew.AppRestrictionType.RESTRICT_INTERNET);
      break;
    default:
      break;
    }
    app_restriction.setAllowAppList(new Vector<ApplicationInfo>());
    for (ParcelableAppInfo p_app : p_curfew.getAllowedApps()) {
      app_restriction.getAllowAppList().add(convert(p_app));
    }
    app_restriction.setRestrictMobileData(p_curfew.isRestrictMobileData());
    app_restriction.setRestrictWifiData(p_curfew.isRestrictWifiData()); 
    app_restriction.setEnabled(p_curfew.isEnabled());
    curfew.setAppRestriction(app_restriction); 
    return curfew;
  }


  /**
   * Builds the parcelable form. The curfew must have a telephony restriction with a non-null type.
   * A missing app restriction becomes NONE, with no mobile or Wi-Fi data restriction and an empty
   * app list.
   */
  private synchronized ParcelableCurfew convert(Curfew curfew)
  {
    ParcelableCurfew p_curfew = new ParcelableCurfew();
    p_curfew.setId( curfew.getId());
    p_curfew.setName( curfew.getName());
    p_curfew.setEnabled( curfew.isEnabled());
    p_curfew.setDays( curfew.getDays());
    p_curfew.setStartTime( curfew.getStartTime());
    p_curfew.setEndTime( curfew.getEndTime());  

    TelephoneRestriction restriction = curfew.getTelephonyRestriction();
    p_curfew.setRestrictTelephony(restriction.isEnabled());

    switch (restriction.getRestrictionType()) {
    case ALL:
      p_curfew.setTelephonyRestrictionType(ParcelableCurfew.TelephonyRestrictionType.ALL);
      break;
    case ALLOW_ALL_CONTACTS:
      p_curfew.setTelephonyRestrictionType(ParcelableCurfew.TelephonyRestrictionType.ALLOW_ALL_CONTACTS);
      break;
    case ALLOW_LIST:
      p_curfew.setTelephonyRestrictionType(ParcelableCurfew.TelephonyRestrictionType.ALLOW_LIST);
      break;
    default:
      break;

    }
    // Starts with fresh lists, so the returned parcelable shares no list with the wire curfew.
    p_curfew.setAllowedContacts(new ArrayList<ParcelableContactInfo>());
    for (AllowedContacts t_c : restriction.getAllowedContacts()) {
      p_curfew.getAllowedContacts().add(convert(t_c));
    }
    p_curfew.setAllowContactsSms( restriction.isAllowContactsSms());
    p_curfew.setAllowContactsVoice( restriction.isAllowContactsVoice());
    p_curfew.setAllowedApps(new ArrayList<ParcelableAppInfo>());

    DataRestriction app_restriction = curfew.getAppRestriction();
    if (app_restriction != null)
    {
      switch (app_restriction.getType()) {
      case NONE:
        p_curfew.setAppRestrictionType(ParcelableCurfew.AppRestrictionType.NONE);
        break;
      case RESTRICT_APP:
        p_curfew.setAppRestrictionType(ParcelableCurfew.AppRestrictionType.RESTRICT_APP);
        break;
      case RESTRICT_INTERNET:
        p_curfew.setAppRestrictionType(ParcelableCurfew.AppRestrictionType.RESTRICT_INTERNET);
        break;
      default:
        break;
      } 
      for (ApplicationInfo t_app : app_restriction.getAllowAppList()) {
        p_curfew.getAllowedApps().add(convert(t_app));
      }
      p_curfew.setRestrictMobileData(app_restriction.isRestrictMobileData());
      p_curfew.setRestrictWifiData(app_restriction.isRestrictWifiData());  
      p_curfew.setEnabled(curfew.isEnabled());
    }
    else
    {
      p_curfew.setAppRestrictionType(ParcelableCurfew.AppRestrictionType.NONE);
      p_curfew.setRestrictMobileData(false);
      p_curfew.setRestrictWifiData(false);
    }
    return p_curfew;
  }


  // Map used to store the curfews of each user. Maps uses subscriber identity as key and the value a list of curfews
  // To retrieve a curfew call curfewsMap.get(subscriberIdentity).get(index)
  Map<String, List<ParcelableCurfew>> curfewsMap =
      new HashMap<String, List<ParcelableCurfew>>();

  /**
   * Never returns null. A missing key or a null value gives a new empty Vector that is not stored,
   * so anything added to it is lost. A stored list is returned as is, which is why callers copy it
   * before changing it.
   */
  public List<ParcelableCurfew> getSubscriberCurfews(String subscriberIdentity) {
    if (curfewsMap.containsKey(subscriberIdentity))
    {
      List<ParcelableCurfew> result = curfewsMap.get(subscriberIdentity);
      return (result == null)?new Vector<ParcelableCurfew>():result;

    }
    else
    {
      return new Vector<ParcelableCurfew>();
    }
  }

  /**
   * Records which operation the pending PUT stands for; editCurfewDelegate reads it when the
   * response arrives.
   */
  enum CURFEW_STATE{
    ADD,
    EDIT,
    DELETE
  };
  /**
   * This field, subscriberIdentity and newCurfew are shared by editCurfew and deleteCurfew. A
   * second call before the first response overwrites them.
   */
  CURFEW_STATE current_curfew_state;
  String subscriberIdentity;
  ParcelableCurfew newCurfew;
  /**
   * Sends the full list for the line. Example: the cache holds [A, B]. Editing B sends [A, B']; a
   * curfew with new id C sends [A, B, C]. The cache changes only when the PUT succeeds. Exceptions
   * are only logged, with no failure broadcast.
   */
  public void editCurfew(String subscriberIdentity, ParcelableCurfew curfew) {
    try{
      this.subscriberIdentity = subscriberIdentity;
      this.newCurfew = curfew;
      List<ParcelableCurfew> subscriberCurfews = getSubscriberCurfews(subscriberIdentity);
      Vector<ParcelableCurfew> curfews = new Vector<ParcelableCurfew>(subscriberCurfews);
      int indexcurfew =  findCurfewById(curfews, curfew.getId());
      Curfew curfew2add = convert(curfew);
      ParentalControlList control  = new ParentalControlList();
      Vector<Curfew> allowed_curfews = new Vector<Curfew>();
      // if already in the collection replace it                        
      if (indexcurfew != -1)
      {
        current_curfew_state = CURFEW_STATE.EDIT;

        int i = 0;
        int size = subscriberCurfews.size();
        while (i<size)
        {
          if (i != indexcurfew)
            allowed_curfews.add(convert(curfews.elementAt(i)));
          else
          {
            // Only the edit path trims the name before sending. The cached copy stored on success
            // is the untrimmed newCurfew.
            curfew2add.setName(curfew2add.getName().trim());
            allowed_curfews.add(curfew2add);
          }
          i++;                    
        }
      }
      else
      {
        current_curfew_state = CURFEW_STATE.ADD;
        int i = 0;
        int size = subscriberCurfews.size();

        while (i<size)
        {
          allowed_curfews.add(convert(curfews.elementAt(i)));
          i++;            
        }
        allowed_curfews.add(curfew2add);
      }

      CurfewList t_ctrlist = new CurfewList();
      t_ctrlist.setCurfews(allowed_curfews);
      control.setParentalControl(t_ctrlist);

      String url = ConfigAPI.UPDATE_SUBCRIBER_CURFEW;
      //Encode URL
      try
      {
        url = url.replace("@PARAM@",URLEncoder.encode(subscriberIdentity, "UTF-8"));
      }
      catch(Exception e)
      {
        url = url.replace("@PARAM@",subscriberIdentity);      
      }

      HttpTask task = new HttpTask(HttpMethod.PUT, url, editCurfewDelegate, control, ParentalControlList.class, String.class, false);
      task.execute(); 
    }
    catch(Exception e)
    {
      Log.d("Log", "*********: editCurfew" + e.toString());
    }

  }  
  /**
   * On success, applies the pending change to a copy of the cached list, stores it and broadcasts
   * success. If the curfew is not found for an edit or delete, nothing is stored or broadcast. In
   * every case it then refetches all subscribers, so the cache is replaced by the server's lists.
   */
  private TaskListener editCurfewDelegate = new TaskListener() {

    @Override
    public void taskStart(HttpTask task) { }

    @Override
    public void taskSuccess(HttpTask task) {
      List<ParcelableCurfew> subscriberCurfews = getSubscriberCurfews(subscriberIdentity);
      Vector<ParcelableCurfew> curfews = new Vector<ParcelableCurfew>(subscriberCurfews);

      if (current_curfew_state == CURFEW_STATE.ADD)
      {
        curfews.add(newCurfew);
        curfewsMap.put(subscriberIdentity,curfews);
        editCurfewSuccess();
      }
      else if (current_curfew_state == CURFEW_STATE.EDIT)
      {

        int indexcurfew =  findCurfewById(curfews, newCurfew.getId());
        if (indexcurfew != -1) 
        {
          curfews.set(indexcurfew, newCurfew);
          curfewsMap.put(subscriberIdentity,curfews);
          editCurfewSuccess();
        }
      }
      else if (current_curfew_state == CURFEW_STATE.DELETE)
      {
        int indexcurfew = -1;
        try
        {
          // newCurfew holds the curfew that deleteCurfew removes.
          indexcurfew =  findCurfewById(curfews, newCurfew.getId());
        }
        catch(Exception e)
        {
          Log.d("DEBUG", "ERRRR=" + e.toString());
        }

        if (indexcurfew != -1) 
        {
          // The copy is stored before the removal. Because it is the same Vector object, the
          // removal shows in the map.
          curfewsMap.put(subscriberIdentity,curfews);
          curfews.remove(indexcurfew);
          editCurfewSuccess();
        }
      }
      // The refetch ends, through the countdown, in another completion broadcast and
      // sendCurfewStatus.
      fetchAccountParentalControl(planHelper.getSubscribers());
    }

    @Override
    public void taskException(HttpTask task, Exception ex) {
      editCurfewFailed();
    }


  };

  /**
   * Linear search that returns the index of the first curfew with this id, or -1. Example: ids [a,
   * b, c] and search b. A match at i=1 sets i to 1+3=4, the increment makes it 5, and the loop
   * ends returning 1. Cached curfews need non-null ids.
   */
  final synchronized int findCurfewById(Vector<ParcelableCurfew> curfews, String id)
  {
    int indexcurfew = -1;
    int i = 0;
    int size = curfews.size();
    while (i<size)
    {
      if (curfews.elementAt(i).getId().equals(id))
      {
        indexcurfew = i;
        i = size + i; // exit the loop

      }
      i++;
    }
    return indexcurfew;   
  }
  /**
   * Uses the same action and extra as the fetch completion, so receivers cannot tell an edit
   * result from a fetch result.
   */
  final void editCurfewFailed()
  {
    // Send the response
    final Intent intent = new Intent("com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE");
    intent.putExtra("com.brametor.android.CURFEW_EDIT_RESULT", false);
    context.sendBroadcast(intent);
  }
  final void editCurfewSuccess()
  {
    // Send the response
    final Intent intent = new Intent("com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE");
    intent.putExtra("com.brametor.android.CURFEW_EDIT_RESULT", true);
    context.sendBroadcast(intent);
  }

 
  /**
   * Starts an app list fetch when the map is empty, then reads the map immediately. An identity
   * with no entry gives a new empty ParcelableAppList, never null.
   */
  public ParcelableAppList getApplicationsList(String id) {
    Log.d("SERVICEHELPER", "RUNING IN getApplicationsList");

    if(accountAppListMap.isEmpty())
      fetchApplicationList();
    ParcelableAppList list = accountAppListMap.get(id);
    if (list == null)
      return new ParcelableAppList();
    else
      return list;
  }


  /**
   * Needs an account token. On success the whole map is rebuilt with one entry per returned list,
   * keyed by subscriberIdentity. Clearing first drops subscribers the server no longer returns. A
   * null applicationLists leaves the map unchanged. An exception during the rebuild is logged and
   * can leave the map partly filled. Request failures are ignored.
   */
  private void fetchApplicationList ()
  {
    // If the user is not logged in, fetch should be aborted
    if(TextUtils.isEmpty(AccountHelper.getAccountToken()))
      return;

    HttpTask task = new HttpTask(HttpMethod.GET, ConfigAPI.FETCH_APPLICATION_URL, null, ApplicationListResult.class);

    TaskListener delegate = new TaskListener() {

      @Override
      public void taskStart(HttpTask task) { }

      @Override
      public void taskSuccess(HttpTask task)
      {
        try {

          final ApplicationListResult result = (ApplicationListResult) task.getResult();

          if (result.applicationLists != null)
          {

            accountAppListMap.clear();  
            for (ApplicationList am : result.applicationLists) {

              ParcelableAppList pList = new ParcelableAppList();
              List<ParcelableAppInfo> appList = new ArrayList<ParcelableAppInfo>();
              for (ApplicationInfo app : am.getApplicationList()) {
                appList.add(convert(app));    
              }

              pList.setApps(appList);
              pList.setLastUpdateDate(am.lastUpdateDate);

              accountAppListMap.put(am.subscriberIdentity, pList);

            }
          }
        }
        catch (Exception e)
        {
          Log.d("MARLO","fetchApplicationList:"+ e.toString());
        }
      }

      @Override
      public void taskException(HttpTask task, Exception ex) {  }

    };

    executeTask(task, delegate); 

  }


  /**
   * Sets the DELETE state and identity before the lookup. An unknown id sends nothing and
   * broadcasts nothing. Example: with [A, B, C], deleting B sends [A, C]. The removed curfew is
   * kept in newCurfew so the delegate can find it by id.
   */
  public void deleteCurfew(
      String identity, 
      String curfewID) {
    try {
      this.current_curfew_state = CURFEW_STATE.DELETE;
      this.subscriberIdentity = identity;

      List<ParcelableCurfew> subscriberCurfews = getSubscriberCurfews(identity);
      Vector<ParcelableCurfew> curfews = new Vector<ParcelableCurfew>(subscriberCurfews);
      int indexcurfew = findCurfewById(curfews, curfewID);
      // Check if we found the curfew
      if ( indexcurfew != -1 )
      {
        this.newCurfew = curfews.elementAt(indexcurfew);

        ParentalControlList allowed = new ParentalControlList();
        Vector<Curfew> allowed_curfews = new Vector<Curfew>();
        int i = 0;
        int size = subscriberCurfews.size();
        while (i < size) {
          if (i != indexcurfew)
            allowed_curfews.add(convert(curfews.elementAt(i)));
          i++;
        }

        CurfewList t_ctrlist = new CurfewList();
        t_ctrlist.setCurfews(allowed_curfews);
        allowed.setParentalControl(t_ctrlist);

        // Prepare the URL
        String url = ConfigAPI.UPDATE_SUBCRIBER_CURFEW;
        //Encode URL
        try {
          url = url.replace("@PARAM@", URLEncoder.encode(identity, "UTF-8"));
        } catch (Exception e) {
          url = url.replace("@PARAM@", identity);
        }

        HttpTask task = new HttpTask(HttpMethod.PUT, url, editCurfewDelegate,
            allowed, ParentalControlList.class, String.class, false);
        task.execute();
      }

    } catch (Exception e) {
      Log.e("SERVICEHELPER", " ************** deleteCurfew() ********:"
          + e.toString());
    }
  }


}
