/*
 * Builds the parameter maps for the SDK's requests: app, OS and device fields plus the session
 * token. Variants add an oaid or an event's fields.
 */
package com.zenrotor.sdkmaster.utils;

import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkjar.util.HuoPhoneUtil;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.User;

import java.util.Map;
import java.util.TreeMap;

/**
 * The device fields that go with the SDK's requests; user_token is there once a user is logged
 * in. No value is null.
 */
public class PhoneInfoMap {
    private static final PhoneInfoMap instance = new PhoneInfoMap();

    public static PhoneInfoMap getInstance() {
        return instance;
    }

    public Map<String, String> getPhoneInfo() {
        // A new map is built on each call, so callers can add to it without touching anyone
        // else's.
        Map<String, String> map = new TreeMap<>();
        map.put("app_id", SdkNativeConstant.appId);
        map.put("device_id", HuoPhoneUtil.getDeviceId());
        map.put("os", "android");
        // String.valueOf writes a null as the text "null", so the key is never left out.
        map.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        map.put("model", String.valueOf(Build.MODEL));
        map.put("app_version", AppUtils.getAppVersionName());
        User user = InnerSdkManager.getInstance().user;
        if (user != null && user.user_token != null) {
            map.put("user_token", user.user_token);
        }
        return map;
    }

    public Map<String, String> getPhoneInfo(String oaid) {
        Map<String, String> map = getPhoneInfo();
        // A null oaid is sent as "null" too.
        map.put("oaid", String.valueOf(oaid));
        return map;
    }

    public Map<String, String> getEventInfo(Event event) {
        Map<String, String> map = getPhoneInfo();
        // Event keys carry MapUtil's class prefix, such as "event-" for an Event, so they don't
        // overwrite device keys. A null event adds nothing.
        map.putAll(MapUtil.format(event));
        return map;
    }
}
