/*
 * Sends one analytics event for its UIAction through AnalyticsTracker: report attaches a numeric
 * value and done sends none. Only classes in its package can create one.
 */
package com.jalladex.androidutils.view.listeners;

import android.content.Context;

import androidx.annotation.NonNull;

import analytics.UIAction;
import tracking.AnalyticsTracker;

public class ClickCallback {

	private final Context context;
	private final UIAction action;

	ClickCallback(@NonNull Context context, @NonNull UIAction action) {
		this.context = context;
		this.action = action;
	}

	public void report(long value) {
		AnalyticsTracker.trackEvent(context, null, action, null, value);
	}

	public void done() {
		AnalyticsTracker.trackEvent(context, null, action, null, null);
	}
}
