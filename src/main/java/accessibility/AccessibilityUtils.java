/*
 * Static wrappers over the platform View accessibility setters. The Importance enum narrows the
 * importance choice to the platform's YES and NO modes.
 */
package accessibility;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AccessibilityUtils {

	public enum Importance {
		YES(View.IMPORTANT_FOR_ACCESSIBILITY_YES),
		NO(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		/**
		 * The platform constant handed to View.setImportantForAccessibility.
		 */
		final int mode;

		Importance(int mode) {
			this.mode = mode;
		}
	}

	public static void setImportantForAccessibility(@NonNull View view, @NonNull Importance importance) {
		view.setImportantForAccessibility(importance.mode);
	}

	public static void setContentDescription(@NonNull View view, @Nullable String description) {
		view.setContentDescription(description);
	}
}
