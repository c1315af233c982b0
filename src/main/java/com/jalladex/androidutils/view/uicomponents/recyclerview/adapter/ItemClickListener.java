/*
 * Receives a clicked item, which may be null, with an ActionHandle through which the action is
 * finished.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionHandle;

public interface ItemClickListener<T> {
	void onItemClicked(@Nullable T item, @NonNull ActionHandle actionHandle);
}
