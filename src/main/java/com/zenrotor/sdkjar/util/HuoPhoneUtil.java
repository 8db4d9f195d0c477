package com.zenrotor.sdkjar.util;

import com.blankj.utilcode.util.SPUtils;

import java.util.UUID;

public class HuoPhoneUtil {
    private static final String SP_DEVICE = "huo_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * A random id made on the first call and kept for the install.
     */
    public static String getDeviceId() {
        SPUtils sp = SPUtils.getInstance(SP_DEVICE);
        String deviceId = sp.getString(KEY_DEVICE_ID);
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.put(KEY_DEVICE_ID, deviceId, true);
        }
        return deviceId;
    }
}
