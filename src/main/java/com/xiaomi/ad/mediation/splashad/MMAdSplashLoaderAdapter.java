/*
 * Splash-specific base for loader adapters, fixing r_2's type parameter to MMSplashAd.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.sdk.r_2;

public abstract class MMAdSplashLoaderAdapter extends r_2<MMSplashAd> {
    public MMAdSplashLoaderAdapter(Context context, String str) {
        super(context, str);
    }
}
