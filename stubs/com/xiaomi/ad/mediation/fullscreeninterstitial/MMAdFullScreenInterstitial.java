// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/** Every load reports no ad, unless a test has put an ad in {@link #testAd}. */
public class MMAdFullScreenInterstitial {
    /** Test hook: the next load() delivers this ad (once) instead of the no-ad error. */
    public static MMFullScreenInterstitialAd testAd;

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }

    public MMAdFullScreenInterstitial(Activity activity, String slotId) {
    }

    public void onCreate() {
    }

    /** Answers on the main looper, after the caller's code following load() has run. */
    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        final MMFullScreenInterstitialAd ad = testAd;
        testAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (ad != null) {
                    listener.onFullScreenInterstitialAdLoaded(ad);
                } else {
                    listener.onFullScreenInterstitialAdLoadError(MMAdError.NO_AD);
                }
            }
        });
    }
}
