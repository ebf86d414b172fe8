/*
 * Lets a parent choose how a curfew limits calls and texts: block everything, allow every contact
 * with voice and/or SMS, or allow only a list of approved contacts. The CURFEW and SUBSCRIBER
 * parcels come in through the starting intent, and the restriction radio group drives
 * updateForRestriction, which shows or hides the checkboxes or the contact list and its add
 * button. The list view's adapter renders allowedContacts, and AddContactDialog is opened from the
 * add button or from a tapped row. Save writes the chosen mode into the curfew and returns it
 * under the same CURFEW key with RESULT_OK; Cancel returns RESULT_CANCELED with no data.
 */
package com.brametor.android.core.ui.curfew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.api.ParcelableContactInfo;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableCurfew.TelephonyRestrictionType;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.R;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurfewContactsEditActivity extends ItsOnActivity {

  private static final Logger logger = LoggerFactory.getLogger("CurfewContactsEditActivity");

  private Context context;

  private TextView subscriberNameView;

  private ActionBar actionBar;

  ListView contactsList;

  /**
   * Comes from the CURFEW extra and is changed in place by the save handler, then sent back as the
   * result extra.
   */
  ParcelableCurfew curfew;

  RadioGroup restrictionGroup;

  /**
   * Holds the list returned by curfew.getAllowedContacts(); the adapter, the row click handler and
   * the approved-contacts save branch all read this same reference.
   */
  List<ParcelableContactInfo> allowedContacts;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setPaymentRequired(true);
    setContentView(com.brametor.android.core.R.layout.curfew_contacts_edit);

    context = this;

    // Setup Subscriber Name
    Intent startingIntent = getIntent();
    // Both extras are required: a missing CURFEW or SUBSCRIBER ends in a NullPointerException at
    // the first getter call below.
    curfew = startingIntent.getParcelableExtra("CURFEW");
    allowedContacts = curfew.getAllowedContacts();
    ParcelableSubscriber subscriber = startingIntent.getParcelableExtra("SUBSCRIBER");
    subscriberNameView = (TextView) findViewById(com.brametor.android.core.R.id.sub_nickname);
    subscriberNameView.setText(subscriber.getNickName());

    actionBar =
        (ActionBar) findViewById(com.brametor.android.core.R.id.parental_controls_actionbar);

    String title = getString(com.brametor.android.core.R.string.parental_controls);
    actionBar.setTitle(title);
    setupActionBar(actionBar);

    CheckBox voiceCheckBox = (CheckBox) findViewById(com.brametor.android.core.R.id.voice_checkbox);
    CheckBox smsCheckBox = (CheckBox) findViewById(com.brametor.android.core.R.id.sms_checkbox);

    try {
      // Branding is optional styling, so any exception here (for example an application context
      // that is not a CustomUI) is swallowed and setup goes on.
      if (((CustomUI) getApplicationContext()).getBrandName()
          .equals(getResources().getString(R.string.customBrandName))) {
        voiceCheckBox.setButtonDrawable(R.drawable.custom_check_box);
        smsCheckBox.setButtonDrawable(R.drawable.custom_check_box);
      }
    } catch (Exception e) {
      // do nothing
    }

    restrictionGroup = (RadioGroup) findViewById(com.brametor.android.core.R.id.restrictions_group);
    // Each user change of mode updates which views are visible right away; the curfew itself is
    // only changed when Save is pressed.
    restrictionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateForRestriction(checkedId);
      }
    });

    // updateForRestriction is called directly as well as through check(), so the views get the
    // right visibility even if check() reports no change. Any type other than the two named ones,
    // such as ALL, falls to block_all.
    if (curfew.getTelephonyRestrictionType() == TelephonyRestrictionType.ALLOW_ALL_CONTACTS) {
      updateForRestriction(com.brametor.android.core.R.id.open_communications);
      restrictionGroup.check(com.brametor.android.core.R.id.open_communications);
      // The checkboxes take the curfew's voice and SMS flags only in this mode; in the other modes
      // they keep their layout defaults.
      voiceCheckBox.setChecked(curfew.isAllowContactsVoice());
      smsCheckBox.setChecked(curfew.isAllowContactsSms());
    } else if (curfew.getTelephonyRestrictionType() == TelephonyRestrictionType.ALLOW_LIST) {
      updateForRestriction(com.brametor.android.core.R.id.approved_contacts);
      restrictionGroup.check(com.brametor.android.core.R.id.approved_contacts);
    } else {
      updateForRestriction(com.brametor.android.core.R.id.block_all);
      restrictionGroup.check(com.brametor.android.core.R.id.block_all);
    }

    Button addContactButton =
        (Button) findViewById(com.brametor.android.core.R.id.add_contact_button);
    addContactButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Add new Contact
        AddContactDialog dialog = new AddContactDialog();
        // No setContact call is made here, so the dialog opens without a contact or position,
        // unlike the row click below.
        dialog.show(getSupportFragmentManager(), "AddContactDialog");
      }
    });

    contactsList =
        (ListView) findViewById(com.brametor.android.core.R.id.approved_contacts_listview);

    // Add all allowed contacts, and display mdn, call types
    ArrayAdapter<ParcelableContactInfo> allowedContactsAdapter =
        new ArrayAdapter<ParcelableContactInfo>(this,
            com.brametor.android.core.R.layout.curfew_contacts_listitem, allowedContacts) {
          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Rows are recycled: convertView is reused when given, and a new row is inflated only
            // when it is null.
            if (view == null) {
              view = LayoutInflater.from(parent.getContext())
                  .inflate(com.brametor.android.core.R.layout.curfew_contacts_listitem, parent,
                      false);
            }

            // Reads from allowedContacts rather than getItem; both refer to the list handed to the
            // adapter, so position 2 gives the third approved contact.
            ParcelableContactInfo contact = (ParcelableContactInfo) allowedContacts.get(position);
            // The row text joins name and formatted number, for example a contact named Ann shows
            // as "Ann - " followed by her number formatted by PhoneNumberUtils.
            String contactFull =
                contact.getContactName() + " - " + PhoneNumberUtils.formatNumber(contact.getMdn());

            TextView tv = (TextView) view.findViewById(com.brametor.android.core.R.id.contact_name);
            tv.setText(contactFull);
            tv.setTextColor(getResources().getColor(com.brametor.android.core.R.color.secondary_color));

            ImageView image1 =
                (ImageView) view.findViewById(com.brametor.android.core.R.id.voice_icon);
            if (image1 != null) {
              // INVISIBLE rather than GONE keeps the icon's space, so the voice and SMS icons stay
              // in the same columns on every row.
              image1.setVisibility(contact.isAllowVoice() ? View.VISIBLE : View.INVISIBLE);
              image1.setImageResource(R.drawable.ic_voice);
            }

            ImageView image2 = (ImageView) view.findViewById(com.brametor.android.core.R.id.sms_icon);
            if (image2 != null) {
              image2.setVisibility(contact.isAllowSms() ? View.VISIBLE : View.INVISIBLE);
              image2.setImageResource(R.drawable.ic_sms);
            }

            return view;
          }
        };

    // Assign adapter to ListView
    contactsList.setAdapter(allowedContactsAdapter);

    // contact list item clicks for editing
    contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        ParcelableContactInfo contact = allowedContacts.get(position);

        // Edit the selected contact
        AddContactDialog dialog = new AddContactDialog();
        // The tapped contact and its position are passed to the dialog, so an edit can be tied
        // back to that slot in allowedContacts.
        dialog.setContact(contact, position);
        dialog.show(getSupportFragmentManager(), "AddContactDialog");
      }
    });

    // Save the new contact settings, if applicable
    Button saveButton = (Button) findViewById(com.brametor.android.core.R.id.save_button);
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // If no radio button is checked this is -1; no branch below matches and the curfew is
        // returned as received.
        int checkedId = restrictionGroup.getCheckedRadioButtonId();

        // Blocking everything clears both flags and the approved list before setting type ALL.
        if (checkedId == com.brametor.android.core.R.id.block_all) {
          curfew.setAllowContactsVoice(false);
          curfew.setAllowContactsSms(false);
          curfew.setAllowedContacts(new ArrayList<ParcelableContactInfo>());
          curfew.setTelephonyRestrictionType(TelephonyRestrictionType.ALL);

        } else if (checkedId == com.brametor.android.core.R.id.open_communications) {
          // Validate voice/sms was checked, or at least something was...
          boolean allowSms = smsCheckBox.isChecked();
          boolean allowVoice = voiceCheckBox.isChecked();

          // At least one of voice or SMS must be ticked; with neither, a toast is shown and the
          // activity stays open without setting a result.
          if (allowSms || allowVoice) {
            curfew.setAllowContactsVoice(allowVoice);
            curfew.setAllowContactsSms(allowSms);
            // Open mode does not use a list, so any approved contacts are dropped from the saved
            // curfew.
            curfew.setAllowedContacts(new ArrayList<ParcelableContactInfo>());
            curfew.setTelephonyRestrictionType(TelephonyRestrictionType.ALLOW_ALL_CONTACTS);
          } else {
            Toast.makeText(context, getString(R.string.parental_controls_min_contact_type),
                Toast.LENGTH_LONG).show();
            return;
          }
        } else if (checkedId == com.brametor.android.core.R.id.approved_contacts) {
          curfew.setAllowContactsVoice(false);
          curfew.setAllowContactsSms(false);
          // The curfew takes the list as it stands after any adds or edits made on this screen;
          // the voice and SMS flags are cleared because they only apply to open mode.
          curfew.setAllowedContacts(allowedContacts);
          curfew.setTelephonyRestrictionType(TelephonyRestrictionType.ALLOW_LIST);
        }

        Intent intent = new Intent();
        intent.putExtra("CURFEW", curfew);
        setResult(RESULT_OK, intent);
        finish();
      }
    });

    Button cancelButton = (Button) findViewById(com.brametor.android.core.R.id.cancelButton);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });

    replaceDarkSubheader(findViewById(com.brametor.android.core.R.id.sub_nickname_container));

    // Set text color
    int[] buttonIds = {com.brametor.android.core.R.id.block_all,
        com.brametor.android.core.R.id.open_communications, com.brametor.android.core.R.id.voice_checkbox,
        com.brametor.android.core.R.id.sms_checkbox, com.brametor.android.core.R.id.approved_contacts};

    for (int i = 0; i < buttonIds.length; i++) {
      // The ids include CheckBox and RadioButton views, which are Button subclasses, so the cast
      // holds; ids not present in the layout are skipped by the null check.
      Button but = (Button) findViewById(buttonIds[i]);

      if (but != null) {
        but.setTextColor(getResources().getColor(com.brametor.android.core.R.color.secondary_color));
      }
    }

    int[] textIds = {com.brametor.android.core.R.id.blocked_description, com.brametor.android.core.R.id.blocked_header,
        com.brametor.android.core.R.id.approved_description, com.brametor.android.core.R.id.prohibited_types_description,
        com.brametor.android.core.R.id.restrictions_description};

    for (int i = 0; i < textIds.length; i++) {
      TextView textView = (TextView) findViewById(textIds[i]);

      if (textView != null) {
        textView.setTextColor(getResources().getColor(com.brametor.android.core.R.color.secondary_color));
      }
    }


    int[] radioIds = {com.brametor.android.core.R.id.block_all, com.brametor.android.core.R.id.open_communications,
        com.brametor.android.core.R.id.approved_contacts,};

    // Same optional branding as the checkboxes: on the custom brand the three radio buttons get
    // their own drawable, and any failure is ignored.
    try {
      if (((CustomUI) getApplicationContext()).getBrandName()
          .equals(getResources().getString(R.string.customBrandName))) {
        for (int i = 0; i < radioIds.length; i++) {
          RadioButton radioB = (RadioButton) findViewById(radioIds[i]);
          radioB.setButtonDrawable(R.drawable.custom_radio_button);
        }
      }
    } catch (Exception e) {
      // do nothing
    }

  }


  /**
   * Visibility per mode: block_all hides both checkboxes, the contacts label, the list and the add
   * button; open_communications shows only the checkboxes; approved_contacts shows the label, list
   * and add button and hides the checkboxes. Any other id changes nothing.
   */
  private void updateForRestriction(int restrictionRadioId) {
    if (restrictionRadioId == com.brametor.android.core.R.id.block_all) {
      hideViews(com.brametor.android.core.R.id.voice_checkbox, com.brametor.android.core.R.id.sms_checkbox, R.id
          .callsSmsContactsLabelText, com.brametor.android.core.R.id.approved_contacts_listview,
          com.brametor.android.core.R.id.add_contact_button);
    } else if (restrictionRadioId == com.brametor.android.core.R.id.open_communications) {
      hideViews(R.id.callsSmsContactsLabelText, com.brametor.android.core.R.id.approved_contacts_listview,
          com.brametor.android.core.R.id.add_contact_button);
      showViews(com.brametor.android.core.R.id.voice_checkbox, com.brametor.android.core.R.id.sms_checkbox);
    } else if (restrictionRadioId == com.brametor.android.core.R.id.approved_contacts) {
      showViews(R.id.callsSmsContactsLabelText, com.brametor.android.core.R.id.approved_contacts_listview,
          com.brametor.android.core.R.id.add_contact_button);

      hideViews(com.brametor.android.core.R.id.voice_checkbox, com.brametor.android.core.R.id.sms_checkbox);
    }
  }

  /**
   * Every id must exist in the current layout, because findViewById returning null would throw
   * here.
   */
  private void showViews(int... ids) {
    for (int id = 0; id < ids.length; id++) {
      Activity view = this;
      view.findViewById(ids[id]).setVisibility(View.VISIBLE);
    }
  }

  /**
   * GONE removes the views from layout entirely, so the remaining sections move up to fill the
   * space.
   */
  private void hideViews(int... ids) {
    for (int i = 0; i < ids.length; i++) {
      Activity view = this;
      view.findViewById(ids[i]).setVisibility(View.GONE);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final void onTextsApplied() {
    // The two arrays line up entry by entry (eleven each), so the first text goes to the first id;
    // add or remove in both at the same index.
    int[] ids = {com.brametor.android.core.R.id.prohibition_types_text,
        com.brametor.android.core.R.id.block_all, com.brametor.android.core.R.id.open_communications,
        com.brametor.android.core.R.id.approved_contacts, com.brametor.android.core.R.id.save_button,
        com.brametor.android.core.R.id.cancelButton, com.brametor.android.core.R.id.voice_checkbox,
        com.brametor.android.core.R.id.sms_checkbox, com.brametor.android.core.R.id.add_contact_button,
        com.brametor.android.core.R.id.blocked_header, com.brametor.android.core.R.id.blocked_description};

    int[] texts = {R.string.parental_controls_subhead_cont, R.string.parental_controls_block_all,
        R.string.parental_controls_open_comms, R.string.parental_controls_approved_cont,
        R.string.parental_controls_save, R.string.parental_controls_cancel, R.string
        .parental_controls_voice_cbox, R.string.parental_controls_sms_cbox, R.string
        .parental_controls_add_contact, R.string.parental_controls_blocked_header, R.string
        .parental_controls_blocked_desc};

    applyTexts(texts, ids);
  }

}
