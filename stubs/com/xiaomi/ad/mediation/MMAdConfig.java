// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/** Holds the settings; the stand-in reads none of them. */
public class MMAdConfig {
    public boolean supportDeeplink;
    public int splashAdTimeOut;

    public void setInsertActivity(Activity activity) {
    }

    public void setSplashActivity(Activity activity) {
    }

    public void setSplashContainer(ViewGroup container) {
    }

    public void setRewardVideoActivity(Activity activity) {
    }
}
