/*
 * Receives the playback events of a shown rewarded video, from display through close, including
 * the reward's verification and arrival results.
 */
package com.zenrotor.gamesdk.listener;

import android.os.Bundle;

public interface OnGMAdRewardListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

    void onRewardArrived(boolean verify, int type, Bundle extra);

    void onSkippedVideo();
}
