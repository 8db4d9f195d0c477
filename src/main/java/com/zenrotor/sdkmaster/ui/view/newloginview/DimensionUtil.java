/*
 * Converts between pixels, dp and sp using the context's display metrics, and reads the screen
 * width in pixels.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;

public class DimensionUtil {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // giving 5. pxToSp rounds the same way.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
