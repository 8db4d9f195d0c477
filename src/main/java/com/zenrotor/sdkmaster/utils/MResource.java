package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/**
 * Looks a resource id up by its type ("id", "layout", ...) and name; 0 when there is none.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
