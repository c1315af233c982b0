/*
 * Gives section adapters their title rows as list section title params, built with the context
 * passed in.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.section.SectionAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

public abstract class UIBSectionAdapter<T extends AbstractUIBParams> extends SectionAdapter<T> {

	private final Context context;

	public UIBSectionAdapter(@NonNull Context context) {
		this.context = context;
	}

	/**
	 * The cast is unchecked, so a title row goes into a list of T whatever T is; the list page
	 * recognises these rows by their class and makes them unclickable.
	 */
	@SuppressWarnings("unchecked")
	@NonNull
	@Override
	protected T createSectionTitleItem(@NonNull String title) {
		return (T) new UIBListSectionTitle.Params(context).setTitle(title);
	}
}
