/*
 * Lets a parent choose whether a curfew restricts Wi-Fi data, mobile data or both for one
 * subscriber. The curfew and subscriber arrive as CURFEW and SUBSCRIBER intent extras, and the
 * radio group's listener writes the two restrict flags into the curfew each time the choice
 * changes. Save returns that curfew under CURFEW with RESULT_OK, and Cancel returns
 * RESULT_CANCELED without it. Before any user action, the radio button that matches the incoming
 * flags is checked.
 */
package com.brametor.android.core.ui.curfew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.R;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.markupartist.android.widget.ActionBar;

public class CurfewRestrictInternetEditActivity  extends ItsOnActivity {

  private TextView subscriberNameView;

  private ActionBar actionBar;

  private RadioGroup restrictionGroup;

  /**
   * Changed directly by the radio listener, so the copy returned on Save already holds the last
   * choice.
   */
  ParcelableCurfew curfew;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setPaymentRequired(true);
    setContentView(com.brametor.android.core.R.layout.curfew_restrict_internet_edit);

      actionBar = (ActionBar) findViewById(com.brametor.android.core.R.id.parental_controls_actionbar);

      String title = getString(com.brametor.android.core.R.string.parental_controls);
      actionBar.setTitle(title);
      setupActionBar(actionBar);

      // Setup Subscriber Name
		  Intent startingIntent = getIntent();
		  // As in the contacts screen, both extras must be present, or the first getter call
		  // throws.
		  curfew = (ParcelableCurfew) startingIntent.getParcelableExtra("CURFEW");
      ParcelableSubscriber subscriber = (ParcelableSubscriber) startingIntent.getParcelableExtra("SUBSCRIBER");
      subscriberNameView = (TextView) findViewById(com.brametor.android.core.R.id.sub_nickname);
      subscriberNameView.setText(subscriber.getNickName());
      
      Button saveButton = (Button) findViewById(com.brametor.android.core.R.id.save_button);
      // No work is needed on save: the listener has already written the flags, so this only packs
      // the curfew into the result.
      saveButton.setOnClickListener(new View.OnClickListener() {
    	  @Override
    	  public void onClick(View v) {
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

      restrictionGroup = (RadioGroup) findViewById(com.brametor.android.core.R.id.internet_restrictions_group);
      // Each choice sets both flags; for example mobile_only gives restrictWifi false and
      // restrictMobile true. An id outside the three leaves the curfew unchanged.
      restrictionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == com.brametor.android.core.R.id.internet_restrictions_both) {
            curfew.setRestrictWifiData(true);
            curfew.setRestrictMobileData(true);
          } else if (checkedId == com.brametor.android.core.R.id.internet_restrictions_mobile_only) {
            curfew.setRestrictWifiData(false);
            curfew.setRestrictMobileData(true);
          } else if (checkedId == com.brametor.android.core.R.id.internet_restrictions_wifi_only) {
            curfew.setRestrictWifiData(true);
            curfew.setRestrictMobileData(false);
          }
        }
      });

      RadioButton bothRadioButton = (RadioButton) findViewById(com.brametor.android.core.R.id.internet_restrictions_both);
      RadioButton wifiRadioButton = (RadioButton) findViewById(com.brametor.android.core.R.id.internet_restrictions_wifi_only);
      RadioButton mobileRadioButton = (RadioButton) findViewById(com.brametor.android.core.R.id.internet_restrictions_mobile_only);

      // The three tests cannot overlap, so at most one button is checked. If neither flag is set,
      // none is checked and the curfew keeps both flags false until the user picks one. The
      // listener is already set, so this check makes it write back the same values.
      if (curfew.isRestrictMobileData() && curfew.isRestrictWifiData()) {
        bothRadioButton.setChecked(true);
      }
      if (curfew.isRestrictMobileData() && !curfew.isRestrictWifiData()) {
        mobileRadioButton.setChecked(true);
      }
      if (!curfew.isRestrictMobileData() && curfew.isRestrictWifiData()) {
        wifiRadioButton.setChecked(true);
      }

      replaceDarkSubheader(findViewById(com.brametor.android.core.R.id.sub_nickname_container));

      // Set radio button style and text color
      int[] buttonIds = {
              com.brametor.android.core.R.id.internet_restrictions_both,
              com.brametor.android.core.R.id.internet_restrictions_mobile_only,
              com.brametor.android.core.R.id.internet_restrictions_wifi_only
      };

      for (int i = 0; i < buttonIds.length; i++) {
        RadioButton button = (RadioButton) findViewById(buttonIds[i]);

        if (button != null) {
          // Unlike the contacts screen, the brand check runs once for each button and is not
          // wrapped in a try block.
          if (((CustomUI)getApplicationContext()).getBrandName().equals(getResources().getString(R.string.customBrandName))) {
            button.setButtonDrawable(R.drawable.custom_radio_button);
          }
          button.setTextColor(getResources().getColor(com.brametor.android.core.R.color.default_text_color));
        }
      }
  }


  @Override
  public final void onTextsApplied() {
    // Six ids and six texts, paired in the same order: description, both, Wi-Fi, mobile, cancel,
    // save.
    int[] ids = {com.brametor.android.core.R.id.restrict_internet_description, com.brametor.android.core
        .R.id.internet_restrictions_both, com.brametor.android.core.R.id.internet_restrictions_wifi_only,
        com.brametor.android.core.R.id.internet_restrictions_mobile_only, com.brametor.android.core
        .R.id.cancelButton, com.brametor.android.core.R.id.save_button};

    int[] texts = {R.string.parental_controls_restrict_internet_desc, R.string
        .parental_controls_restrict_both, R.string.parental_controls_restrict_wifi, R.string
        .parental_controls_restrict_mobile, R.string.parental_controls_cancel, R.string
        .parental_controls_save};

    applyTexts(texts, ids);
  }

  @Override
  public final void applyDefaultImages() {
    // Puts the brand logo drawable into the logo view; the drawable and view arrays pair by
    // position.
    applyImageDrawables(
        new int[] {R.drawable.brand_logo},
        new int[] {com.brametor.android.core.R.id.logo}
      );
  }
}
