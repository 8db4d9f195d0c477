/*
 * Singleton that loads and shows TapAd rewarded videos, with a separate cache for each screen
 * orientation holding a current ad to show and a spare preload ad. initAdConfig must come first:
 * it stores the Activity weakly, the request parameters and the outer listener, then loads a
 * current ad. showRewardAD plays the current ad or falls back to the spare. Reward verification
 * starts a preload, close promotes the spare, and a video error reloads. Load results reach the
 * outer listener through the main-thread Handler, and a ReentrantLock guards the caches.
 */
package com.zenrotor.sdkmaster.tapadn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.gamesdk.listener.OnTapADRewardListener;
import com.zenrotor.sdkmaster.event.EventManager;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

//单例模式实现激励广告初始化
public class YLTapRewardAD {
    // 单例模式 - 私有构造
    private YLTapRewardAD() {
    }

    private static final String TAG = "YLTapRewardAD";

    // 横竖屏枚举
    public enum AdOrientation {
        VERTICAL, HORIZONTAL
    }

    // 单例持有者
    private static class SingletonHolder {
        /**
         * The instance is created when SingletonHolder is first loaded, on the first getInstance
         * call, and JVM class initialization makes that happen once.
         */
        private static final YLTapRewardAD INSTANCE = new YLTapRewardAD();
    }

    public static YLTapRewardAD getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 广告缓存封装（横竖屏独立预加载）
    private static class AdCache {
        TapRewardVideoAd currentAd; // 当前可用广告
        TapRewardVideoAd preloadAd; // 预加载广告
        /**
         * Set for any load in flight, current or preload, so it also blocks a preload while a
         * current load runs.
         */
        boolean isPreloading; // 是否正在预加载
        /**
         * Only incremented on failed preloads and only reset by preloadNextAd, not on success.
         */
        int preloadRetryCount; // 预加载重试计数
    }

    // 横竖屏双缓存
    private final AdCache verticalCache = new AdCache();
    private final AdCache horizontalCache = new AdCache();
    // ========== 广告核心参数 ==========
    private WeakReference<Activity> activityRef; // 弱引用避免内存泄露
    /**
     * The request fields are set by initAdConfig and read at request time, so later loads and
     * retries use the latest values.
     */
    private int mSpaceId;
    private String mRewardName;
    private int mRewardAmount;
    private String mExtraInfo;
    private String mUserId;
    /**
     * Changed by switchAdOrientation and read by showRewardAD to pick the cache.
     */
    private AdOrientation mCurrentOrientation; // 当前展示方向
    private OnTapADRewardListener mOuterListener; // 外部广告监听

    // 重试与同步控制
    private static final int MAX_RETRY_COUNT = 3; // 预加载最大重试次数
    private static final int PRELOAD_RETRY_DELAY = 1000; // 重试延迟（毫秒）
    private final ReentrantLock lock = new ReentrantLock(); // 保证线程安全
    private final Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程处理UI

    /**
     * Any value other than VERTICAL, null included, selects horizontalCache.
     */
    private AdCache getTargetCache(AdOrientation orientation) {
        return orientation == AdOrientation.VERTICAL ? verticalCache : horizontalCache;
    }
    /**
     * Returns null when no Activity was set, it was collected, or it is finishing or destroyed;
     * callers treat null as failure.
     */
    private Activity getValidActivity() {
        if (activityRef == null) return null;
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * isLoadCurrent decides whether the cached result goes into currentAd or preloadAd. The lock
     * is held only to test and set isPreloading, so a second call while a load is running returns
     * at once. The reentrant lock lets callers that already hold it call in.
     */
    private void loadAd(AdCache targetCache, boolean isLoadCurrent) {
        Activity activity = getValidActivity();
        // Returns before isPreloading is set, so a later call can still try.
        if (activity == null) {
            notifyError("Activity无效，广告加载失败");
            return;
        }

        lock.lock();
        try {
            if (targetCache.isPreloading) {
                LogUtils.d(TAG, "广告正在加载中，跳过重复请求");
                return;
            }
            targetCache.isPreloading = true;
        } finally {
            lock.unlock();
        }

        // 构建广告请求
        AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(mSpaceId)
                .withRewardName(mRewardName)
                .withRewardAmount(mRewardAmount)
                .withExtra1(mExtraInfo)
                .withUserId(mUserId)
                .build();

        // A new TapAdNative is created from the Activity for each load.
        TapAdManager.get().createAdNative(activity).loadRewardVideoAd(adRequest, new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd tapRewardVideoAd) {
                LogUtils.d(TAG, "广告素材开始加载");
            }

            @Override
            public void onRewardVideoCached(TapRewardVideoAd currentAd) {
                lock.lock();
                try {
                    targetCache.isPreloading = false;
                    if (isLoadCurrent) {
                        // 首次加载/当前广告加载完成
                        targetCache.currentAd = currentAd;
                        LogUtils.d(TAG, "Current广告加载完成（可立即展示）");
                    } else {
                        // 预加载广告加载完成
                        targetCache.preloadAd = currentAd;
                        LogUtils.d(TAG, "Preload广告加载完成（备用）");
                    }
                    // Sent for preloads as well as current loads, so the outer listener also hears
                    // about spare ads.
                    notifyLoadSuccess(currentAd);
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void onError(int code, String message) {
                lock.lock();
                try {
                    targetCache.isPreloading = false;
                    String errorMsg = "广告加载失败：code=" + code + ", msg=" + message;
                    LogUtils.e(TAG, errorMsg);
                    // Every failure is reported, including each failed preload retry.
                    notifyLoadError(code, message);
                    // 预加载失败重试（仅预加载重试，避免影响当前展示）
                     if (!isLoadCurrent && targetCache.preloadRetryCount < MAX_RETRY_COUNT) {
                        targetCache.preloadRetryCount++;
                        LogUtils.d(TAG, "预加载广告失败，重试第" + targetCache.preloadRetryCount + "次");
                        mainHandler.postDelayed(() -> loadAd(targetCache,false), PRELOAD_RETRY_DELAY);
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * 通知对外接口：广告出错
     */
    private void notifyError(String message) {
        // The Toast needs a live Activity, but the listener still gets onVideoError when the
        // Activity is gone.
        mainHandler.post(() -> {
            Activity activity = getValidActivity();
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            if (mOuterListener != null) {
                mOuterListener.onVideoError();
            }
        });
    }

    /**
     * 通知对外接口：广告加载失败（带错误码）
     */
    private void notifyLoadError(int code, String message) {
        mainHandler.post(() -> {
            if (mOuterListener != null) {
                mOuterListener.onLoadAdError(code, message);
            }
        });
    }

    /**
     * 通知对外接口：广告加载成功
     */
    private void notifyLoadSuccess(TapRewardVideoAd tapRewardVideoAd) {
        // Both outer callbacks fire together after caching, since the SDK's onRewardVideoAdLoad
        // callback here only logs.
        mainHandler.post(() -> {
            if (mOuterListener != null) {
                mOuterListener.onRewardVideoAdLoad(tapRewardVideoAd);
                mOuterListener.onRewardVideoCached(tapRewardVideoAd);
            }
        });
    }

    /**
     * 上报激励验证结果
     */
    private void reportAdEvent(boolean reward,int rewardAmount,String rewardName) {
        // For example, a reward of true, 10 and "coin" gives "reward:true amount:10
        // rewardName:coin".
        String message = "reward:" + reward + " amount:" + rewardAmount + " rewardName:" + rewardName;

        // Closes the EVENT_AD_REWARDED event that showRewardAD opens with startEvent.
        EventManager.getInstance().endEvent(EventManager.EVENT_AD_REWARDED, true, message, new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {

                LogUtils.d(TAG, "ad_rewarded message:" + msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.e("ad_rewarded fail code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * 激励验证后预加载下一条广告
     */
    private void preloadNextAd(AdCache targetCache) {
        lock.lock();
        try {
            // Skips when a load is already running or a spare exists, so each cache holds at most
            // one spare.
            if (targetCache.isPreloading || targetCache.preloadAd != null) return;
            targetCache.preloadRetryCount = 0; // 重置重试计数
            loadAd(targetCache, false);
        } finally {
            lock.unlock();
        }
    }

    // ========== 资源销毁方法 ==========
    public void destroy() {
        // After this the listener is null, so a load still in flight may fill a cache but notifies
        // nobody. showRewardAD fails until initAdConfig supplies a new Activity.
        lock.lock();
        try {
            // 清空双缓存
            verticalCache.currentAd = null;
            verticalCache.preloadAd = null;
            verticalCache.isPreloading = false;
            horizontalCache.currentAd = null;
            horizontalCache.preloadAd = null;
            horizontalCache.isPreloading = false;
            // 释放Activity引用
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            // 清空对外监听
            mOuterListener = null;
            // 清空主线程回调
            mainHandler.removeCallbacksAndMessages(null);
        } finally {
            lock.unlock();
        }
        LogUtils.d(TAG, "广告资源已销毁");
    }

    // ========== 初始化广告配置 ==========
    public void initAdConfig(Activity activity, int mSpaceId, String mRewardName, int mRewardAmount, String mExtraInfo,
                             String mUserId, AdOrientation mCurrentOrientation, OnTapADRewardListener mOuterListener) {
        lock.lock();
        try {
            // 保存参数（使用弱引用避免泄露）
            this.activityRef = new WeakReference<>(activity);
            this.mSpaceId = mSpaceId;
            this.mRewardName = mRewardName;
            this.mRewardAmount = mRewardAmount;
            this.mExtraInfo = mExtraInfo;
            this.mUserId = mUserId;
            this.mCurrentOrientation = mCurrentOrientation;
            this.mOuterListener = mOuterListener;

            AdCache targetCache = getTargetCache(mCurrentOrientation);
            // 首次加载当前广告
            if (targetCache.currentAd == null && !targetCache.isPreloading) {
                loadAd(targetCache,true);
            }
        } finally {
            lock.unlock();
        }
    }

    // ========== 展示广告方法（当前广告不可用时使用预加载广告） ==========
    public void showRewardAD() {
        lock.lock();
        try {
            Activity activity = getValidActivity();
            if (activity == null) {
                notifyError("Activity已销毁，无法展示广告");
                return;
            }
            AdCache targetCache = getTargetCache(mCurrentOrientation);
            // 优先使用当前广告，否则使用预加载广告
            TapRewardVideoAd adToShow = targetCache.currentAd;
            // isAdValid only checks for null, so any ad object still held counts as available.
            if (!isAdValid(adToShow)) {
                // 无可用广告：提示并重新加载
                if (!isAdValid(targetCache.preloadAd)) {
                    notifyError("无可用广告，请稍后再试");
                    // Reloads as the current ad; the listener gets onVideoError for this call.
                    loadAd(targetCache, true);
                    return;
                }
                // Promotes the spare and empties its slot, so a later preload can refill it.
                targetCache.currentAd = targetCache.preloadAd;
                targetCache.preloadAd = null;
            }
            adToShow = targetCache.currentAd;

            // Opened before showing and closed in reportAdEvent once the SDK reports verification.
            EventManager.getInstance().startEvent(EventManager.EVENT_AD_REWARDED, null);
            // 展示广告
            adToShow.showRewardVideoAd(activity);
            adToShow.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow(TapRewardVideoAd tapRewardVideoAd) {
                    LogUtils.d(TAG, "广告展示成功");

                    if (mOuterListener != null) {
                        mOuterListener.onAdShow();
                    }
                }

                @Override
                public void onAdValidShow(TapRewardVideoAd tapRewardVideoAd) {
                    LogUtils.d(TAG, "广告有效展示");
                }

                @Override
                public void onAdClick(TapRewardVideoAd tapRewardVideoAd) {
                    LogUtils.d(TAG, "广告被点击");

                }

                @Override
                public void onRewardVerify(TapRewardVideoAd tapRewardVideoAd, boolean verify, int rewardAmount, String rewardName, int code, String message) {
                    LogUtils.d(TAG, "广告奖励验证：" + verify + "，奖励：" + rewardAmount + rewardName);
                    // Reported whatever verify is and whether or not a listener is set.
                    reportAdEvent(verify,rewardAmount,rewardName);
                    if (mOuterListener != null) {
                        mOuterListener.onRewardVerify(verify, rewardAmount, rewardName, code, message);
                        // 展示成功的广告预加载
                        preloadNextAd(targetCache);
                    }
                }

                @Override
                public void onVideoComplete(TapRewardVideoAd tapRewardVideoAd) {
                    LogUtils.d(TAG, "广告视频播放完成");
                    if (mOuterListener != null) {
                        mOuterListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError(TapRewardVideoAd tapRewardVideoAd) {
                    LogUtils.e(TAG, "广告视频播放失败");
                    lock.lock();
                    try {
                        // Drops the failed ad and reloads a current one; the spare is left as is.
                        targetCache.currentAd = null;
                        loadAd(targetCache, true);
                    } finally {
                        lock.unlock();
                    }
                    if (mOuterListener != null) {
                        mOuterListener.onVideoError();
                    }
                }

                @Override
                public void onSkippedVideo(TapRewardVideoAd tapRewardVideoAd) {
                    LogUtils.d(TAG, "广告视频被跳过");
                    if (mOuterListener != null) {
                        mOuterListener.onSkippedVideo();
                    }
                }

                @Override
                public void onAdClose(TapRewardVideoAd tapRewardVideoAd) {
                    LogUtils.d(TAG, "广告关闭");
                    lock.lock();
                    try {
                        // If a spare exists, it becomes current and nothing loads. If not,
                        // currentAd becomes null and a current load starts only if none is
                        // running. When the preload from onRewardVerify is still running, its
                        // result lands in preloadAd, and showRewardAD falls back to it.
                        targetCache.currentAd = targetCache.preloadAd;  // 预加载广告直接用
                        targetCache.preloadAd = null;
                        // 加载下一条广告
                        if (targetCache.currentAd == null && !targetCache.isPreloading) {
                            loadAd(targetCache, true);
                        }
                    } finally {
                        lock.unlock();
                    }
                    if (mOuterListener != null) {
                        mOuterListener.onAdClose();
                    }
                }
            });
        } finally {
            lock.unlock();
        }
    }
    // ========== 横竖屏切换 ==========
    public void switchAdOrientation(AdOrientation targetOrientation) {
        lock.lock();
        try {
            // The orientation switches at once even if the target cache is empty; the other cache
            // keeps its ads.
            mCurrentOrientation = targetOrientation;
            AdCache targetCache = getTargetCache(mCurrentOrientation);
            // 切换后目标方向无当前广告时加载
            if (targetCache.currentAd == null && !targetCache.isPreloading) {
                loadAd(targetCache, true);
            }
        } finally {
            lock.unlock();
        }
    }
    /**
     * 广告有效性判断：仅判断非空
     */
    private boolean isAdValid(TapRewardVideoAd ad) {
        // Non-null is the only test.
        return ad != null;
    }

}
