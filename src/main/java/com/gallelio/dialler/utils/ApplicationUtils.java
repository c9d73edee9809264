package com.gallelio.dialler.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Small helpers shared by the dialler screens.
 */
public class ApplicationUtils {

    /**
     * A mobile number (11 digits starting with 1) or a fixed line with its area code (0 and 9 to
     * 11 more digits), optionally after +86 or 86. Spaces and dashes are ignored.
     */
    public static boolean isPhoneNumberValid(String number) {
        if (number == null) {
            return false;
        }
        String digits = number.replace(" ", "").replace("-", "");
        return digits.matches("(\\+?86)?(1\\d{10}|0\\d{9,11})");
    }

    public static int convertDpToPixels(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
