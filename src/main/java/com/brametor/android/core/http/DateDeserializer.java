/*
 * Gson deserializer that hands each JSON value's string form to CatalogUtils.parseDate and returns
 * whatever that yields. HttpTask.getGson registers it for Date, so it, not the date pattern set
 * there, decides how dates in responses are read.
 */
package com.brametor.android.core.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.brametor.android.core.util.CatalogUtils;

import java.lang.reflect.Type;

/**
 * Date deserializer that converts a json string into a date object.
 */
final class DateDeserializer implements JsonDeserializer<Object> {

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
	public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return CatalogUtils.parseDate(json.getAsString());
	}

}
