// Stand-in for the TapTap ad SDK (no registry here serves it, and an ad service is not rebuilt):
// only the members that YLTapAD and YLTapRewardAD call.
// Loads fail until init has been given a config.
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {
    static volatile TapAdConfig config;

    public static void init(Context context, TapAdConfig tapAdConfig) {
        config = tapAdConfig;
    }
}
