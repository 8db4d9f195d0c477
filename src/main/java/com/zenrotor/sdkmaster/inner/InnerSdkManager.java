package com.zenrotor.sdkmaster.inner;

import com.zenrotor.sdkmaster.model.User;

/**
 * The SDK's shared state: the logged-in user (null when nobody is) and the Alipay discount text
 * of the open pay screen.
 */
public class InnerSdkManager {
    private static final InnerSdkManager instance = new InnerSdkManager();

    public User user;
    public String zfbData = "";

    public static InnerSdkManager getInstance() {
        return instance;
    }
}
