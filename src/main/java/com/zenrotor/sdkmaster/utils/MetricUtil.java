/*
 * Static helpers that turn screen metrics into pixel sizes and size and place dialog-style
 * activity windows. They also force an activity translucent through reflection and format
 * second-based timestamps. Window sizing treats the screen as landscape when its height is below
 * its width.
 */
package com.zenrotor.sdkmaster.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MetricUtil {
    private static final boolean DISABLE_DENSITY_ADJUSTMENT = true;

    public static int getAdaptiveTitleBarHeight(Context context, float heightPercentage) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Takes the larger of 48 dp and a share of screen height. Example: 8% of 1920 px is 153
        // px, which beats 144 px for 48 dp at density 3.
        int pixelHeight = (int) (heightPercentage * metrics.heightPixels);
        return Math.max(dip2px(context, 48), pixelHeight);
    }

    public static int getHeightPercent(Context context, float percent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels * percent);
    }

    public static int getWidthPercent(Context context, float percent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels * percent);
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5
        // + 0.5 = 11.
        return (int) (dp * scale + 0.5f);
    }

    public static int getDip(Context context, float dp) {
        return (int) (dp);
    }

    public static void translucentActivity(final Activity activity) {
        // forceTranslucent
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackground(null);

            // getActivityOptions and convertToTranslucent are not public, so they are invoked by
            // reflection, and the listener class is found by name among Activity's nested classes.
            // Any failure is caught and printed, leaving only the transparent background applied.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * 根据屏幕密度返回缩放系数
     */
    private static float getDpiLevel(float density) {
        // Example: density 1.5 falls in the third branch and returns 2.0, and anything above 3.0
        // returns 0.75.
        if (density <= 0.75)
            return 4.0f;
        else if (density <= 1)
            return 3.0f;
        else if (density <= 1.5)
            return 2.0f;
        else if (density <= 2.0)
            return 1.5f;
        else if (density <= 3.0)
            return 3.0f;
        else
            return 0.75f;
    }


    public static void setWindowDisplayMode(Activity activity, int dpHeight, float heightPercent, float widthPercent, int type) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // In landscape the width is a share of the short side. Example: on 1920 × 1080 at density
        // 3, dpHeight 300 gives 900 px, which fits under 1080 and is kept. widthPercent 0.8 gives
        // 864 px.
        if (screenH < screenW) {
            //横屏
            int height = dip2px(activity, dpHeight);
            lp.height = height < screenH ? height : (int) (screenH * heightPercent);
            lp.width = (int) (screenH * widthPercent);
        } else {
            //竖屏
            int height = dip2px(activity, dpHeight);
            // In portrait the height is compared with the screen width. When it does not fit, a
            // share of the full screen height is used.
            lp.height = height < screenW ? height : (int) (screenH * heightPercent);
            lp.width = (int) (screenW * widthPercent);
        }
        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.0f; // 黑暗度
        activity.getWindow().setAttributes(lp);
        // type 1 pins the window to the top; other values keep the current gravity.
        if (type == 1) {
            activity.getWindow().setGravity(Gravity.TOP);
        }
    }

    public static void setLoginWindowDisplayMode(Activity activity, int dpHeight, float heightPercent, float widthPercent, int type) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (screenH < screenW) {
            //横屏
            int height = (int) (dpHeight * 3 + 0.5);
            lp.height = height < screenH ? height : (int) (screenH * heightPercent);
            lp.width = (int) (screenH * widthPercent);
        } else {
            //竖屏
            int height = (int) (dpHeight * 3 + 0.5);
            lp.height = height < screenW ? height : (int) (screenH * heightPercent);
            lp.width = (int) (screenW * widthPercent);
        }
        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.0f; // 黑暗度
        activity.getWindow().setAttributes(lp);
        if (type == 1) {
            activity.getWindow().setGravity(Gravity.TOP);
        }
    }

    public static String timeStamp2Date(String seconds, String format) {
        // Null, empty or the literal text "null" yield an empty string rather than a date.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd";
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" turns seconds into milliseconds, so "5" becomes 5000. Non-numeric text
        // makes Long.valueOf throw NumberFormatException. Formatting uses the device's default
        // time zone.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

}
