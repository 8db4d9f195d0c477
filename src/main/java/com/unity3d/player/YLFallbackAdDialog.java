/*
 * Shows a full-screen local ad image in a dialog with a countdown, and reports to a callback
 * whether the user earned the reward. The static show() builds and shows the dialog. onCreate
 * builds the views, and onStart arms a deadline and starts the main-thread tick. The tick
 * refreshes the badge until the deadline passes, then onCountDownFinished turns the top-right
 * button into "X". Before that, the button opens a confirm layer that pauses the countdown, and
 * the user either resumes or dismisses without a reward. All views, flags and the handler are
 * shared by these paths, and every dismiss ends in a single onClosed call that carries whether
 * onRewardEarned was delivered first.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 兜底广告：全屏覆盖展示本地广告图。
 *
 * 关闭流程：左上角倒计时结束后右上角显示「X」按钮，点击直接触发奖励回调 {@link Callback#onRewardEarned()}；
 * 倒计时未结束点「跳过」需弹出「确定跳过？」二次确认（倒计时在确认期间暂停），
 * 选择「狠心跳过」才关闭弹窗，此时不触发奖励；选择「继续观看」恢复倒计时。
 * 统一信号：倒计时结束 -> 点 X 关闭，触发 {@link Callback#onRewardEarned()}；
 * 倒计时未结束点跳过 -> 弹窗确认 -> 狠心跳过，触发 {@link Callback#onClosed(boolean)}(false)。
 *
 * 资源约定：图片资源名为 yl_fallback_ad，若找不到则回退到 background_image。
 */
public class YLFallbackAdDialog extends Dialog {
    private static final String TAG = "YLFallbackAd";
    /**
     * 兜底广告图资源名：优先 yl_fallback_ad，找不到则回退到 background_image。
     */
    private static final String PRIMARY_IMAGE_NAME = "yl_fallback_ad";
    private static final String FALLBACK_IMAGE_NAME = "background_image";
    /**
     * Ticks run twice a second, so the shown whole-second value changes within about half a second
     * of each boundary. Each tick recomputes from the deadline, so late ticks do not accumulate
     * drift.
     */
    private static final long TICK_INTERVAL_MS = 500L;

    /**
     * 关闭回调：rewarded=true 表示倒计时结束关闭、已触发奖励；
     * rewarded=false 表示倒计时未结束点跳过 -> 二次确认「狠心跳过」关闭。
     */
    public interface Callback {
        /**
         * Called at most once per dialog, from dismiss(), with true only if onRewardEarned was
         * delivered earlier through closeAndReward.
         */
        void onClosed(boolean rewarded);

        /**
         * Called at most once, only from closeAndReward, before the dialog is dismissed.
         */
        void onRewardEarned();
    }

    /**
     * Fixed at construction; a non-positive durationSeconds becomes 30 seconds, so this is 30000
     * ms.
     */
    private final long durationMs;
    private final Callback callback;
    /**
     * Bound to the main looper, so the tick and all view updates run on the UI thread.
     * safeDismiss, dismiss and onDetachedFromWindow each clear every pending message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageView imageView;
    private TextView badge;
    private TextView closeTv;
    /**
     * 跳过二次确认浮层（未结束时点跳过才显示）。
     */
    private View confirmLayer;
    /**
     * 倒计时结束标记：结束后右上角显示「X」，不再暂停。
     */
    private boolean countDownFinished;
    /**
     * 跳过二次确认期间暂停倒计时。
     */
    private boolean countDownPaused;
    /**
     * Set just before onRewardEarned is called, and passed as the rewarded flag to onClosed.
     */
    private boolean rewardNotified;
    /**
     * 防止重复触发 onClosed。
     */
    private boolean closedNotified;
    /**
     * elapsedRealtime timestamp at which the countdown ends. 0 means not yet armed, which onStart
     * checks, and resumeCountDown rebases it.
     */
    private long deadlineElapsed;
    /**
     * Milliseconds left at the moment of pausing, clamped to 0, and consumed by resumeCountDown.
     */
    private long remainingMsOnPause;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = deadlineElapsed - SystemClock.elapsedRealtime();
            if (left > 0) {
                // Rounds up to whole seconds. With 1001 ms left this gives (1001+999)/1000 = 2, so
                // "2s"; with 1000 ms it gives "1s". The badge never shows "0s" before the finish.
                long sec = (left + 999L) / 1000L;
                badge.setText(sec + "s");
                handler.postDelayed(this, TICK_INTERVAL_MS);
            } else {
                // Once left is 0 or less, the tick is not reposted, so the loop stops here.
                onCountDownFinished();
            }
        }
    };

    public YLFallbackAdDialog(Activity activity, int durationSeconds, Callback callback) {
        // Uses the platform's full-screen, no-title theme, so the dialog covers the activity.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        int sec = durationSeconds > 0 ? durationSeconds : 30;
        // The multiplication uses 1000L, so it is done in long and does not overflow int for large
        // second counts.
        this.durationMs = sec * 1000L;
        this.callback = callback;
    }

    /**
     * 在 Activity 上展示兜底广告。
     * Activity 已销毁/无效或展示失败时返回 null。
     */
    public static YLFallbackAdDialog show(Activity activity, int durationSeconds, Callback callback) {
        // Returns null without creating a dialog when the activity is null, finishing or
        // destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.e(TAG, "show: Activity 无效，无法展示兜底广告");
            return null;
        }
        YLFallbackAdDialog dialog = new YLFallbackAdDialog(activity, durationSeconds, callback);
        try {
            dialog.show();
            return dialog;
        } catch (Throwable e) {
            Log.e(TAG, "show: 展示兜底广告失败 " + e.getMessage());
            // safeDismiss clears pending ticks and calls dismiss only if the dialog reports it is
            // showing, so onClosed fires only when that dismiss actually runs.
            dialog.safeDismiss();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so closing happens only through the X, the confirm layer or the back-key
        // rules in onKeyDown.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The views must exist before onStart, which writes to badge and posts the tick.
        setContentView(buildContentView());
        applyWindowStyle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 仅首次启动时开始倒计时
        if (deadlineElapsed == 0L) {
            deadlineElapsed = SystemClock.elapsedRealtime() + durationMs;
            // Shows the full duration at once, e.g. 30000 ms gives "30s", before the first tick
            // runs.
            badge.setText((durationMs / 1000L) + "s");
            handler.post(tick);
        }
    }

    // ------------------------------------------------------------------
    // 全屏 UI。图片加载失败时仍展示纯色背景；右上角跳过需在确认浮层内确认执行。
    // ------------------------------------------------------------------
    private View buildContentView() {
        Context ctx = getContext();

        FrameLayout root = new FrameLayout(ctx);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.BLACK);
        // 吞掉空白区域触摸，避免穿透到底层视图
        root.setClickable(true);

        // ---- 满屏兜底图 ----
        imageView = new ImageView(ctx);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the screen and crops whichever edges overflow the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Returns null when neither drawable name resolves or decoding fails, which selects the
        // solid-color branch below.
        Bitmap bmp = loadImage(ctx);
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else {
            // 图片缺失时用纯色背景代替
            imageView.setBackgroundColor(Color.parseColor("#22252B"));
            Log.e(TAG, "图片资源加载失败，使用纯色背景兜底");
        }
        root.addView(imageView);

        // ---- 左上角倒计时徽标 ----
        badge = new TextView(ctx);
        int badgeSize = dp(ctx, 34);
        FrameLayout.LayoutParams badgeLp =
                new FrameLayout.LayoutParams(badgeSize, badgeSize);
        badgeLp.gravity = Gravity.TOP | Gravity.START;
        badgeLp.topMargin = dp(ctx, 24);
        badgeLp.leftMargin = dp(ctx, 20);
        badge.setLayoutParams(badgeLp);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        badge.setIncludeFontPadding(false);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setShape(GradientDrawable.OVAL);
        badgeBg.setColor(Color.parseColor("#99000000"));
        badge.setBackground(badgeBg);
        badge.setText((durationMs / 1000L) + "s");

        // ---- 右上角关闭按钮 ----
        closeTv = new TextView(ctx);
        int closeH = dp(ctx, 34);
        FrameLayout.LayoutParams closeLp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, closeH);
        closeLp.gravity = Gravity.TOP | Gravity.END;
        closeLp.topMargin = dp(ctx, 24);
        closeLp.rightMargin = dp(ctx, 20);
        // Both the left-to-right margin and the relative end margin are set, so the 20dp gap from
        // the trailing edge holds in either layout direction.
        closeLp.setMarginEnd(dp(ctx, 20));
        closeTv.setLayoutParams(closeLp);
        closeTv.setGravity(Gravity.CENTER);
        closeTv.setTextColor(Color.WHITE);
        closeTv.setIncludeFontPadding(false);
        // A minimum width equal to the height, combined with the half-height corner radius, gives
        // a pill. It becomes a circle when the text is narrow enough for the minimum width to
        // apply.
        closeTv.setMinWidth(closeH);
        closeTv.setPadding(dp(ctx, 12), 0, dp(ctx, 12), 0);
        GradientDrawable closeBg = new GradientDrawable();
        closeBg.setShape(GradientDrawable.RECTANGLE);
        closeBg.setCornerRadius(closeH / 2f);
        closeBg.setColor(Color.parseColor("#99000000"));
        closeTv.setBackground(closeBg);
        // 初始为「跳过」，倒计时结束后改为「X」（关闭并触发奖励）
        closeTv.setText("跳过");
        closeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the countdown this closes with a reward; before it, the click only opens
                // the confirmation.
                if (countDownFinished) {
                    closeAndReward();
                } else {
                    showConfirm();
                }
            }
        });
        root.addView(closeTv);
        // Add order is draw order. The confirm layer, added last, sits above the badge and button
        // and takes their touches while visible.
        root.addView(badge);

        // ---- 「确定跳过？」二次确认浮层（默认隐藏）----
        confirmLayer = buildConfirmLayer(ctx);
        root.addView(confirmLayer);

        return root;
    }

    /**
     * 跳过二次确认浮层：半透明遮罩 + 白色圆角对话框 + 「狠心跳过」/「继续观看」。
     * 挂在内容根上并吞掉触摸，避免穿透到底层。
     */
    private View buildConfirmLayer(Context ctx) {
        FrameLayout layer = new FrameLayout(ctx);
        layer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The dim layer is clickable, so taps outside the card are swallowed and do nothing.
        layer.setBackgroundColor(Color.parseColor("#B3000000"));
        layer.setClickable(true);
        // Hidden until showConfirm sets it to VISIBLE.
        layer.setVisibility(View.GONE);

        LinearLayout card = new LinearLayout(ctx);
        FrameLayout.LayoutParams cardLp =
                new FrameLayout.LayoutParams(dp(ctx, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.gravity = Gravity.CENTER;
        card.setLayoutParams(cardLp);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(ctx, 22), dp(ctx, 22), dp(ctx, 22), dp(ctx, 16));
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setShape(GradientDrawable.RECTANGLE);
        cardBg.setCornerRadius(dp(ctx, 12));
        cardBg.setColor(Color.WHITE);
        card.setBackground(cardBg);

        TextView title = new TextView(ctx);
        title.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setText("确定跳过？");
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        card.addView(title);

        TextView msg = new TextView(ctx);
        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLp.topMargin = dp(ctx, 12);
        msg.setLayoutParams(msgLp);
        msg.setText("现在跳过将无法获得本次奖励");
        msg.setTextColor(Color.parseColor("#666666"));
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msg.setGravity(Gravity.CENTER);
        card.addView(msg);

        LinearLayout row = new LinearLayout(ctx);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(ctx, 42));
        rowLp.topMargin = dp(ctx, 22);
        row.setLayoutParams(rowLp);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView skip = buildConfirmButton(ctx, "狠心跳过",
                Color.parseColor("#888888"), Color.parseColor("#F2F3F5"));
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConfirm();
                // Dismisses without a reward. rewardNotified stays false, so dismiss reports
                // onClosed(false), and safeDismiss drops the paused countdown's messages.
                safeDismiss();
            }
        });
        row.addView(skip);

        View gap = new View(ctx);
        gap.setLayoutParams(new LinearLayout.LayoutParams(dp(ctx, 12), 1));
        row.addView(gap);

        TextView cont = buildConfirmButton(ctx, "继续观看",
                Color.WHITE, Color.parseColor("#FF5A2D"));
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConfirm();
                // Resumes from the remaining time saved by pauseCountDown.
                resumeCountDown();
            }
        });
        row.addView(cont);

        card.addView(row);
        layer.addView(card);
        return layer;
    }

    private TextView buildConfirmButton(Context ctx, String text, int textColor, int bgColor) {
        TextView tv = new TextView(ctx);
        // Zero width with weight 1 makes both buttons split the row equally around the 12dp gap.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        tv.setText(text);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setIncludeFontPadding(false);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // A 21dp radius is half of the 42dp row height, so each button is a pill.
        bg.setCornerRadius(dp(ctx, 21));
        bg.setColor(bgColor);
        tv.setBackground(bg);
        return tv;
    }

    private void applyWindowStyle() {
        Window w = getWindow();
        // Without a window there is nothing to style, so the default dialog window is kept.
        if (w == null) return;
        w.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode hides the status and navigation bars. They reappear only briefly
        // after an edge swipe.
        w.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // From API 28 the content may extend into display-cutout areas on the short edges, so the
        // image covers them too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            w.setAttributes(lp);
        }
    }

    /**
     * 倒计时结束：徽标隐藏，右上角显示「X」，后续点击直接关闭并触发奖励。
     */
    private void onCountDownFinished() {
        // The guard makes this idempotent, so the badge and label are switched once.
        if (countDownFinished) return;
        countDownFinished = true;
        // The paused flag is cleared so pause and resume become no-ops from now on.
        countDownPaused = false;
        handler.removeCallbacks(tick);
        badge.setVisibility(View.GONE);
        closeTv.setText("X");
    }

    private void showConfirm() {
        // Ignored after the finish, when the X path applies. Also ignored when the layer is
        // already visible, so the pause is not applied twice.
        if (countDownFinished || confirmLayer == null || confirmLayer.getVisibility() == View.VISIBLE) {
            return;
        }
        pauseCountDown();
        confirmLayer.setVisibility(View.VISIBLE);
    }

    private void hideConfirm() {
        if (confirmLayer != null) {
            confirmLayer.setVisibility(View.GONE);
        }
    }

    private boolean isConfirmShowing() {
        return confirmLayer != null && confirmLayer.getVisibility() == View.VISIBLE;
    }

    /**
     * 跳过确认期间暂停倒计时，记录剩余毫秒。
     */
    private void pauseCountDown() {
        // Ignored when finished or already paused, so a saved remainder is never overwritten.
        if (countDownFinished || countDownPaused) return;
        countDownPaused = true;
        // For example, with the deadline 12400 ms away, 12400 is saved; resuming at any later time
        // shows "13s" on the first tick.
        remainingMsOnPause = Math.max(deadlineElapsed - SystemClock.elapsedRealtime(), 0L);
        handler.removeCallbacks(tick);
    }

    /**
     * 选择「继续观看」：以暂停时剩余毫秒重启倒计时。
     */
    private void resumeCountDown() {
        if (countDownFinished || !countDownPaused) return;
        countDownPaused = false;
        // The deadline is rebased on the current time, so time spent in the confirm layer is not
        // counted against the countdown.
        deadlineElapsed = SystemClock.elapsedRealtime() + remainingMsOnPause;
        // Posted without delay, so the badge updates immediately on resume.
        handler.post(tick);
    }

    /**
     * 返回键：
     * - 二次确认时，回退等同「继续观看」（恢复倒计时并收起确认层），不做关闭。
     * - 倒计时结束后，回退走与右上角「X」一致的关闭流程，直接触发奖励回调。
     * - 倒计时未结束时不响应。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConfirmShowing()) {
                hideConfirm();
                resumeCountDown();
            } else if (countDownFinished) {
                closeAndReward();
            }
            // The back key is always consumed, even while the countdown runs, so the Dialog's
            // default back handling never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 倒计时结束关闭：触发奖励回调 onRewardEarned 后关闭弹窗。
     */
    private void closeAndReward() {
        // Delivers the reward at most once even if X and back both fire. An exception from the
        // callback is logged, so dismissal still follows.
        if (!rewardNotified) {
            rewardNotified = true;
            if (callback != null) {
                try {
                    callback.onRewardEarned();
                } catch (Throwable e) {
                    Log.e(TAG, "onRewardEarned 回调异常：" + e.getMessage());
                }
            }
        }
        // The dismiss this triggers reports onClosed(true), because rewardNotified is already set.
        safeDismiss();
    }

    public void safeDismiss() {
        // Messages are cleared before dismissing, so no tick touches views during teardown.
        // Failures from dismiss are logged instead of thrown.
        handler.removeCallbacksAndMessages(null);
        try {
            if (isShowing()) dismiss();
        } catch (Throwable e) {
            Log.e(TAG, "dismiss 异常：" + e.getMessage());
        }
    }

    // ------------------------------------------------------------------
    // 生命周期与回调
    // 统一信号：倒计时结束 -> 点 X 关闭，onRewardEarned；
    // 倒计时未结束点跳过 -> 弹窗确认 -> 狠心跳过，onClosed(false)。
    // ------------------------------------------------------------------
    @Override
    public void dismiss() {
        try {
            // The finally block runs cleanup and onClosed even if super.dismiss throws; that
            // exception still propagates to the caller afterwards.
            super.dismiss();
        } finally {
            handler.removeCallbacksAndMessages(null);
            releaseImage();
            // Guarded by closedNotified, so repeated dismiss calls produce only one onClosed.
            notifyClosed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick once the window is gone, so it cannot update detached views.
        handler.removeCallbacksAndMessages(null);
    }

    private void notifyClosed() {
        if (closedNotified) return;
        closedNotified = true;
        if (callback != null) {
            try {
                callback.onClosed(rewardNotified);
            } catch (Throwable e) {
                Log.e(TAG, "onClosed 回调异常：" + e.getMessage());
            }
        }
    }

    private void releaseImage() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键由 onKeyDown 处理
    }

    // ------------------------------------------------------------------
    // 图片与工具
    // ------------------------------------------------------------------
    private Bitmap loadImage(Context ctx) {
        int resId = findDrawable(ctx, PRIMARY_IMAGE_NAME);
        // getIdentifier yields 0 when no drawable has that name, so 0 selects the second name.
        if (resId == 0) {
            resId = findDrawable(ctx, FALLBACK_IMAGE_NAME);
        }
        if (resId == 0) return null;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Each display dimension is floored at 1, so the sampling loop always has positive
        // targets.
        return decodeSampled(ctx, resId, Math.max(dm.widthPixels, 1), Math.max(dm.heightPixels, 1));
    }

    private int findDrawable(Context ctx, String name) {
        try {
            return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        } catch (Throwable e) {
            // Any lookup failure is treated the same as "not found".
            return 0;
        }
    }

    private Bitmap decodeSampled(Context ctx, int resId, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ctx.getResources(), resId, opts);
            int sample = 1;
            // The sample size doubles until the image fits the screen. For example, 4320x7680 on a
            // 1080x1920 screen tries 2, which gives 2160x3840 and is still too large, then 4,
            // which fits. The loop stops at 16 even if the image is still larger.
            while (opts.outHeight / sample > reqHeight || opts.outWidth / sample > reqWidth) {
                sample *= 2;
                if (sample >= 16) break;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            // The second decode loads the actual pixels at the chosen sample size, which caps
            // memory at roughly screen size.
            return BitmapFactory.decodeResource(ctx.getResources(), resId, opts);
        } catch (Throwable e) {
            Log.e(TAG, "解码图片失败：" + e.getMessage());
            return null;
        }
    }

    private static int dp(Context ctx, float value) {
        float d = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 34dp at density
        // 2.75 is 93.5, which becomes 94.
        return (int) (value * d + 0.5f);
    }
}
