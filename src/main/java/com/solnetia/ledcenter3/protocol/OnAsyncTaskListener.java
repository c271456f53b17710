/*
 * Callbacks reporting an asynchronous task's result or failure, keyed by task type.
 */
package com.solnetia.ledcenter3.protocol;

public interface OnAsyncTaskListener {
	public void onTaskComplete(Object result, int taskType);
	public void onTaskFailed(int taskType);
}
