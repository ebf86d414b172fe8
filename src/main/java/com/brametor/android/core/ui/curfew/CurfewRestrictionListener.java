/*
 * Handles the restriction-type radio buttons on CurfewEditActivity. After SingleCheckListener's
 * handling, a newly checked radio sets the owner curfew's AppRestrictionType and shows at most one
 * of the internet and apps buttons. Switching to app restriction from another type first shows a
 * dialog. Cancelling rechecks the none radio, and confirming applies the app restriction. refresh
 * replays the handling for the radio that is currently checked.
 */
package com.brametor.android.core.ui.curfew;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import com.brametor.android.api.ParcelableCurfew.AppRestrictionType;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.SingleCheckListener;

/**
 * An extension of the SingleCheckListener to manage restriction type radios.
 *
 */
final class CurfewRestrictionListener extends SingleCheckListener {
	final CurfewEditActivity owner;
	
	CurfewRestrictionListener(CurfewEditActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		super.onCheckedChanged(buttonView, isChecked);
		
		// Unchecking events are ignored; only the newly checked radio updates the curfew.
		if(isChecked) {
			if(getCheckedButton().getId() == IdRes.curfew_radio_none) {
				owner.internetButton.setVisibility(View.GONE);
				owner.appsButton.setVisibility(View.GONE);
				owner.curfew.setAppRestrictionType(AppRestrictionType.NONE);
			} else if(getCheckedButton().getId() == IdRes.curfew_radio_internet) {
				owner.internetButton.setVisibility(View.VISIBLE);
				owner.appsButton.setVisibility(View.GONE);
				owner.curfew.setAppRestrictionType(AppRestrictionType.RESTRICT_INTERNET);

				// Choosing internet restriction when neither mobile nor Wi-Fi is flagged turns
				// both on. A single existing choice is kept.
				if(!owner.curfew.isRestrictMobileData() && !owner.curfew.isRestrictWifiData()) {
					owner.curfew.setRestrictMobileData(true);
					owner.curfew.setRestrictWifiData(true);
				}

			} else if(getCheckedButton().getId() == IdRes.curfew_radio_apps) {
				// If the app restriction is already defined, change to app restriction without
				// displaying a warning.  Otherwise display a warning because apps should only
				// be restricted when necessary.  The user must acknowledge they understand
				// on screen restrictions.
				if(owner.curfew.getAppRestrictionType() ==  AppRestrictionType.RESTRICT_APP) {
					// An existing app restriction, for example one re-applied through refresh, is
					// shown again without repeating the warning.
					owner.internetButton.setVisibility(View.GONE);
					owner.appsButton.setVisibility(View.VISIBLE);
					owner.curfew.setAppRestrictionType(AppRestrictionType.RESTRICT_APP);
				} else {
					DialogHelper.createDialog(owner, owner.getString(StringRes.appBlockingTitle), 
							owner.buildAppBlockingMessage(),
							Gravity.LEFT | Gravity.CENTER_VERTICAL, StringRes.appBlockingCancel, 
							new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
									// Checking the none radio re-enters onCheckedChanged, which
									// sets the type to NONE and hides both buttons.
									owner.noRestrictRadio.setChecked(true);
								}
							}, StringRes.appBlockingConfirm, new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
									owner.internetButton.setVisibility(View.GONE);
									owner.appsButton.setVisibility(View.VISIBLE);
									owner.curfew.setAppRestrictionType(AppRestrictionType.RESTRICT_APP);
								}
							}).show();
				}
			}
		}
	}

	public final void refresh() {
		onCheckedChanged(getCheckedButton(), true);
	}
}
