/*
 * Spinner that adds nothing to the platform Spinner beyond an inflation constructor passing
 * context and attributes through.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SpinnerWithTextViewAttributes extends Spinner {

	public SpinnerWithTextViewAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
