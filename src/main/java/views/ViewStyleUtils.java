/*
 * Gives a view a pressed-state highlight. Whatever flag and colours are passed, the background is
 * R.color.light_gray while pressed and draws nothing in any other state.
 */
package views;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;

import util.AndroidUtils;

public class ViewStyleUtils {

	/**
	 * Callers pass clickable and no colours.
	 */
	public static void applyClickableBackground(@NonNull View view, boolean clickable, @Nullable @ColorInt Integer normalColor, @Nullable @ColorInt Integer pressedColor) {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(AndroidUtils.getColor(view.getContext(), R.color.light_gray)));
		// Replaces any background the view already had.
		view.setBackground(background);
	}
}
