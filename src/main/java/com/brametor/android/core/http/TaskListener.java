/*
 * Callbacks from HttpTask on the UI thread: taskStart first, then taskSuccess or taskException,
 * none when success was cleared.
 */
package com.brametor.android.core.http;

public interface TaskListener

{
	/**
	 * Call back on Task start
	 * 
	 * @param task
	 */
	void taskStart(HttpTask task);

	/**
	 * Call back on Task completed with success
	 * 
	 * @param task
	 */
	void taskSuccess(HttpTask task);

	/**
	 * Call back on Task completed with an exception
	 * 
	 * @param task
	 * @param exception
	 */
	void taskException(HttpTask task, Exception exception);

}
