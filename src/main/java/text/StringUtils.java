/*
 * Tests whether a string is null or has length zero.
 */
package text;

import androidx.annotation.Nullable;

public class StringUtils {

	public static boolean isNullOrEmpty(@Nullable String string) {
		return string == null || string.isEmpty();
	}
}
