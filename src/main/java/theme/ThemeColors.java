/*
 * Reads the main color resource through ContextCompat for the given context.
 */
package theme;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dub.app.wcuprod.R;

public class ThemeColors {

	public static int getMainColor(@NonNull Context context) {
		return ContextCompat.getColor(context, R.color.main_color);
	}
}
