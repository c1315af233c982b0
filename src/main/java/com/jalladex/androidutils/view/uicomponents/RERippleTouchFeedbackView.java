/*
 * Holds the Attrs type. Its constructor reads none of its arguments, so backgroundColor stays 0
 * until a caller sets it.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RERippleTouchFeedbackView {

	public static class Attrs {
		public int backgroundColor;

		public Attrs(@NonNull Context context, @Nullable AttributeSet attrs, int style) {
		}
	}
}
