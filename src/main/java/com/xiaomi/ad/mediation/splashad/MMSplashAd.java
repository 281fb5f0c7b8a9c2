/*
 * Base for a loaded splash ad that the caller shows through showAd and that reports interaction
 * events to an optional listener and to tracking. Subclasses implement showAd and call the notify
 * methods as events happen. Show, click and dismiss first call the listener if one is set, then
 * record VIEW, CLICK or CLOSE through trackInteraction. Errors reach only the listener, and skips
 * only tracking. Because every notify method reads the same listener field, events fired before
 * setAdInteractionListener are still tracked but reach no callback.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowInteractionListener;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;
import com.xiaomi.ad.mediation.sdk.aa;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Map;

public abstract class MMSplashAd extends aa {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setAdInteractionListener runs; every notify method checks it, so a missing
     * listener drops callbacks without an exception.
     */
    protected SplashAdInteractionListener mAdInteractionListener;

    public interface SplashAdInteractionListener extends AdLoadAndShowInteractionListener {
    }

    @Override // com.xiaomi.ad.mediation.sdk.aa
    public String getAdType() {
        return "AD_TYPE_SPLASH_NEW";
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    public abstract void showAd(SplashAdInteractionListener splashAdInteractionListener);

    public MMSplashAd(Context context, AdInternalConfig adInternalConfig) {
        super(context, adInternalConfig);
    }

    @Override // com.xiaomi.ad.mediation.sdk.aa
    public DspLoadAction.DspAd generateTrackAd() {
        // When the PatchProxy check reports isSupported, its result is returned instead of the
        // default track ad.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1358, new Class[0], DspLoadAction.DspAd.class);
        if (proxy.isSupported) {
            return (DspLoadAction.DspAd) proxy.result;
        }
        DspLoadAction.DspAd dspAd = new DspLoadAction.DspAd();
        // The ad reported for tracking is always flagged as the selected one.
        dspAd.isSelected = true;
        return dspAd;
    }

    public void notifyAdShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1359, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.mAdInteractionListener != null) {
            this.mAdInteractionListener.onAdShow();
        }
        trackInteraction("VIEW");
    }

    public void notifyAdClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1360, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.mAdInteractionListener != null) {
            this.mAdInteractionListener.onAdClicked();
        }
        trackInteraction("CLICK");
    }

    public void notifyAdDismissed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1361, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.mAdInteractionListener != null) {
            this.mAdInteractionListener.onAdDismissed();
        }
        trackInteraction("CLOSE");
    }

    public void notifyAdError(MMAdError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 1362, new Class[]{MMAdError.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike the show, click and dismiss methods, an error records no tracking event.
        if (this.mAdInteractionListener != null) {
            this.mAdInteractionListener.onError(error);
        }
    }

    public void notifyAdSkip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1363, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No listener call here: a skip is only tracked, as SKIP.
        trackInteraction("SKIP");
    }

    public void setAdInteractionListener(SplashAdInteractionListener splashAdInteractionListener) {
        this.mAdInteractionListener = splashAdInteractionListener;
    }
}
