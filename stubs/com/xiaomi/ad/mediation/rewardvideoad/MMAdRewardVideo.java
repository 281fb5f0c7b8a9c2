// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/** Every load reports no ad, unless a test has put an ad in {@link #testAd}. */
public class MMAdRewardVideo {
    /** Test hook: the next load() delivers this ad (once) instead of the no-ad error. */
    public static MMRewardVideoAd testAd;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Activity activity, String slotId) {
    }

    public void onCreate() {
    }

    /** Answers on the main looper, after the caller's code following load() has run. */
    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        final MMRewardVideoAd ad = testAd;
        testAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (ad != null) {
                    listener.onRewardVideoAdLoaded(ad);
                } else {
                    listener.onRewardVideoAdLoadError(MMAdError.NO_AD);
                }
            }
        });
    }
}
