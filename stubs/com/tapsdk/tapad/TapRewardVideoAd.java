// Stand-in for the TapTap ad SDK (no registry here serves it, and an ad service is not rebuilt):
// only the members that YLTapAD and YLTapRewardAD call.
// Showing an ad plays it at once: onAdShow, onVideoComplete, onRewardVerify with the request's
// reward, onAdClose, on the main thread after the call returns.
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow(TapRewardVideoAd ad);

        void onAdValidShow(TapRewardVideoAd ad);

        void onAdClick(TapRewardVideoAd ad);

        void onRewardVerify(TapRewardVideoAd ad, boolean verify, int rewardAmount, String rewardName, int code, String message);

        void onVideoComplete(TapRewardVideoAd ad);

        void onVideoError(TapRewardVideoAd ad);

        void onSkippedVideo(TapRewardVideoAd ad);

        void onAdClose(TapRewardVideoAd ad);
    }

    private final AdRequest request;
    private RewardAdInteractionListener listener;

    TapRewardVideoAd(AdRequest request) {
        this.request = request;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                TapRewardVideoAd ad = TapRewardVideoAd.this;
                listener.onAdShow(ad);
                listener.onAdValidShow(ad);
                listener.onVideoComplete(ad);
                listener.onRewardVerify(ad, true, request.rewardAmount, request.rewardName, 0, "ok");
                listener.onAdClose(ad);
            }
        });
    }
}
