/*
 * Callback for enrollment loads: onBegin when loading starts, then onResult, which receives null
 * on failure.
 */
package com.jalladex.view.page.enrollment;

interface ResultCallback<T> {
	void onResult(T result);

	void onBegin();
}
