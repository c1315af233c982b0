/*
 * Returns the platform default typeface, whatever context is passed.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

public class FontUtils {

	@NonNull
	public static Typeface getDefaultTypeface(@NonNull Context context) {
		return Typeface.DEFAULT;
	}
}
