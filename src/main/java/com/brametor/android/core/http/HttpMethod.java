/*
 * Request kinds an HttpTask can be created with; its doInBackground sends a request only for GET,
 * POST and PUT.
 */
package com.brametor.android.core.http;

public enum HttpMethod {
	/**
	 * This is enum variable to specify the HTTP FETCH POST method to be
	 * executed.
	 */
	POST,
	/**
	 * This is enum variable to specify the HTTP FETCH GET method to be executed.
	 */
	GET,

	/**
	 * This is enum variable to specify the HTTP FETCH DELETE method to be
	 * executed.
	 */
	DELETE,
	/**
	 * This is enum variable to specify the HTTP FETCH PUT method to be executed.
	 */
	PUT
}
