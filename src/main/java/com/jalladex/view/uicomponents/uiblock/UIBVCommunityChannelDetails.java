package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The channel details block as a view that layouts can hold.
 */
public class UIBVCommunityChannelDetails extends FrameLayout {

	private final UIBCommunityChannelDetails uib;

	public UIBVCommunityChannelDetails(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		uib = new UIBCommunityChannelDetails(context);
		addView(uib, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setParams(@NonNull UIBCommunityChannelDetails.Params params) {
		uib.setParams(params);
	}
}
