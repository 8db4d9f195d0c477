/*
 * Gives a drawable's resource id from its name, through MResource.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;

public class RUtils {
    public static int drawable(Context context, String name) {
        return MResource.getIdByName(context, "drawable", name);
    }
}
