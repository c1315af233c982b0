/*
 * Reports whether the device is set to 24-hour time, using Android's DateFormat.
 */
package com.jalladex.utils;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

public class RETimeFormatter {

	public static boolean is24HourFormat(@NonNull Context context) {
		return DateFormat.is24HourFormat(context);
	}
}
