package com.game.sdk.so;

/**
 * The message host (host[:port]) that MasterWSClientService connects to, from the system property
 * sdk.message_host; the default is a placeholder.
 */
public class HostConfig {
    public static String host = System.getProperty("sdk.message_host", "sdk-host.example");
}
