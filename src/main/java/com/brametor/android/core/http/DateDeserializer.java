package com.brametor.android.core.http;

import com.c.a.k;
import com.c.a.l;
import com.c.a.m;
import com.brametor.android.core.util.CatalogUtils;

import java.lang.reflect.Type;

/**
 * Date deserializer that converts a json string into a date object.
 */
final class DateDeserializer implements l {

	/**
	 * Takes a json string and coverts into a date object.
	 * 
	 * @param json
	 *            the json element
	 * @param typeOfT
	 *            the type of input the json element
	 * @param context
	 *            the context
	 * @return the resulting date object
	 */
	@Override
	public final Object a(m json, Type typeOfT, k context) {
		return CatalogUtils.parseDate(json.b());
	}

}
