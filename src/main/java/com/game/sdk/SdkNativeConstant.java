package com.game.sdk;

/**
 * The SDK's settings: a is the app id, i + j the server URL (ending in "/"). Each comes from a
 * system property, so that a run or a test points it at its own server; the defaults are
 * placeholders.
 */
public class SdkNativeConstant {
    public static String a = System.getProperty("sdk.app_id", "10001");
    public static String i = System.getProperty("sdk.server", "https://sdk-host.example");
    public static String j = System.getProperty("sdk.path", "/");
}
