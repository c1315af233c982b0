package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dub.app.wcuprod.R;

import theme.ThemeColors;

/**
 * A view giving touch feedback; its Attrs describe the look of a touchable view.
 */
public class RERippleTouchFeedbackView extends FrameLayout {

	public RERippleTouchFeedbackView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The look of a touchable view, starting from a style preset.
	 */
	public static class Attrs {
		/** Preset: filled with the main colour. */
		public static final int STYLE_FILLED = 13;
		/** Preset: white, outlined by its container. */
		public static final int STYLE_OUTLINED = 14;

		public int backgroundColor;

		/**
		 * @param style a preset (STYLE_FILLED, STYLE_OUTLINED) giving the default background colour
		 */
		public Attrs(@NonNull Context context, @Nullable AttributeSet attrs, int style) {
			backgroundColor = style == STYLE_FILLED ? ThemeColors.getMainColor(context) : ContextCompat.getColor(context, R.color.white);
		}
	}
}
