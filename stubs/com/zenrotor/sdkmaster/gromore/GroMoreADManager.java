// Stand-in for the GroMore reward-ad wrapper (an ad service is not rebuilt here). It keeps at
// most one ready ad; showing it "plays" it at once through the activity's OnGMAdRewardListener.
// Callbacks come on the main thread after the call returns.
package com.zenrotor.sdkmaster.gromore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.gamesdk.listener.OnGMAdLoadRewardListener;
import com.zenrotor.gamesdk.listener.OnGMAdRewardListener;
import com.zenrotor.gamesdk.listener.OnGMAdShowErrorListener;

public class GroMoreADManager {
    public static final int ERROR_NO_AD = 20001;

    private static final GroMoreADManager instance = new GroMoreADManager();

    public boolean isAutoLoadAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGMAdShowErrorListener showErrorListener;
    private String slotId;
    private boolean adReady;

    public static GroMoreADManager getInstance() {
        return instance;
    }

    public void setOnGMAdShowErrorListener(OnGMAdShowErrorListener listener) {
        this.showErrorListener = listener;
    }

    /**
     * The activity and extra are ignored; any non-blank slot id loads at once.
     */
    public void loadAdWithCallback(Activity activity, final String slotId, String extra, final OnGMAdLoadRewardListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (slotId == null || slotId.trim().isEmpty()) {
                    listener.onError(40001, "slot id is blank");
                    return;
                }
                GroMoreADManager.this.slotId = slotId;
                adReady = true;
                listener.onRewardVideoAdLoad();
                listener.onRewardVideoCached();
            }
        });
    }

    public void showRewardAd(final Activity activity, String extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGMAdRewardListener listener = activity instanceof OnGMAdRewardListener ? (OnGMAdRewardListener) activity : null;
                if (!adReady) {
                    boolean handled = showErrorListener != null && showErrorListener.onShowError(ERROR_NO_AD, "no ad ready");
                    if (!handled && listener != null) {
                        listener.onVideoError();
                    }
                    return;
                }
                // After a show the ad stays ready only when isAutoLoadAd is set and a slot id was
                // loaded; otherwise the next show reports ERROR_NO_AD.
                adReady = isAutoLoadAd && slotId != null;
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    // The reward is fixed at amount 1 named "reward", whatever slot or extra was
                    // given.
                    listener.onRewardVerify(true, 1, "reward", 0, "");
                    listener.onRewardArrived(true, 0, new Bundle());
                    listener.onAdClose();
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adReady = false;
        slotId = null;
        showErrorListener = null;
    }
}
