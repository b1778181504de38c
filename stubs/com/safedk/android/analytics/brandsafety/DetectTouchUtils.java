package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

/**
 * Stand-in for SafeDK's touch hook, which its build tool puts into activities to tell ad touches
 * apart. There is no ad SDK to tell here, so a touch is left to the activity as it is.
 */
public class DetectTouchUtils {
	public static void activityOnTouch(String sdkPackage, MotionEvent event) {
	}
}
