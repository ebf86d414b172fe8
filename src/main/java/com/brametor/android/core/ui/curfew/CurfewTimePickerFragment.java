package com.brametor.android.core.ui.curfew;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.brametor.android.core.IdRes;

/**
 * Fragment used to display a time picker dialog to select the start and end time
 * of the curfew.  This version operates with Android compatibility version of fragments
 * so it works with older versions of Android.
 * 
 *
 */
public final class CurfewTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	CurfewEditActivity owner;
	private int pickerTarget;

	/**
	 * The system re-creates a shown picker through this after a rotation; the target is read back
	 * from the arguments.
	 */
	public CurfewTimePickerFragment() {
	}

	public CurfewTimePickerFragment(int id) {
		Bundle args = new Bundle();
		args.putInt("pickerTarget", id);
		setArguments(args);
	}

	/**
	 * Create a time picker dialog with a title and buttons. 
	 */
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		owner = (CurfewEditActivity) getActivity();
		pickerTarget = getArguments().getInt("pickerTarget");

		// The time to set for the dialog.  This is extracted from either the start or end time.
		// Based on which field is being edited.
		int hour = CurfewSchedule.hourOf(pickerTarget == IdRes.curfew_start_time ? owner.schedule.getStart() : owner.schedule.getEnd());
		int minute = CurfewSchedule.minuteOf(pickerTarget == IdRes.curfew_start_time ? owner.schedule.getStart() : owner.schedule.getEnd());

		// The picker uses 12-hour mode to match the display format, while onTimeSet still stores a
		// 24-hour "HH:mm" value.
		return new TimePickerDialog(getActivity(), this, hour, minute, false);
	}
	
	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
		// Set the time on the screen based on the field being edited.
		if(pickerTarget == IdRes.curfew_start_time) {
			owner.schedule.setStart(hourOfDay, minute);
		} else if(pickerTarget == IdRes.curfew_end_time) {
			owner.schedule.setEnd(hourOfDay, minute);
		}
		
		owner.refreshSchedule(true);
	}
}
