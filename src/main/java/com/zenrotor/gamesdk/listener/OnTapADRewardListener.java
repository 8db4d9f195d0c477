/*
 * Follows a TapAd rewarded video from load and cache, which both hand over the ad, through show,
 * reward check, completion, skip, error and close.
 */
package com.zenrotor.gamesdk.listener;

import com.tapsdk.tapad.TapRewardVideoAd;

public interface OnTapADRewardListener {
    void onRewardVideoAdLoad(TapRewardVideoAd ad);

    void onRewardVideoCached(TapRewardVideoAd ad);

    void onLoadAdError(int code, String msg);

    void onAdShow();

    void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();

    void onAdClose();
}
