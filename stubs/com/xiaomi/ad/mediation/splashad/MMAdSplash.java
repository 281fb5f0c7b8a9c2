// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.List;

/** Every load reports no ad, unless a test has put a list in {@link #testAds}. */
public class MMAdSplash {
    /** Test hook: the next load() delivers this list (once) instead of the no-ad error. */
    public static List<MMSplashAd> testAds;

    public interface SplashAdLoadListener {
        void onSplashAdLoadError(MMAdError error);

        void onSplashAdLoaded(List<MMSplashAd> ads);
    }

    public MMAdSplash(Activity activity, String slotId) {
    }

    public void onCreate() {
    }

    /** Answers on the main looper, after the caller's code following load() has run. */
    public void load(MMAdConfig config, final SplashAdLoadListener listener) {
        final List<MMSplashAd> ads = testAds;
        testAds = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (ads != null) {
                    listener.onSplashAdLoaded(ads);
                } else {
                    listener.onSplashAdLoadError(MMAdError.NO_AD);
                }
            }
        });
    }
}
