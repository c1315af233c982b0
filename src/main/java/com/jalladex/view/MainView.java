/*
 * Root frame layout of the page stack; it owns one PageNavigator, which adds and removes page
 * views as this layout's children.
 */
package com.jalladex.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class MainView extends FrameLayout {

	private final PageNavigator pageManager = new PageNavigator(this);

	public MainView(@NonNull Context context) {
		super(context);
	}

	@NonNull
	public PageNavigator getPageManager() {
		return pageManager;
	}
}
