package com.jalladex.utils;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

/**
 * Time formatting that follows the device's settings.
 */
public class RETimeFormatter {

	/**
	 * Whether the device shows times in 24-hour format.
	 */
	public static boolean is24HourFormat(@NonNull Context context) {
		return DateFormat.is24HourFormat(context);
	}
}
