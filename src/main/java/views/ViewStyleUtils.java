package views;

import android.graphics.Color;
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
	 * Gives the view a plain background that darkens while pressed (when clickable); null colours
	 * mean transparent and light gray.
	 */
	public static void applyClickableBackground(@NonNull View view, boolean clickable, @Nullable @ColorInt Integer normalColor, @Nullable @ColorInt Integer pressedColor) {
		StateListDrawable background = new StateListDrawable();
		if (clickable) background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor != null ? pressedColor : AndroidUtils.getColor(view.getContext(), R.color.light_gray)));
		background.addState(new int[0], new ColorDrawable(normalColor != null ? normalColor : Color.TRANSPARENT));
		view.setBackground(background);
		view.setClickable(clickable);
	}
}
