/*
 * Button whose setREStyle applies only the background color of the given Attrs; no other Attrs
 * field is read.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class REButton extends Button {

	public REButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setREStyle(@NonNull RERippleTouchFeedbackView.Attrs attrs) {
		setBackgroundColor(attrs.backgroundColor);
	}
}
