/*
 * Wraps the channel details block in a view with the (Context, AttributeSet) constructor that
 * layout inflation needs, so the block can be placed in XML; setParams passes straight through.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UIBVCommunityChannelDetails extends FrameLayout {

	private final UIBCommunityChannelDetails uib;

	public UIBVCommunityChannelDetails(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		uib = new UIBCommunityChannelDetails(context);
		addView(uib);
	}

	public void setParams(@NonNull UIBCommunityChannelDetails.Params params) {
		uib.setParams(params);
	}
}
