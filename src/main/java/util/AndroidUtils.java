/*
 * Small static helpers for Android lookups: a layout inflater, dip-to-pixel conversion, colour
 * resources, and a message dialog. A DialogParams is filled through chained setters, each
 * returning the same object, and then handed to showDialog, which reads its fields to build and
 * show an AlertDialog.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import analytics.UIAction;
import tracking.AnalyticsTracker;

public class AndroidUtils {

	@NonNull
	public static LayoutInflater getLayoutInflater(@NonNull Context context) {
		return LayoutInflater.from(context);
	}

	/**
	 * Multiplies by the display density of the context's resources. At xhdpi, where the density is
	 * 2.0, 8 dip gives 16.0 pixels.
	 */
	public static float dipToPixels(@NonNull Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static int getColor(@NonNull Context context, int colorResId) {
		return ContextCompat.getColor(context, colorResId);
	}

	/**
	 * A message dialog with a positive and a negative button; only the positive one runs an action.
	 */
	public static class DialogParams {
		final Activity activity;
		/**
		 * positiveTextResId starts as the platform's OK string. A negativeTextResId left at 0
		 * means showDialog adds no negative button.
		 */
		int messageResId, positiveTextResId = android.R.string.ok, negativeTextResId;
		@Nullable Runnable positiveAction;
		@Nullable UIAction positiveUIAction;

		public DialogParams(@NonNull Activity activity) {
			this.activity = activity;
		}

		public DialogParams setMessage(int resId) {
			messageResId = resId;
			return this;
		}

		public DialogParams setPositiveAction(@Nullable Runnable action) {
			positiveAction = action;
			return this;
		}

		public DialogParams setPositiveText(int resId) {
			positiveTextResId = resId;
			return this;
		}

		public DialogParams setPositiveUIAction(@Nullable UIAction action) {
			positiveUIAction = action;
			return this;
		}

		public DialogParams setNegativeText(int resId) {
			negativeTextResId = resId;
			return this;
		}
	}

	public static AlertDialog showDialog(@NonNull final DialogParams params) {
		AlertDialog.Builder builder = new AlertDialog.Builder(params.activity)
				.setMessage(params.messageResId)
				.setPositiveButton(params.positiveTextResId, (dialog, which) -> {
					// The tap is logged before the action runs, even when positiveUIAction is
					// null; a null positiveAction only skips the run.
					AnalyticsTracker.trackEvent(params.activity, null, params.positiveUIAction, null, null);
					if (params.positiveAction != null) params.positiveAction.run();
				});
		// The negative button gets a null listener, so tapping it only dismisses the dialog.
		if (params.negativeTextResId != 0) builder.setNegativeButton(params.negativeTextResId, null);
		return builder.show();
	}
}
