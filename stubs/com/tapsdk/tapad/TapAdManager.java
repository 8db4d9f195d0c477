// Stand-in for the TapTap ad SDK (no registry here serves it, and an ad service is not rebuilt):
// only the members that YLTapAD and YLTapRewardAD call.
package com.tapsdk.tapad;

import android.app.Activity;

public class TapAdManager {
    private static final TapAdManager instance = new TapAdManager();

    public static TapAdManager get() {
        return instance;
    }

    public TapAdNative createAdNative(Activity activity) {
        return new TapAdNative();
    }
}
