/*
 * Maps the parental-control usage display type onto the API display type; two values change name,
 * with unit usage becoming data only and cycle usage becoming time only.
 */
package com.brametor.android.core.service.converters;

import android.util.Log;

import com.brametor.android.api.UsageDisplayType;

public class UsageDisplayTypeConverter {

	public static UsageDisplayType convert(
			com.brametor.android.parental.enums.UsageDisplayType udt) {
		
		// A null or unmatched value throws inside the try, so the catch logs it and returns
		// SHOW_BOTH instead of propagating the exception.
		try
		{
			if (udt == null)
			{
				throw new IllegalArgumentException("Usage display type not defined null " + udt);
			}
		
			switch (udt)
			{
			case SHOW_BOTH:
				return UsageDisplayType.SHOW_BOTH;
			case SHOW_UNIT_USAGE_ONLY:
				return UsageDisplayType.SHOW_DATA_ONLY;			
			case SHOW_LABEL_ONLY:
				return UsageDisplayType.SHOW_LABEL_ONLY;
			case SHOW_CYCLE_USAGE_ONLY:
				return UsageDisplayType.SHOW_TIME_ONLY;
			default:
				throw new IllegalArgumentException("Invalid udt " + udt);		
			}
		} catch (Exception e)
		{
			Log.e("Converter", "Usage display type not defined setting to SHOW_BOTH.");
			return UsageDisplayType.SHOW_BOTH;			
		}
	}

}
