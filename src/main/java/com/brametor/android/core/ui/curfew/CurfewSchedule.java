package com.brametor.android.core.ui.curfew;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Represents the schedule for the curfew.  Scheduling consists of a display label and a start
 * and end time.
 *
 */
final class CurfewSchedule {
	
	/**
	 * Stored times use "HH:mm", and display uses "hh:mm aa". For example, "21:05" becomes "09:05
	 * PM" in an English locale.
	 */
	private static final DateFormat timeFormat24h = new SimpleDateFormat("HH:mm");
	private static final DateFormat timeFormat12h = new SimpleDateFormat("hh:mm aa");
	
	private String label;
	private String start;
	private String end;

	/**
	 * Create a schedule object with the specified values.  Note, 24 hour format is expected.
	 * @param label the label to display on the screen
	 * @param start the start time 24 hour format
	 * @param end the end time 24 hour format
	 */
	public CurfewSchedule(String label, String start, String end) {
		this.label = label;
		this.start = start;
		this.end = end;
	}

	/**
	 * Create a schedule object by copying an existing one.
	 * @param schedule the schedule to copy
	 */
	public CurfewSchedule(CurfewSchedule schedule) {
		this.label = schedule.label;
		this.start = schedule.start;
		this.end = schedule.end;
	}
	
	/**
	 * Set the display label for the schedule.  This label will be displayed on the screen.
	 * @param label the label to display for this schedule.
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Get the string used to display this schedule on the screen
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}
	
	/**
	 * Get the start time in 24 hour format
	 * @return the start
	 */
	public final String getStart() {
		return start;
	}

	/**
	 * Get the end time in 24 hour format
	 * @return the end
	 */
	public final String getEnd() {
		return end;
	}
	
	/**
	 * Get the start time in 12 hour format.
	 * @return the start time in 12 hour format or null if the format couldn't be parsed
	 */
	public final String getStartDisplay() {
		return formatTo12Hour(start);
	}

	/**
	 * Get the end time in 12 hour format.
	 * @return the end time in 12 hour format of null if the format couldn't be parsed
	 */
	public final String getEndDisplay() {
		return formatTo12Hour(end);
	}

	/**
	 * Set the start time
	 * @param hourOfDay the hour of the start time
	 * @param minute the minute of the start time
	 */
	public final void setStart(int hourOfDay, int minute) {
		// Zero padding keeps the stored form as "HH:mm" so hourOf and minuteOf can parse it back.
		// For example, (7, 5) gives "07:05".
		this.start = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
	}

	/**
	 * Set the end time
	 * @param hourOfDay the hour of the end time
	 * @param minute the minute of the end time
	 */
	public final void setEnd(int hourOfDay, int minute) {
		this.end = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
	}
	
	/**
	 * Get the minute component of the time in 24 hour format.
	 * @param time the time to extract the minute component from
	 * @return the minute of the time or -1 if there was an error
	 */
	public static int minuteOf(String time) {
		// Only the time of day is parsed, and the date fields are ignored. A return of -1 marks a
		// string that could not be parsed, and callers must check for it before using the result
		// as a minute.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(timeFormat24h.parse(time));
		} catch (ParseException e) {
			return -1;
		}
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * Get the hour component of the time in 24 hour format.
	 * @param time the time to extract the hour component from
	 * @return the hour of the time or -1 if there was an error
	 */
	public static int hourOf(String time) {
		// A return of -1 marks a string that could not be parsed. For example, "07:05" gives 7.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(timeFormat24h.parse(time));
		} catch (ParseException e) {
			return -1;
		}
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * Convert a 24 hour time to 12 hour time.
	 * @param time the 24 hour time to convert
	 * @return the string formatted time or null if there was an error
	 */
	private static String formatTo12Hour(String time) {
		
		// Parse failures return null instead of throwing, so callers that display the result must
		// handle null.
		try {
			Date theTime = timeFormat24h.parse(time);
			if(theTime != null) {
				return timeFormat12h.format(theTime);
			}
		} catch (ParseException e) {
			
		}
	
		return null;
	}

	/**
	 * Schedule objects are equal if they have the same label, start and end time.
	 * @return true if the label, start and end are equal, otherwise returns false
	 */
	@Override
	public final boolean equals(Object schedule) {
		if(schedule instanceof CurfewSchedule) {
			CurfewSchedule thatSchedule = (CurfewSchedule)schedule;
			
			// A null label, start or end on this object throws instead of comparing as unequal.
			return this.label.equals(thatSchedule.label) && this.start.equals(thatSchedule.start) && this.end.equals(thatSchedule.end);
		}
	
		return false;
	}
}
