package com.jalladex.view.page.enrollment;

/**
 * Follows a background load: onBegin when it starts, onResult with its result (null on failure);
 * both on the UI thread.
 */
interface ResultCallback<T> {
	void onResult(T result);

	void onBegin();
}
