/*
 * Reports a rewarded video's load outcome: an error, loaded, or cached.
 */
package com.zenrotor.gamesdk.listener;

public interface OnGMAdLoadRewardListener {
    void onError(int code, String msg);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
