// Stand-in for the TapTap ad SDK (no registry here serves it, and an ad service is not rebuilt):
// only the members that YLTapAD and YLTapRewardAD call.
// A load reports onError before TapAdSdk.init, otherwise onRewardVideoAdLoad then
// onRewardVideoCached with a new ad, on the main thread after the call returns.
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

public class TapAdNative {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);

        void onError(int code, String message);
    }

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TapAdSdk.config == null) {
                    listener.onError(-1, "TapAdSdk not initialised");
                    return;
                }
                TapRewardVideoAd ad = new TapRewardVideoAd(request);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
