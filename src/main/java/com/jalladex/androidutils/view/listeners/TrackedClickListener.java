/*
 * Click listener that hands each click to onClickImpl, together with a new ClickCallback for its
 * UIAction and the clicked view's context. onClick is final so that step always runs.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import analytics.UIAction;

public abstract class TrackedClickListener implements View.OnClickListener {

	private final UIAction action;

	public TrackedClickListener(@NonNull UIAction action) {
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		onClickImpl(v, new ClickCallback(v.getContext(), action));
	}

	public abstract void onClickImpl(View v, @NonNull ClickCallback callback);
}
