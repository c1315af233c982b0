package tracking;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.jalladex.controller.service.analytics.AnalyticsContext;

import analytics.UIAction;

/**
 * Analytics has no server here: each event is only recorded in the log.
 */
public class AnalyticsTracker {

	public static void trackEvent(@Nullable Context context, @Nullable AnalyticsContext screen, @Nullable UIAction action, @Nullable AnalyticsContext target, @Nullable Object value) {
		// A null screen or action prints as "null", while a null target or value is left out of
		// the line.
		Log.i("AnalyticsTracker", screen + " " + action + (target == null ? "" : " -> " + target) + (value == null ? "" : " = " + value));
	}
}
