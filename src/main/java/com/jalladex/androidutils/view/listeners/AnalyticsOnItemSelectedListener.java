/*
 * Spinner selection listener that wraps each selection with a new ClickCallback bound to its
 * UIAction and the parent's context. Subclasses handle the selection in onItemSelectedImpl and
 * report through that callback. Clearing the selection does nothing.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import analytics.UIAction;

public abstract class AnalyticsOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private final UIAction action;

	public AnalyticsOnItemSelectedListener(@NonNull UIAction action) {
		this.action = action;
	}

	/**
	 * Final so no subclass can skip building the callback before its own handling runs.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		onItemSelectedImpl(parent, view, position, id, new ClickCallback(parent.getContext(), action));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	protected abstract void onItemSelectedImpl(AdapterView<?> parent, View view, int position, long id, @NonNull ClickCallback feedbackHook);
}
