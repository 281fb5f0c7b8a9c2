/*
 * Drives interstitial, splash and reward video ads through the mediation ad SDK, keeping most
 * state in static fields shared with the single instance. initSdk must succeed before interstitial
 * and splash loads do anything, and getInstance fixes the activity and slot ids used later.
 * tryShowInterstitial prefetches an interstitial into interstitialAd. showInterstitialOrCallback
 * shows it and runs its callback when the show is refused, fails or the ad appears. Splash
 * requests pass the timing checks in shouldShowSplashAd, load into splashContainer and close
 * through finishSplash, which hides the container and runs dismissCallback.
 */
package permissiondialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.ad.mediation.splashad.MMSplashAd;

import java.util.List;

public class MediationAdManager {
    /**
     * Serves as the log tag for the Log and MLog calls here and as the starting reward slot id.
     */
    private final static String emptyString = "";
    /**
     * Created lazily by getInstance; nothing here resets it.
     */
    public static MediationAdManager instance;
    /**
     * Replaced on every getInstance call, so the default interstitial load, the reward video and
     * showInterstitialOrCallback use whichever activity was passed last.
     */
    public static Activity currentActivity;

    private static final String promptRewardVideoText = "视频播放完成可以获取一次免费复活机会";
    private static final String promptInstallText = "应用安装完成可以获取一次免费复活机会";
    private static final String promptInstallClickText = "应用安装完成点击打开可以获取一次免费复活机会";
    public static String rewardSlotId = emptyString;
    public static String interstitialSlotId;

    /**
     * Set when an init starts and cleared only on failure, so after a success later calls take the
     * else branch and start no new init.
     */
    private static boolean initStarted;
    /**
     * Set only when SDK init succeeds; until then tryShowInterstitial and loadInterstitialAd
     * return at once and loadSplashAd closes the splash.
     */
    public static boolean sdkInitialized;

    private boolean appActive = true;
    /**
     * True from a loaded interstitial until its first show, render failure, skip or close; while
     * true, further loads are skipped and the cached ad is kept.
     */
    public boolean interstitialReady = false;

    private Button button;
    private EditText inputField;

    // 广告加载管理
    private final static long longIntervalMs = 30000L;      // 长间隔：30秒
    private final static long shortIntervalMs = 8000L;      // 短间隔：8秒
    /**
     * Minimum gap between splash loads, counted from lastVivoShowTime; public and not final, so
     * callers may change it.
     */
    public static long vivoIntervalMs = 120000L;            // vivo 间隔：120秒

    /**
     * Written by isLongIntervalPassed and also read by shouldShowSplashAd, so a recent
     * interstitial attempt holds back splash loads; zero means none yet.
     */
    private static long lastLoadTime = 0;
    private static long lastShortCheckTime = 0;
    /**
     * Time a splash load was last allowed; zeroed when a splash load fails.
     */
    private static long lastVivoShowTime = 0;

    public interface ActionCallback {
        void run();
    }

    /**
     * Work to run once an interstitial attempt ends; runPendingCallback runs it at most once and
     * clears it.
     */
    private ActionCallback pendingCallback;
    private MMFullScreenInterstitialAd interstitialAd;

    public interface DismissCallback {
        void run();
    }

    /**
     * Run by finishSplash each time the splash closes, including when no ad is requested.
     */
    private DismissCallback dismissCallback;
    /**
     * finishSplash does nothing while this is null, so the dismiss callback would not run.
     */
    public Activity hostActivity;
    public RelativeLayout splashContainer;

    private void loadInterstitialDefault() {
        System.out.println("广告拉取");
        loadInterstitialAd(currentActivity, interstitialSlotId, true);
    }

    // ─────────────────────────────────────────────
    //  初始化
    // ─────────────────────────────────────────────

    public static MediationAdManager getInstance(Activity activity, String rewardSlotId, String interstitialSlotId) {
        // Each call overwrites the shared activity and both slot ids even when the instance
        // exists, so the latest caller's values apply to all later loads.
        currentActivity = activity;
        MediationAdManager.rewardSlotId = rewardSlotId;
        MediationAdManager.interstitialSlotId = interstitialSlotId;
        if (instance == null) {
            instance = new MediationAdManager();
        }
        return instance;
    }

    public static void initSdk(Activity activity, String appId, String appKey) {
        // Guards against a second SDK init while one runs; a failed init clears the flag, so the
        // next call tries again.
        if (!initStarted) {
            initStarted = true;
            MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder().setDebug(false).build();
            MiMoNewSdk.init(activity, appId, appKey, config, new IMediationConfigInitListener() {
                @Override
                public void onFailed(int errorCode) {
                    initStarted = false;
                    System.out.println("初始化失败" + errorCode);
                }

                @Override
                public void onSuccess() {
                    sdkInitialized = true;
                    System.out.println("初始化成功");
                    MLog.d(emptyString, "mediation config init success");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                        }
                    });
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                }
            });
        }
    }

    // ─────────────────────────────────────────────
    //  插屏广告展示
    // ─────────────────────────────────────────────

    private void showInterstitial(Activity activity) {
        // Either guard hands control straight to the pending callback, so the caller goes on
        // without an ad.
        System.out.println("广告ggchaStateReadly=" + interstitialReady);
        if (!interstitialReady) {
            runPendingCallback();
            return;
        }
        MMFullScreenInterstitialAd cachedAd = interstitialAd;
        if (cachedAd == null) {
            runPendingCallback();
            return;
        }
        // The first of shown, render failure, skip or close runs the pending callback; since it is
        // cleared after running, later events from the same ad find nothing to run.
        cachedAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                System.out.println("广告gg视频播放=");
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message) {
                System.out.println("onAdRenderFail=" + code);
                System.out.println("onAdRenderFail=" + message);
                AdManager.getInstance().closeChaping();
                interstitialReady = false;
                runPendingCallback();
            }

            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                // Runs the callback as soon as the ad appears rather than on close, then clears
                // the ready flag so the next prefetch can load.
                System.out.println("广告gg广告展示=");
                AdManager.getInstance().viewChaping();
                runPendingCallback();
                interstitialReady = false;
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                System.out.println("广告gg广告被点击=");
                AdManager.getInstance().incrementAdCount();
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                interstitialReady = false;
                AdManager.getInstance().closeChaping();
                runPendingCallback();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                System.out.println("广告gg广告关闭=");
                interstitialReady = false;
                AdManager.getInstance().closeChaping();
                runPendingCallback();
            }
        });
        cachedAd.showAd(activity);
    }

    /**
     * Clearing after running keeps a second ad event or a later failure from repeating the
     * caller's work.
     */
    private void runPendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
        }
    }

    // ─────────────────────────────────────────────
    //  入口方法
    // ─────────────────────────────────────────────

    public void tryShowInterstitial(ActionCallback callback) {
        // Only prefetches and never shows; returns without loading when the SDK is not ready,
        // AdManager refuses ads, or an ad is already cached.
        if (!sdkInitialized) {
            return;
        }
        if (!AdManager.getInstance().canShowAd()) {
            return;
        }
        System.out.println("是否能直接显示广告=" + interstitialReady);
        if (interstitialReady) {
            System.out.println("广告已缓存 → ");
            return;
        }
        System.out.println("广告没缓存 →");
        if (isShortIntervalPassed()) {
            System.out.println("广告是否大于规定时间 →");
            loadInterstitialDefault();
        } else {
            System.out.println("广告未超过8秒 →");
        }
    }

    /**
     * Stored first so the refusal branches here and the listener events in showInterstitial can
     * run it.
     */
    public void showInterstitialOrCallback(ActionCallback callback) {
        pendingCallback = callback;
        if (!AdManager.getInstance().canShowAd()) {
            runPendingCallback();
            return;
        }
        // A true result records the time, so an attempt at 0 s blocks the next until 30 s and
        // holds back splash loads for that span.
        if (!isLongIntervalPassed()) {
            runPendingCallback();
            return;
        }
        showInterstitial(currentActivity);
    }

    // ─────────────────────────────────────────────
    //  时间间隔判断
    // ─────────────────────────────────────────────

    public boolean shouldShowSplashAd() {
        // Worked case: last interstitial attempt 40 s ago, state not 3, last splash 150 s ago: 40
        // s passes the 30 s gap, 150 s reaches 120 s, the time is recorded and true returned; at
        // 100 s since the last splash it returns false.
        long now = System.currentTimeMillis();
        if (now - lastLoadTime < longIntervalMs) {
            return false;
        }
        // A getChapingState value of 3 blocks the splash; showSplashAd checks the same value
        // before calling here.
        if (AdManager.getInstance().getChapingState() == 3) {
            return false;
        }
        if (now - lastVivoShowTime >= vivoIntervalMs) {
            System.out.println("vivo gg true" + lastVivoShowTime);
            lastVivoShowTime = now;
            return true;
        }
        System.out.println("vivo gg false" + lastVivoShowTime);
        return lastVivoShowTime == 0;
    }

    /**
     * True when at least shortIntervalMs has passed, and the time is then recorded: with the last
     * mark at 10 s, a call at 15 s gets false and one at 18 s gets true, moving the mark to 18 s.
     */
    public boolean isShortIntervalPassed() {
        long now = System.currentTimeMillis();
        if (now - lastShortCheckTime >= shortIntervalMs) {
            lastShortCheckTime = now;
            return true;
        }
        return lastShortCheckTime == 0;
    }

    /**
     * Same pattern over lastLoadTime; a true result consumes the interval, so calling it only to
     * test also delays the next show.
     */
    public boolean isLongIntervalPassed() {
        long now = System.currentTimeMillis();
        if (now - lastLoadTime >= longIntervalMs) {
            lastLoadTime = now;
            return true;
        }
        return lastLoadTime == 0;
    }

    // ─────────────────────────────────────────────
    //  插屏广告加载
    // ─────────────────────────────────────────────

    public void loadInterstitialAd(final Activity activity, final String slotId, final boolean isDefault) {
        // Loads only when the SDK is ready and nothing is cached, so at most one interstitial is
        // held.
        if (!sdkInitialized) {
            return;
        }
        try {
            logMessage("广告gg是否有准备好的插屏=" + interstitialReady);
            if (interstitialReady) {
                return;
            }
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.setInsertActivity(activity);
            // The loader is created for the static interstitialSlotId and set up with onCreate
            // before load.
            MMAdFullScreenInterstitial interstitialLoader = new MMAdFullScreenInterstitial(activity, interstitialSlotId);
            interstitialLoader.onCreate();
            // Each outcome reports to AdManager: requestSucceeded for a delivered ad,
            // requestFailed for an error, an empty result or a thrown exception.
            AdManager.getInstance().beginRequest();
            interstitialLoader.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                    System.out.println("广告gg加载广告失败" + error.toString());
                    Log.e(emptyString, "加载广告失败, " + error.toString());
                    AdManager.getInstance().requestFailed();
                    interstitialReady = false;
                    runPendingCallback();
                }

                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                    // A null ad is treated as a load failure and also releases any waiting
                    // callback.
                    if (ad != null) {
                        interstitialAd = ad;
                        interstitialReady = true;
                        AdManager.getInstance().requestSucceeded();
                        System.out.println("广告gg准备就绪");
                        return;
                    }
                    System.out.println("广告gg加载广告失败，无广告填充");
                    Log.e(emptyString, "加载广告失败，无广告填充");
                    AdManager.getInstance().requestFailed();
                    interstitialReady = false;
                    runPendingCallback();
                }
            });
        } catch (Exception e) {
            interstitialReady = false;
            runPendingCallback();
            System.out.println("加载广告失败" + e.getMessage());
            AdManager.getInstance().requestFailed();
        }
    }

    // ─────────────────────────────────────────────
    //  开屏广告
    // ─────────────────────────────────────────────

    public void loadSplashAd(final Activity activity, ViewGroup container, String slotId, int timeout) {
        // Without SDK init the splash closes at once, which still runs the dismiss callback.
        if (!sdkInitialized) {
            finishSplash();
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setSplashActivity(activity);
        adConfig.setSplashContainer(container);
        adConfig.supportDeeplink = true;
        adConfig.splashAdTimeOut = timeout;
        splashLoader = new MMAdSplash(activity, slotId);
        splashLoader.onCreate();
        splashLoader.load(adConfig, new MMAdSplash.SplashAdLoadListener() {
            @Override
            public void onSplashAdLoadError(MMAdError error) {
                // Zeroing the timestamp lets the next shouldShowSplashAd pass its vivoIntervalMs
                // check, since the current time minus zero exceeds it.
                lastVivoShowTime = 0L;
                finishSplash();
            }

            @Override
            public void onSplashAdLoaded(List<MMSplashAd> adList) {
                // An empty result closes the splash as a load error does.
                if (adList == null || adList.isEmpty()) {
                    finishSplash();
                    return;
                }
                splashAd = adList.get(0);
                showSplashAdNow();
            }
        });
    }

    int splashTimeout = 3;

    MMAdRewardVideo rewardVideoLoader;
    MMRewardVideoAd rewardVideoAd;
    private MMAdSplash splashLoader;
    private MMSplashAd splashAd;
    private boolean flag;

    // ─────────────────────────────────────────────
    //  激励视频广告
    // ─────────────────────────────────────────────

    public void loadRewardVideoAd() {
        // Loads a rewarded video for the current activity and reward slot and shows it as soon as
        // it arrives; an empty result or an error only shows a toast.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setRewardVideoActivity(currentActivity);
        rewardVideoLoader = new MMAdRewardVideo(currentActivity, rewardSlotId);
        rewardVideoLoader.onCreate();
        rewardVideoLoader.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                if (ad != null) {
                    rewardVideoAd = ad;
                    showRewardVideoAd(currentActivity);
                } else {
                    Log.e(emptyString, "广告请求成功，但无填充");
                    Toast.makeText(currentActivity, "暂无广告，请稍后重试免广告", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Log.e(emptyString, "广告加载失败" + error.toString());
                Toast.makeText(currentActivity, "暂无广告，请稍后重试免广告", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns when no video has loaded; clicks call incrementAdCount, and a reward calls
     * startNoAdPeriod and resetTipFlags, then destroys the video.
     */
    public void showRewardVideoAd(Activity activity) {
        if (rewardVideoAd == null) {
            return;
        }
        rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                AdManager.getInstance().incrementAdCount();
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                AdManager.getInstance().startNoAdPeriod();
                AdManager.getInstance().resetTipFlags();
                if (rewardVideoAd != null) {
                    rewardVideoAd.destroy();
                }
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
            }
        });
        rewardVideoAd.showAd(activity);
    }

    /**
     * Brings the container above other views before showing; dismissal and error both end in
     * finishSplash.
     */
    public void showSplashAdNow() {
        if (splashAd == null) {
            return;
        }
        splashContainer.bringToFront();
        splashContainer.setVisibility(View.VISIBLE);
        splashAd.showAd(new MMSplashAd.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismissed() {
                finishSplash();
            }

            @Override
            public void onError(MMAdError error) {
                finishSplash();
            }
        });
        // Clearing the reference right after showAd means each loaded splash ad is shown at most
        // once.
        splashAd = null;
    }

    /**
     * 显示开屏广告入口
     */
    public void showSplashAd(String slotId, DismissCallback callback) {
        // Stored before any check so each early exit through finishSplash still notifies the
        // caller.
        dismissCallback = callback;

        // Three gates apply in order: AdManager must allow ads, the chaping state must not be 3,
        // and shouldShowSplashAd must pass; failing any closes the splash without a load.
        if (!AdManager.getInstance().canShowAd()) {
            finishSplash();
            return;
        }
        if (AdManager.getInstance().getChapingState() == 3) {
            finishSplash();
            return;
        }
        if (shouldShowSplashAd()) {
            loadSplashAd(hostActivity, splashContainer, slotId, splashTimeout);
        } else {
            finishSplash();
        }
    }

    /**
     * 关闭开屏，收起视图，通知关闭回调
     */
    public void finishSplash() {
        if (hostActivity == null) return;
        // runOnUiThread lets SDK listeners and other threads close the splash while the view
        // changes and callback run on the UI thread.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                    splashContainer.setVisibility(View.GONE);
                }
                if (dismissCallback != null) {
                    dismissCallback.run();
                }
            }
        });
    }

    /**
     * 广告关闭通知 —— 执行待处理的回调
     */
    public void onAdCloseCallback() {
        System.out.println("广告关闭回调");
        runPendingCallback();
    }

    /**
     * 广告加载失败通知 —— 执行待处理的回调
     */
    public void onLoadFailedCallback() {
        // Lets outside code release the pending interstitial callback, as onAdCloseCallback does.
        System.out.println("广告加载失败回调");
        runPendingCallback();
    }
    /**
     * Null messages are dropped; others print to standard output with a fixed prefix.
     */
    public void logMessage(String msg) {
        if (msg != null) {
            System.out.println("txt=" + msg);
        }
    }
}
