/*
 * Turns either a JSON object string or an object's own fields into a string map sorted by key.
 * PhoneInfoMap merges these maps into request parameters.
 */
package com.zenrotor.sdkmaster.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * An object's non-null instance fields as "<lower-case class name>-<field>" entries, for
     * example Mem's username as "mem-username". A String is read as a JSON object, whose entries
     * keep their own keys.
     */
    public static Map<String, String> format(Object value) {
        Map<String, String> map = new TreeMap<>();
        if (value instanceof String) {
            for (Map.Entry<String, JsonElement> e : JsonHolder.getInstance().getJsonParser().fromJson((String) value, JsonObject.class).entrySet()) {
                JsonElement v = e.getValue();
                // JSON nulls are dropped rather than sent as text.
                if (!v.isJsonNull()) {
                    // Primitives lose their quotes and nested values stay as JSON: {"a":1,"b":[2]}
                    // gives a=1 and b=[2].
                    map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            return map;
        }
        if (value == null) {
            return map;
        }
        // Locale.ROOT keeps the lower-casing the same under every device locale.
        String prefix = value.getClass().getSimpleName().toLowerCase(Locale.ROOT) + "-";
        // Only fields declared on the runtime class itself are read; inherited fields are not
        // included.
        for (Field field : value.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object v = field.get(value);
                if (v != null) {
                    map.put(prefix + field.getName(), String.valueOf(v));
                }
            } catch (IllegalAccessException e) {
                LogX.e("MapUtil", e.getMessage());
            }
        }
        return map;
    }
}
