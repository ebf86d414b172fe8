/*
 * Screen for creating, cloning or editing one curfew of a subscriber. onCreate reads the
 * SUBSCRIBER, CURFEW and OPERATION extras and fills the widgets and a working CurfewSchedule.
 * refreshSchedule keeps the day toggles, the time buttons and the preset spinner in step with that
 * schedule. The apps, internet and contacts details are edited in child activities, which hand
 * back a whole ParcelableCurfew that replaces the curfew field. Save validates the input, copies
 * the widget state into the curfew, confirms with a summary dialog, then calls
 * serviceManager.editCurfew on a background task. The screen closes from the cancel button or from
 * the completion broadcast receiver, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.brametor.android.core.ui.curfew;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brametor.android.api.ParcelableAppInfo;
import com.brametor.android.api.ParcelableContactInfo;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableCurfew.AppRestrictionType;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.ArrayRes;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurfewEditActivity extends ItsOnActivity {
           
    /**
     * Its only use is the warning logged when save finds an empty day label.
     */
    static final Logger logger = LoggerFactory.getLogger("CurfewEditActivity");
    
    /**
     * Keys 0 to 5 match spinner positions 0 to 5. Position 6, the custom entry, has no key, so
     * picking it leaves the current schedule as it is. Day numbers follow java.util.Calendar: 1 is
     * Sunday and 7 is Saturday, as refreshSchedule shows by mapping day i to dayToggles[i - 1]
     * from Calendar.SUNDAY.
     */
    static Map<Integer, CurfewSchedule> schedulePresets = new HashMap<Integer, CurfewSchedule>();
    static {
        // Days 2 to 6 are Monday to Friday in Calendar numbering, from 08:00 to 15:00.
        schedulePresets.put(0, new CurfewSchedule("2,3,4,5,6", "08:00", "15:00"));
        // Here the start, 21:00, is later than the end, 07:00, so the period runs past midnight
        // into the next day.
        schedulePresets.put(1, new CurfewSchedule("1,2,3,4,5", "21:00", "07:00"));
        schedulePresets.put(2, new CurfewSchedule("6,7", "21:00", "07:00"));
        schedulePresets.put(3, new CurfewSchedule("1,7", "00:00", "00:00"));
        schedulePresets.put(4, new CurfewSchedule("2,3,4,5,6", "00:00", "00:00"));
        schedulePresets.put(5, new CurfewSchedule("1,2,3,4,5,6,7", "00:00", "00:00"));
    }

    private ActionBar actionBar;
    
    ToggleButton enabledToggle;

    EditText nameEdit;
    ToggleButton day1Toggle, day2Toggle, day3Toggle, day4Toggle, day5Toggle, day6Toggle, day7Toggle;
    /**
     * Index k holds the toggle for day number k + 1. selectedDaysString uses this to turn checked
     * toggles into a label, and refreshSchedule uses it to turn a label back into checked toggles.
     */
    ToggleButton[] dayToggles;
   
    Spinner presetSpinner;
    /**
     * Set only for the primary brand. Other brands get a local anonymous ArrayAdapter, so this
     * field stays null for them.
     */
    CurfewArrayAdapter spinnerAdapter;

    Button startTimeButton, endTimeButton;

    TextView nicknameText;    
  
    /**
     * Takes the three restriction radio buttons through bindRadioButton in onCreate. refresh is
     * called once they have been checked from the curfew's restriction type.
     */
    CurfewRestrictionListener radioGroup;
    
    RadioButton noRestrictRadio, internetRadio, appRadio;
    Button appsButton, internetButton;

    CheckBox telephonyCheckBox;
    Button contactsButton;
    
    Button deleteButton, cancelButton, saveButton;
    ProgressBar progressBar;

    /**
     * These codes come back through onActivityResult. All three take the same branch, which adopts
     * the returned curfew.
     */
    final int appsRequestCode = 1;
    final int appListRequestCode = appsRequestCode;
    final int contactsRequestCode = 2;
    final int internetRequestCode = 3;
    
    /**
     * Read from the intent in onCreate. It must be present, because onCreate calls getNickName on
     * it without a null check.
     */
    ParcelableSubscriber subscriber;
    /**
     * The working curfew. It can be the one passed in, a Parcel copy when cloning, a new object,
     * or the object returned by a child activity. The save path writes into whichever one is
     * current.
     */
    ParcelableCurfew curfew;
    
    /**
     * Set to true only by the sign-out choice of the prompt shown to a self subscriber with role
     * 0. completionReceiver reads it to decide whether to call serviceManager.signOut before
     * finishing.
     */
    boolean syncOnFinish = false;
    /**
     * Starts with an empty day label. A preset selection, a loaded curfew or a day toggle change
     * replaces or updates it. Save copies its start, end and label into the curfew.
     */
    CurfewSchedule schedule = new CurfewSchedule("", "00:00", "00:00");
    
    /**
     * Only id 1 builds a dialog, the delete confirmation opened by showDialog(1) in the delete
     * button handler. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            dialog = DialogHelper.createDialogFromResources(this,
                    StringRes.curfew_delete_title, 
                    StringRes.curfew_delete_message,
                    StringRes.dialog_cancel,
                    new OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    },
                    StringRes.curfew_delete,
                    new OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Without a network, the user gets a settings prompt and nothing is
                            // deleted.
                            if (!UiHelper.isNetworkAvailable(CurfewEditActivity.this)) {
                                DialogHelper.createSettingsPromptDialog(CurfewEditActivity.this).show();
                            } else {
                                // This call runs on the UI thread from the click, unlike the edit
                                // calls, which run in AsyncTask.doInBackground. The buttons are
                                // disabled and the progress bar is shown so that no second action
                                // can start.
                                serviceManager.deleteCurfew(subscriber.getIdentity(), curfew.getId());
                                progressBar.setVisibility(View.VISIBLE);
                                saveButton.setEnabled(false);
                                cancelButton.setEnabled(false);
                                deleteButton.setEnabled(false);
                            }
                        }
                    });
            break;            
        default:
            
        }
        
        return dialog;
    } 

    /**
     * Widget state such as name, enabled flag, telephony flag and days is copied into the curfew
     * only when saving. Replacing the whole curfew object here therefore loses none of those
     * edits.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
            case appsRequestCode:
            case contactsRequestCode:
            case internetRequestCode:
                // A cancelled child, or one that returns no intent, leaves the current curfew
                // untouched.
                if (resultCode == RESULT_OK && data != null) {
                     // The child received this curfew under the same "CURFEW" key when it was
                     // launched, so the returned object takes its place.
                     curfew = data.getParcelableExtra("CURFEW");
                     
                     for (ParcelableAppInfo appInfo : curfew.getAllowedApps()) {
                         String message = "Allowed App: " + appInfo.getDisplayName() + " " + appInfo.getPackageName();
                     }
                     
                     for (ParcelableContactInfo contactInfo : curfew.getAllowedContacts()) {
                         String message = "Allowed contact: " + contactInfo.getContactName();
                     }
                }
                break;
        }
    }   
   
    /**
     * The two arrays pair up by index, 18 entries each. The header label appears twice, and the
     * contacts, internet and apps buttons all get the same edit text.
     */
    @Override 
    public final void onTextsApplied() {
        int idMap [] = {
                IdRes.curfew_header_label,
                IdRes.curfew_enabled_label,
                IdRes.curfew_header_label,
                IdRes.curfew_days_label,
                IdRes.curfew_time_label,
                IdRes.curfew_restrictions_label,
                IdRes.curfew_preset_label,
                IdRes.curfew_restrict_telephony,
                IdRes.curfew_radio_none,
                IdRes.curfew_radio_internet,
                IdRes.curfew_radio_apps,
                IdRes.curfew_contacts_button,
                IdRes.curfew_internet_button,
                IdRes.curfew_apps_label,
                IdRes.curfew_save,
                IdRes.curfew_delete,
                IdRes.curfew_cancel,
                IdRes.curfew_apps_button
        };
        int defaultTextMap[] = {
            StringRes.curfew_header_text,
            StringRes.curfew_enabled_text,
            StringRes.curfew_header_text,
            StringRes.curfew_days_text,
            StringRes.curfew_time_text,
            StringRes.curfew_restrictions_text,            
            StringRes.curfew_preset_text,
            StringRes.curfew_telephony_text,
            StringRes.curfew_radio_none_text,
            StringRes.curfew_radio_internet_text,
            StringRes.curfew_radio_apps_text,
            StringRes.edit,
            StringRes.edit,
            StringRes.curfew_apps_text,
            StringRes.curfew_save,
            StringRes.curfew_delete,                     
            StringRes.curfew_cancel,
            StringRes.edit
        };
          
        this.applyTexts(defaultTextMap, idMap);
    }    
    
    /**
     * Each label id must resolve to a TextView, because the first loop casts and uses the result
     * with no null check. The day toggles in the second loop are skipped when missing.
     */
    private void applyTextColors() {
        int idMap [] = {
                IdRes.curfew_days_label,
                IdRes.curfew_header_label,
                IdRes.curfew_time_label,
                IdRes.curfew_restrictions_label,
                IdRes.curfew_preset_label,
                IdRes.curfew_restrict_telephony,
                IdRes.curfew_apps_label,
                IdRes.curfew_radio_none,
                IdRes.curfew_radio_internet,
                IdRes.curfew_radio_apps
       };
       
       for ( int index = 0; index < idMap.length; index++) {
       	  TextView myTextView = (TextView) findViewById(idMap[index]);
       	  myTextView.setTextColor(getResources()
       			                  .getColor(ColorRes.curfew_label_text));
       }
    
       int toggleMap [] = {
               IdRes.curfew_day_1,
               IdRes.curfew_day_2,
               IdRes.curfew_day_3,
               IdRes.curfew_day_4,
               IdRes.curfew_day_5,
               IdRes.curfew_day_6,
               IdRes.curfew_day_7
       };
       
       for ( int index = 0; index < toggleMap.length; index++) {
           ToggleButton myToggleButton = (ToggleButton) findViewById(toggleMap[index]);
           if (myToggleButton != null) {
               myToggleButton.setTextColor(getResources()
                              .getColor(ColorRes.curfew_day_text));
           }
        }
       
    }

    /**
     * Gives the seven day toggles their captions. Toggle k is paired with the text for day k by
     * position in the two arrays.
     */
    @Override
    public final void onVisibilitiesApplied() {
        int toggleMap [] = {
                IdRes.curfew_day_1,
                IdRes.curfew_day_2,
                IdRes.curfew_day_3,
                IdRes.curfew_day_4,
                IdRes.curfew_day_5,
                IdRes.curfew_day_6,
                IdRes.curfew_day_7
        };
         
        int defaultMap [] = {
                StringRes.curfew_day_1_text,
                StringRes.curfew_day_2_text,
                StringRes.curfew_day_3_text,
                StringRes.curfew_day_4_text,
                StringRes.curfew_day_5_text,
                StringRes.curfew_day_6_text,
                StringRes.curfew_day_7_text
        };
        
        this.applyToggleTexts(defaultMap, toggleMap);
    }


    /**
     * A single pair: the progress drawable goes onto the progress image view.
     */
    @Override
    public final void applyDefaultImages(){
    	
    	int[] defaultImageMap = {
    		 CoreDrawables.progress_image,            // PROGRESS_BAR_IMAGE_DRAWABLE = 0;
    	};
    	
    	int[] imageResourceMap = {
       		 IdRes.curfew_progress_image,            // PROGRESS_BAR_IMAGE = 0;
    	};
    	
    	this.applyImageDrawables(defaultImageMap, imageResourceMap);
    }
        
    /**
     * setContentView must come before every findViewById below. The intent extras are read only
     * after all listeners are attached, so the preset, toggle and checkbox listeners already run
     * when the loaded curfew is pushed into the widgets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPaymentRequired(true);
        setContentView(LayoutRes.curfew_edit);   

        // Register the receiver for the completion of the curfew edit operation.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE");
        // Only senders holding the permission from the app type can deliver to this
        // receiver. It is unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(completionReceiver, intentFilter, appType.getPermission(), null);

        // Set the action bar title
        actionBar = (ActionBar) findViewById(IdRes.action_bar);
        String titleText =  getString(StringRes.curfew_edit_title);
        actionBar.setTitle(titleText);
        setupActionBar(actionBar);        

        // Hidden until a save or delete actually starts, and hidden again by completionReceiver.
        progressBar = (ProgressBar) findViewById(IdRes.curfew_progress);
        progressBar.setVisibility(View.GONE);        
        
        // Keep the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Each per-day listener below only swaps the toggle's background.
        day1Toggle = (ToggleButton) findViewById(IdRes.curfew_day_1);
        day1Toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                day1Toggle.setBackgroundResource(arg1 ? CoreDrawables.day_selected : CoreDrawables.day_unselected);
            }         
        });
                
        day2Toggle = (ToggleButton) findViewById(IdRes.curfew_day_2);
        day2Toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                day2Toggle.setBackgroundResource(arg1 ? CoreDrawables.day_selected : CoreDrawables.day_unselected);
            }         
        });
        
        day3Toggle = (ToggleButton) findViewById(IdRes.curfew_day_3);
        day3Toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                day3Toggle.setBackgroundResource(arg1 ? CoreDrawables.day_selected : CoreDrawables.day_unselected);
            }         
        });
        

        day4Toggle = (ToggleButton) findViewById(IdRes.curfew_day_4);
        day4Toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                day4Toggle.setBackgroundResource(arg1 ? CoreDrawables.day_selected : CoreDrawables.day_unselected);
            }         
        });

        day5Toggle = (ToggleButton) findViewById(IdRes.curfew_day_5);
        day5Toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                day5Toggle.setBackgroundResource(arg1 ? CoreDrawables.day_selected : CoreDrawables.day_unselected);
            }         
        });

        day6Toggle = (ToggleButton) findViewById(IdRes.curfew_day_6);
        day6Toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                day6Toggle.setBackgroundResource(arg1 ? CoreDrawables.day_selected : CoreDrawables.day_unselected);
            }         
        });

        day7Toggle = (ToggleButton) findViewById(IdRes.curfew_day_7);
        day7Toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                day7Toggle.setBackgroundResource(arg1 ? CoreDrawables.day_selected : CoreDrawables.day_unselected);
            }
        });
        
        
        // The array order is Sunday to Saturday, matching day numbers 1 to 7.
        dayToggles = new ToggleButton[] {day1Toggle, day2Toggle, day3Toggle, day4Toggle, day5Toggle, day6Toggle, day7Toggle };
        
        nameEdit = (EditText) findViewById(IdRes.curfew_name);
        String nameEditText = getResources().getString(StringRes.curfew_name_hint);
        nameEdit.setHint(nameEditText);
        nicknameText = (TextView) findViewById(IdRes.curfew_nickname);
        
        telephonyCheckBox = (CheckBox) findViewById(IdRes.curfew_restrict_telephony);
        // The brand name decides the checkbox, radio and spinner styling below. Only the primary
        // brand gets the custom drawables and adapter.
        CustomUI customUI = (CustomUI) getApplicationContext();
        String brandName = customUI.getBrandName();
        if (brandName.equals(getResources().getString(StringRes.brand_name_primary))){
        	telephonyCheckBox.setButtonDrawable(CoreDrawables.custom_check_box);
        }
                
        contactsButton = (Button) findViewById(IdRes.curfew_contacts_button);

        radioGroup = new CurfewRestrictionListener(this);

        internetButton = (Button) findViewById(IdRes.curfew_internet_button);

        appsButton = (Button) findViewById(IdRes.curfew_apps_button);
        
        noRestrictRadio = (RadioButton) findViewById(IdRes.curfew_radio_none);
        internetRadio = (RadioButton) findViewById(IdRes.curfew_radio_internet);
        appRadio = (RadioButton) findViewById(IdRes.curfew_radio_apps);
        
        RadioButton radioButtons[] = {noRestrictRadio, internetRadio, appRadio};
        // Any exception from the radio styling is discarded, and the radios keep their default
        // look.
        try{
            applyRadioDrawables(radioButtons);        
        }catch (Exception e) {
        }
        
        radioGroup.bindRadioButton(noRestrictRadio);
        radioGroup.bindRadioButton(internetRadio);
        radioGroup.bindRadioButton(appRadio);

        // The internet, apps and contacts buttons each start a child activity with the current
        // curfew and subscriber. Each uses its own request code, so the result arrives in
        // onActivityResult.
        internetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent curfewEditApp = new Intent(getBaseContext(), CurfewRestrictInternetEditActivity.class);
                curfewEditApp.putExtra("CURFEW", curfew);
                curfewEditApp.putExtra("SUBSCRIBER", subscriber);
                startActivityForResult(curfewEditApp, internetRequestCode);
            }    
        });

        appsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent curfewEditApp = new Intent(getBaseContext(), CurfewApplicationEditActivity.class);
                curfewEditApp.putExtra("CURFEW", curfew);
                curfewEditApp.putExtra("SUBSCRIBER", subscriber);
                startActivityForResult(curfewEditApp, appsRequestCode);
            }
        });
    
        // Changing the telephony restriction shows or hides the contacts button at once.
        telephonyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                updateContactsVisibility();
            }
        });
        
        // The on and off captions come from string resources instead of the widget defaults.
        enabledToggle = (ToggleButton) findViewById(IdRes.curfew_enabled);
        enabledToggle.setTextOff(getResources().getString(StringRes.toggle_off));
        enabledToggle.setTextOn(getResources().getString(StringRes.toggle_on));
        
        contactsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent curfewEditApp = new Intent(getBaseContext(), CurfewContactsEditActivity.class);
                curfewEditApp.putExtra("CURFEW", curfew);
                curfewEditApp.putExtra("SUBSCRIBER", subscriber);
                startActivityForResult(curfewEditApp, contactsRequestCode);
            }        
        });
                
        presetSpinner = (Spinner) findViewById(IdRes.curfew_preset_spinner);
        
        // Seven entries. Positions 0 to 5 line up with the schedulePresets keys, and the last one,
        // at position 6, is the custom choice that refreshSchedule selects when no preset matches.
        String[] choices = {getResources().getString(StringRes.curfew_preset_0),
                            getResources().getString(StringRes.curfew_preset_1),
                            getResources().getString(StringRes.curfew_preset_2),
                            getResources().getString(StringRes.curfew_preset_3),
                            getResources().getString(StringRes.curfew_preset_4),
                            getResources().getString(StringRes.curfew_preset_5),                          
                            getResources().getString(StringRes.curfew_preset_custom)};
        
        if (brandName.equals(getResources().getString(StringRes.brand_name_primary))) {
        	spinnerAdapter = new CurfewArrayAdapter(this, LayoutRes.custom_spinner_item, choices );
        	spinnerAdapter.setDropDownViewResource(LayoutRes.custom_spinner_dropdown_item);
        	presetSpinner.setAdapter(spinnerAdapter);
        } 
        else {
        
        // Overrides only the drop-down rows to set background and text colours. The cast assumes
        // each row view is a TextView.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, choices )
        {
        	  public View getDropDownView(int position, View convertView, ViewGroup parent)
        	  {    
        	    View view = super.getDropDownView(position, convertView, parent);
        	    
        	    view.setBackgroundColor(getResources().getColor(ColorRes.spinner_dropdown_background));
        	    
        	    ((TextView) view).setTextColor(getResources().getColor(ColorRes.spinner_dropdown_text));
        	    
        	    return view;
        	  }
        	  }      ;
        

        presetSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(LayoutRes.spinnerDropDownItem);
        }

        // Picking a preset copies it through the CurfewSchedule copy constructor, so later edits
        // to schedule do not change the shared static preset entry. For the custom position the
        // map has no entry, and the schedule stays as it is.
        presetSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> spinner, View view, int i, long l) {
                if (schedulePresets.get(i) != null) { 
                    schedule = new CurfewSchedule(schedulePresets.get(i)); 
                }
                // The false argument redraws the toggles and times without touching the spinner
                // selection, which was just made by the user.
                refreshSchedule(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                /* Do nothing */
            }
        
        });                
        
        // CompoundButton holds one OnCheckedChangeListener, so this loop replaces the per-day
        // listeners set above. The new listener swaps the background, rebuilds the schedule label
        // from all seven toggles, then resyncs the widgets and the preset. The setChecked calls in
        // refreshSchedule match the current states, so they raise no further change events.
        for (ToggleButton toggle : dayToggles) {
            toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    arg0.setBackgroundResource(arg1 ? CoreDrawables.day_selected : CoreDrawables.day_unselected);
                    // Example: with only Sunday and Saturday checked, the label becomes "1,7".
                    schedule.setLabel(selectedDaysString(CurfewEditActivity.this));
                    // The true argument lets a day change move the spinner. If schedule.equals
                    // reports a match with preset 3 ("1,7", 00:00 to 00:00), position 3 is
                    // selected; otherwise the custom position 6 is selected.
                    refreshSchedule(true);
                }
            });
        }
        
        startTimeButton = (Button) findViewById(IdRes.curfew_start_time);
        endTimeButton = (Button) findViewById(IdRes.curfew_end_time);
        
        // These show the initial schedule. Later changes come through refreshSchedule.
        startTimeButton.setText(schedule.getStartDisplay());
        endTimeButton.setText(schedule.getEndDisplay());
    
        saveButton = (Button) findViewById(IdRes.curfew_save);
        saveButton.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {   
                // validateInput is static and reads the fields of the activity passed in.
                final CurfewEditActivity uiContext = CurfewEditActivity.this;

                // Nothing is written into the curfew unless the name is non-empty, the name is
                // unique for this subscriber and at least one day toggle is checked.
                if (validateInput(uiContext)) {
                    
                    // Save the name of the Curfew.
                    curfew.setName(nameEdit.getText().toString());
                    
                    curfew.setEnabled(enabledToggle.isChecked());
                                    
                    // Save the telephony restriction.
                    curfew.setRestrictTelephony(telephonyCheckBox.isChecked());
       
                    String days = schedule.getLabel();
                    
                    // Checks the label that is stored, as opposed to the toggles. When it is
                    // empty, save stops with a log warning and shows no dialog.
                    if ( days == null || days.equals("") ) {
                        logger.warn("Need at least one hour and day");
                        return;
                    }
                   
                    // Start and end come from the working schedule, so a time picked through the
                    // picker reaches the curfew only through schedule.
                    curfew.setStartTime(schedule.getStart());
                    curfew.setEndTime(schedule.getEnd());
                    curfew.setDays(days);
                   
                    // The restriction and day lines come from the curfew. The time line comes from
                    // this activity's schedule.
                    String summaryText = summaryText(CurfewEditActivity.this, curfew);
                    
                    // Display a dialog with a summary of the curfew.
                    final Dialog curfewSummaryDialog = DialogHelper.createCenteredDialog(
                            CurfewEditActivity.this,
                            curfew.getName(),
                            summaryText,
                            StringRes.dialog_cancel,
                            new OnClickListener() {
                                // Cancel just closes the summary dialog. The curfew object keeps
                                // the values copied into it above.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            },
                            StringRes.curfew_save,
                            new OnClickListener() {
                                // The buttons are disabled and the progress bar shown before the
                                // branch below. Each branch that starts an edit leaves the screen
                                // open until completionReceiver finishes it.
                                public void onClick(DialogInterface dialog, int whichButton) {                                
                                    if (!UiHelper.isNetworkAvailable(CurfewEditActivity.this)) {
                                        DialogHelper.createSettingsPromptDialog(CurfewEditActivity.this).show();
                                    } else {
                                        progressBar.setVisibility(View.VISIBLE);
                                        saveButton.setEnabled(false);
                                        cancelButton.setEnabled(false);
                                        deleteButton.setEnabled(false);
                                        
                                        // A self subscriber with role 0 is asked first, role 3 is asked
                                        // to confirm a role reset; otherwise the edit runs asynchronously.
                                        if (subscriber.isSelf() && subscriber.getRole() == 0) {
                                            // This test comes before the role 3 test, so a self
                                            // subscriber with role 3 goes to the role reset
                                            // branch. Both choices in this prompt save the curfew.
                                            // They differ only in the syncOnFinish flag they set.
                                            final Dialog resyncPrompt = DialogHelper.createDialogFromResources(
                                                CurfewEditActivity.this,
                                                StringRes.curfew_self_title,
                                                StringRes.curfew_self_message,
                                                StringRes.curfew_self_keep,
                                                new OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // The keep choice saves with syncOnFinish false, so
                                                        // completion finishes the screen without signing
                                                        // out.
                                                        AsyncTask<Void, Void, Void> editTask = 
                                                            new AsyncTask<Void, Void, Void>() {
                                

                                                            @Override
                                                            protected void onPreExecute() {
                                                            }
                                    
                                                            @Override
                                                            protected Void doInBackground(Void... irrelevant) {
                                                                serviceManager.editCurfew(
                                                                    subscriber.getIdentity(), curfew);
                                                                syncOnFinish = false;
                                                                return null;
                                                            }
                                                        };
                                                        // doInBackground ignores its arguments, so the three
                                                        // null values carry nothing.
                                                        editTask.execute(new Void[] {null, null, null});
                                                    }
                                                },
                                                StringRes.curfew_self_sign_out,
                                                new OnClickListener() {
                                                    // The sign-out choice sets syncOnFinish to true
                                                    // after editCurfew returns, and completionReceiver
                                                    // then calls serviceManager.signOut before
                                                    // finishing.
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        AsyncTask<Void, Void, Void> editTask = 
                                                            new AsyncTask<Void, Void, Void>() {
                
                                                            @Override
                                                            protected void onPreExecute() {
                                                            }
                                
                                                            @Override
                                                            protected Void doInBackground(Void... irrelevant) {
                                                                serviceManager.editCurfew(
                                                                    subscriber.getIdentity(), curfew);
                                                                syncOnFinish = true;
                                                                return null;
                                                            }
                                                        };
                                                        editTask.execute(new Void[] {null, null, null});
                                                    }
                                                });
                                            resyncPrompt.show();
                                        } else if (subscriber.getRole() == 3){
                                        	final String myTitle = CurfewEditActivity.this.getString(StringRes.curfew_role_title);
                                        	final String myMessage =  CurfewEditActivity.this.getString(StringRes.curfew_role_message);
                                        	// The confirm callback resets the role to 0 and stores
                                        	// it with updateSubscriberRole before editCurfew. Both
                                        	// calls run in that order on the same background
                                        	// thread.
                                        	DialogHelper.showConfirmDialog(
                                                    CurfewEditActivity.this,
                                                    myTitle,
                                                    myMessage ,                                                    
                                                    null,
                                                    new OnClickListener() {
                                                        
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            AsyncTask<Void, Void, Void> editTask = 
                                                                 new AsyncTask<Void, Void, Void>() {
                                                                     
                                                                     @Override
                                                                     protected void onPreExecute() {
                                                                     }
                                     
                                                                     @Override
                                                                     protected Void doInBackground(Void... irrelevant) {
                                                                         // Reset the subscriber role, then save the curfew.
                                                                         subscriber.setRole(0);
                                                                         serviceManager.updateSubscriberRole(
                                                                             subscriber);
                                                                         serviceManager.editCurfew(
                                                                             subscriber.getIdentity(), curfew);
                                                                         return null;
                                                                     }
                                                            };	
                                                            editTask.execute(new Void[] {null, null, null});                                                        
                                                        }
                                             });
                                        } else {
                                            // Every other subscriber saves directly, without a
                                            // prompt, and syncOnFinish is left unchanged.
                                            AsyncTask<Void, Void, Void> editTask = 
                                                new AsyncTask<Void, Void, Void>() {

                                                @Override
                                                protected void onPreExecute() {
                                                }
                        
                                                @Override
                                                protected Void doInBackground(Void... irrelevant) {
                                                    serviceManager.editCurfew(
                                                        subscriber.getIdentity(), curfew);
                                                    return null;
                                                }
                                            };
                                            editTask.execute(new Void[] {null, null, null});
                                        }
                                    }                
                                }    
                            });
                    // The edit starts only from the save button inside this dialog.
                    curfewSummaryDialog.show();
                }
            }
          });

        // Enabled only while an existing curfew is being edited. onCreate disables it for clones
        // and new curfews.
        deleteButton = (Button) findViewById(IdRes.curfew_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {        
            // showDialog(1) goes to onCreateDialog, where the confirm button runs deleteCurfew.
            public void onClick(View v) {
                // The delete dialog opens only when a network is available.
                if (DialogHelper.ensureNetworkEnabled(CurfewEditActivity.this)) {
                    showDialog(1);
                }
            }
        });
     
        cancelButton = (Button) findViewById(IdRes.curfew_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves without saving. Changes made in child activities exist only in this
                // activity's curfew object, so they are dropped too.
                finish();
            }
        });
        
        // These extras are read after all listeners are attached. Pushing the curfew into the
        // widgets below therefore fires the toggle and checkbox listeners.
        Intent curfewEditIntent = getIntent();              
        subscriber = curfewEditIntent.getParcelableExtra("SUBSCRIBER");
        curfew = curfewEditIntent.getParcelableExtra("CURFEW");
        String operation = curfewEditIntent.getStringExtra("OPERATION");
                
        nicknameText.setText(subscriber.getNickName());
        if (curfew != null) {
            
            // OPERATION is read only when a curfew was passed, and any value other than
            // "OPERATION_CLONE" means editing in place.
            if (operation.equals("OPERATION_CLONE")) {
                // Writing and reading back through a Parcel gives a separate ParcelableCurfew.
                // Setting the new id, enabled flag and name on it leaves the source object as it
                // was.
                Parcel parcel = Parcel.obtain();
                parcel.writeValue(curfew);
                parcel.setDataPosition(0);
                ParcelableCurfew cloneCurfew = 
                    (ParcelableCurfew) parcel.readValue(ParcelableCurfew.class.getClassLoader());
                cloneCurfew.setId(UUID.randomUUID().toString());
                cloneCurfew.setEnabled(true);
                // The clone takes the next free default name among this subscriber's curfews, as
                // worked out by nextCurfewName.
                cloneCurfew.setName(nextCurfewName(this, 
                          serviceManager.getSubscriberCurfews(subscriber.getIdentity())));
                curfew = cloneCurfew;
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
            
            nameEdit.setText(curfew.getName());
            enabledToggle.setChecked(curfew.isEnabled());
                    
            // Fall back to 00:00 when the curfew has no start or end time.
            String startString = curfew.getStartTime() == null ? "00:00" : curfew.getStartTime();
            String endString = curfew.getEndTime() == null ? "00:00" : curfew.getEndTime();
                       
            // The label comes straight from the stored days, and the times fall back to "00:00"
            // when missing.
            schedule = new CurfewSchedule(curfew.getDays(), startString, endString);
            
            telephonyCheckBox.setChecked(curfew.isRestrictTelephony());
            
            // Checks the matching toggles and moves the spinner to a matching preset, or to custom
            // when none matches.
            refreshSchedule(true);
        } 
        else {              
            // A new curfew gets a random UUID and starts enabled. The name field shows the next
            // free default name, which is copied into the curfew only when saving.
            curfew = new ParcelableCurfew(); 
            curfew.setId(UUID.randomUUID().toString());
            curfew.setEnabled(true);
            deleteButton.setEnabled(false);
                
            final String baseName = nextCurfewName(this, 
                    serviceManager.getSubscriberCurfews(subscriber.getIdentity()));  
                
            nameEdit.setText(baseName);
            
            // Defaults
            curfew.setAppRestrictionType(ParcelableCurfew.AppRestrictionType.NONE);
            // The lists start empty instead of null, so the loops over allowed apps and contacts
            // have something to iterate.
            curfew.setAllowedApps(new ArrayList<ParcelableAppInfo>());
            curfew.setAllowedContacts(new ArrayList<ParcelableContactInfo>());
            noRestrictRadio.setChecked(true);
            enabledToggle.setChecked(true);
        }
        
        // Sets the radio matching the restriction type of the current curfew, whether loaded,
        // cloned or new. refresh is then called on the listener with that radio checked.
        AppRestrictionType t = curfew.getAppRestrictionType();
        switch (t) {
        case NONE: 
           noRestrictRadio.setChecked(true);
           break;
        case RESTRICT_APP:
           appRadio.setChecked(true);
           break;
        case RESTRICT_INTERNET:
           internetRadio.setChecked(true);
           break;
        }
        radioGroup.refresh();
        
        // Runs once here because setChecked on the telephony checkbox fires its listener only when
        // the state actually changes.
        updateContactsVisibility();
        
        // Apply the dark header background as needed.
        this.replaceDarkSubheader(findViewById(IdRes.curfew_subheader));
        // Runs after the content view and the subheader change are in place, because it looks up
        // every label by id.
        applyTextColors();
    }
    
    /**
     * refreshPreset is false when called from a spinner selection, so the spinner is not set again
     * from inside its own callback.
     */
    final void refreshSchedule(boolean refreshPreset) {
        startTimeButton.setText(schedule.getStartDisplay());
        endTimeButton.setText(schedule.getEndDisplay());
        
        // Example: label "2,3,4,5,6" checks indexes 1 to 5 (Monday to Friday) and unchecks Sunday
        // and Saturday.
        List<Integer> selectedDays = DayParser.parseDays(schedule.getLabel());             
        // Calendar.SUNDAY is 1, so i runs from 1 to 7 over all seven toggles.
        for (int i = Calendar.SUNDAY; i < 8; i++) {
            boolean selected = selectedDays.contains(i);
            dayToggles[i - 1].setChecked(selected);
            dayToggles[i - 1].setBackgroundResource(selected ? CoreDrawables.day_selected : CoreDrawables.day_unselected);            
        }
        
        if (refreshPreset) {
            boolean found = false;
            // If no preset equals the schedule, found stays false and the custom position is used.
            for (Integer key : schedulePresets.keySet()) {
                if (schedule.equals(schedulePresets.get(key))) {
                    presetSpinner.setSelection(key);
                    found = true;
                }
            }
        
            if (!found) {
                // Position 6 is the last spinner entry, the custom choice, which has no
                // schedulePresets key.
                presetSpinner.setSelection(6);
            }
        }
    }

    /**
     * Passes the id of the clicked view to CurfewTimePickerFragment, so the fragment can tell the
     * start and end buttons apart.
     */
    public void showTimePickerDialog(View v) {
        new CurfewTimePickerFragment(v.getId()).show(getSupportFragmentManager(), "timePicker");
    }    

    /**
     * Only the primary brand gets the custom radio drawable. Other brands keep the default.
     */
    private void applyRadioDrawables(RadioButton [] radioArray){
    	
    	int arrayLength = radioArray.length;
    	
    	CustomUI customUI = (CustomUI) getApplicationContext();
        String brandName = customUI.getBrandName();

        if (brandName.equals(getResources().getString(StringRes.brand_name_primary))){
            for (int i=0; i < arrayLength; i++){
                radioArray[i].setButtonDrawable(CoreDrawables.custom_radio_button);
            }
        }
    	
    }
    
    /**
     * INVISIBLE keeps the contacts button's space in the layout when telephony is not restricted.
     */
    final void updateContactsVisibility() {
        int visibility = View.VISIBLE;
        
        if (!telephonyCheckBox.isChecked()) {
            visibility = View.INVISIBLE;
        }
        
        contactsButton.setVisibility(visibility);
    }
    
    /**
     * A secondary brand with the config key gets the nickname once. Every other case passes it
     * twice. String.format ignores extra arguments, but a format with more placeholders than
     * arguments throws MissingFormatArgumentException, so the format resource and this branch must
     * agree.
     */
    private static String subscriberMessage(CurfewEditActivity context) {
        String format = context.getResources().getString(StringRes.curfew_subscriber_format);
        
        // Some brands take the nickname once, the others twice.
        if (context.customUI != null && context.customUI.hasString(StringRes.brand_config_key)
                && context.customUI.getBrandName().equals(context.getResources().getString(StringRes.brand_name_secondary))) {
            return String.format(format, context.subscriber.getNickName());
        }
        
        return String.format(format, context.subscriber.getNickName(), context.subscriber.getNickName());
    }
    
    /**
     * Message of the warning shown before apps are restricted, naming the subscriber.
     */
    final String buildAppBlockingMessage() {
        return subscriberMessage(this);
    }

    /**
     * Builds up to four lines: telephony restriction, app or internet restriction, day names, then
     * the time range.
     */
    private static String summaryText(CurfewEditActivity context, ParcelableCurfew curfew) {
        StringBuffer sb = new StringBuffer();
        
        if (curfew.isRestrictTelephony()) {      
            sb.append(context.getString(StringRes.curfew_summary_restrict)).append(" ")
            .append(context.getString(StringRes.curfew_summary_telephony))
            .append("\n");
        }
        
        // With restriction type NONE, no restriction line is added.
        switch (curfew.getAppRestrictionType()) {
        case RESTRICT_APP:
            sb.append(context.getString(StringRes.curfew_summary_restrict)).append(" ")
            .append(context.getString(StringRes.curfew_summary_apps))            
             .append("\n");
            break;
        case RESTRICT_INTERNET:
            sb.append(context.getString(StringRes.curfew_summary_restrict)).append(" ")
            .append(context.getString(StringRes.curfew_summary_internet))            
            .append("\n");
            break;
        case NONE:
            break;
        default:                
        } 
        
        boolean radioSelected = (curfew.isRestrictMobileData() ||
                                 curfew.isRestrictWifiData()) &&
                                 curfew.getAppRestrictionType() == AppRestrictionType.NONE;                        
        
        sb.append(context.getString(StringRes.curfew_summary_days)).append(" ");    
        
        // Day numbers start at 1, so day d reads weekdays[d - 1]. Example: days "1,7" give
        // weekdays[0] and weekdays[6], which are joined by UiHelper.joinStrings.
        String[] weekdays = context.getResources().getStringArray(ArrayRes.weekdays);
        List<Integer> dayList = DayParser.parseDays(curfew.getDays());
        List<String> elementList = new ArrayList<String>();
        for (Integer element : dayList) {
            elementList.add(weekdays[element - 1]);
        }
        
        String daysString = UiHelper.joinStrings(elementList);                                                                
        sb.append(daysString).append("\n");
        
        // The times come from the activity's schedule. The save handler copies the same values
        // into the curfew just before this is built.
        sb.append(String.format(context.getString(StringRes.curfew_summary_time_format),
                                context.schedule.getStartDisplay(), 
                                context.schedule.getEndDisplay()));
       
        return sb.toString(); 
    }
    
    /**
     * Builds the label in toggle order. Example: toggles 0 and 6 checked give "1,7,", and the
     * trailing comma is then dropped to leave "1,7". With no toggle checked the result is "".
     */
    private static String selectedDaysString(CurfewEditActivity context) {
        StringBuffer days = new StringBuffer();
        
        ToggleButton toggles[] = context.dayToggles;
        
        for (int i = 0; i < toggles.length; i++) {
            if (toggles[i].isChecked()) {
                days.append(i + 1);
                days.append(",");
            }
        }
        
        // The check keeps deleteCharAt from running on an empty buffer.
        if (days.length() > 0) {        
            days.deleteCharAt(days.length() - 1);
        }
                
        return days.toString();        
    }
    
    /**
     * Tries the base name followed by 1, 2, 3 and so on, and returns the first one no existing
     * curfew uses. Example: with names "base 1" and "base 3" taken, it returns "base 2". With an
     * empty list, it returns "base 1".
     */
    private static String nextCurfewName(Context context, List<ParcelableCurfew> curfews) {
        String baseName = context.getString(StringRes.curfew_default_name);
        Set<String> existingNames = new HashSet<String>();
        for (ParcelableCurfew curfew : curfews) {
            existingNames.add(curfew.getName());
        }
        
        int index = 1;
        String candidateName = String.format("%s %d", baseName, index);
        while (existingNames.contains(candidateName)) {
            candidateName = String.format("%s %d", baseName, ++index);
        }
        
        return candidateName;
    }
    
    /**
     * The checks run in order: name not empty, name not used by another curfew of this subscriber,
     * at least one day checked. The first one that fails shows its message and returns false.
     */
    private static boolean validateInput(CurfewEditActivity uiContext) {
        if (uiContext.nameEdit == null || uiContext.nameEdit.length() == 0) {
            DialogHelper.showMessage(uiContext, StringRes.curfew_error_empty_name);
            uiContext.nameEdit.requestFocus();
            return false;
        }
        
        // The trimmed text is compared against the stored names exactly, with case counting.
        String editedName = uiContext.nameEdit.getText().toString().trim();
                
        List<ParcelableCurfew> existingCurfews = uiContext.serviceManager.getSubscriberCurfews(
                uiContext.subscriber.getIdentity());
                
        // Ignore case where existing name matches old name, as this indicates only the settings changed.
        ParcelableCurfew originalCurfew = uiContext.curfew;
        boolean uniqueName = true;
        for (ParcelableCurfew curfew : existingCurfews) {
            // A curfew with the same id is the one being edited and does not count as a clash. A
            // clone has a fresh UUID, so its source curfew does count.
            if (curfew.getName().equals(editedName) && !originalCurfew.getId().equals(curfew.getId())) {
                uniqueName = false;
                break;
            }
        }
        
        if (!uniqueName) {
            DialogHelper.showMessage(uiContext, StringRes.curfew_error_duplicate_name);
            uiContext.nameEdit.requestFocus();
            return false;
        }
        
        // Reads the toggles, not schedule's label, so the empty-label check in the save handler is
        // a separate guard.
        boolean daySelected = false;
        for (int i = 0; i < uiContext.dayToggles.length; i++) {
            if (uiContext.dayToggles[i].isChecked()) {
                daySelected = true;
                break;
            }
        }
        
        if (!daySelected) {
            DialogHelper.showMessage(uiContext, StringRes.curfew_error_no_days);
            uiContext.nameEdit.requestFocus();
            return false;            
        }
                
        return true;
    }
    
    /**
     * Hides the soft keyboard that the name field may have opened before the screen leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        
        InputMethodManager mgr = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);        
        }
    }
  
    /*
     * Cleanup.
     */
    @Override
    public void onDestroy() {
        // Matches the registerReceiver call in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(completionReceiver);
        super.onDestroy();
    }
    
    /**
     * Receives operation complete events from the background curfew edit task.
     */
    final BroadcastReceiver completionReceiver = new BroadcastReceiver() {
        
        // Created as a field initializer, so it already exists when onCreate registers it.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, even though the filter admits only this action.
            if (intent.getAction().equals("com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE")) {
                progressBar.setVisibility(View.GONE);
                // True only after the sign-out choice in the self prompt.
                if (syncOnFinish) {
                    serviceManager.signOut();
                }
                
                // The screen closes from here once the edit-complete broadcast arrives.
                finish();
            }
        }
        
    };
    
}
