// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

/** Base class of MMSplashAd (name as the app's file uses it). Tracking records nothing. */
public abstract class aa {
    public aa(Context context, AdInternalConfig config) {
    }

    public abstract String getAdType();

    public abstract DspLoadAction.DspAd generateTrackAd();

    public void trackInteraction(String action) {
    }
}
