package com.game.sdk;

/**
 * The SDK's settings: the app id, and the server URL as server + path (ending in "/"). Each comes
 * from a system property, so that a run or a test points it at its own server; the defaults are
 * placeholders.
 */
public class SdkNativeConstant {
    public static String appId = System.getProperty("sdk.app_id", "10001");
    public static String server = System.getProperty("sdk.server", "https://sdk-host.example");
    public static String path = System.getProperty("sdk.path", "/");
}
