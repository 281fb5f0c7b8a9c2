/*
 * Loads a splash ad through the Mimo SplashAd SDK and reports the result to the mediation layer.
 * load defers to the superclass, checks the activity and container, then requests an ad for the
 * config's position id. The anonymous listener handles the SDK callbacks. On success it wraps the
 * shared mSplashAd in a bi, sets its weights from mDspWeights, prefers a positive price from bc.a,
 * and reports a one-element list. On failure it reports a -300 MMAdError and tracks with no ads,
 * and both outcomes run as Runnables given to e_2.b.execute.
 */
package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.common.util.e_2;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.DspWeight;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;
import com.xiaomi.ad.mediation.sdk.az;
import com.xiaomi.ad.mediation.sdk.ba;
import com.xiaomi.ad.mediation.sdk.bc;
import com.xiaomi.ad.mediation.sdk.bi;
import com.xiaomi.ad.mediation.splashad.MMAdSplashLoaderAdapter;
import com.xiaomi.ad.mediation.splashad.MMSplashAd;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import org.json.JSONArray;

import java.util.ArrayList;

public class MimoAdSplashLoaderAdapter extends MMAdSplashLoaderAdapter {
    static final String TAG = MimoAdSplashLoaderAdapter.class.getSimpleName();
    /**
     * Read by the PatchProxy.proxy check at the top of each method; when that check reports
     * isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One SplashAd per adapter, created in the constructor; every load reuses it, and the bi built
     * on success keeps a reference to it.
     */
    SplashAd mSplashAd;

    public MimoAdSplashLoaderAdapter(Context context, String str) {
        super(context, str);
        this.mSplashAd = new SplashAd();
    }

    @Override
    public String getDspName() {
        // Same string that onAdLoaded looks for in each DspWeight's dsp to pick out this adapter's
        // own entry.
        return "mimo";
    }

    @Override
    public void load(final AdInternalConfig adInternalConfig, final AdLoadListener<MMSplashAd> adLoadListener) {
        if (PatchProxy.proxy(new Object[]{adInternalConfig, adLoadListener}, this, changeQuickRedirect, false, 1176, new Class[]{AdInternalConfig.class, AdLoadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        super.load(adInternalConfig, adLoadListener);
        MLog.d(TAG, "MimoAdSplashLoaderAdapter load 执行了");
        // When this check fails, the method sends no request and calls neither notifyLoadSuccess
        // nor notifyLoadError.
        if (checkActivityAndContainer(adInternalConfig)) {
            // Requests with the config's adPositionId as up id and a full-screen layout; the
            // listener below is the only path by which results come back.
            this.mSplashAd.loadAd(new ADParams.Builder().setUpId(adInternalConfig.adPositionId).setLayoutFullScreen(true).build(), new MediationSplashAdLoadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAdLoaded() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1184, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    e_2.b.execute(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // java.lang.Runnable
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1186, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            MLog.d(MimoAdSplashLoaderAdapter.TAG, "Ad loaded");
                            ArrayList arrayList = new ArrayList();
                            bi biVar = new bi(MimoAdSplashLoaderAdapter.this.mSplashAd, MimoAdSplashLoaderAdapter.this.mContext, adInternalConfig);
                            // Entries whose dsp contains "mimo" set this ad's weight and the
                            // adapter's ecpm, the last such entry winning; every other entry is
                            // added to the bi's list as "dsp-placementId", e.g. dsp "x" with
                            // placement "p1" gives "x-p1".
                            for (DspWeight dspWeight : MimoAdSplashLoaderAdapter.this.mDspWeights) {
                                if (dspWeight.getDsp().contains("mimo")) {
                                    biVar.setWeight(dspWeight.getWeight());
                                    MimoAdSplashLoaderAdapter.this.setEcpm(dspWeight.getWeight());
                                } else {
                                    biVar.getDspWeightList().add(new DspWeight(String.format("%s-%s", dspWeight.getDsp(), dspWeight.getPlacementId()), dspWeight.getWeight()));
                                }
                            }
                            // A positive value from bc.a overrides the server weight: 12.7 sets
                            // weight 12.7 and ecpm 12 after the long cast; zero or less keeps
                            // whatever the loop set.
                            double a = bc.a(biVar.a());
                            if (a > 0.0d) {
                                biVar.setWeight(a);
                                MimoAdSplashLoaderAdapter.this.setEcpm((long) a);
                                MLog.d(MimoAdSplashLoaderAdapter.TAG, "mimo splash ecpm from client: " + a);
                            } else {
                                MLog.d(MimoAdSplashLoaderAdapter.TAG, "mimo splash ecpm fallback to server: " + biVar.getWeight());
                            }
                            // Exactly one ad is reported, and the same list goes to both
                            // notifyLoadSuccess and trackDspLoad.
                            arrayList.add(biVar);
                            MimoAdSplashLoaderAdapter.this.notifyLoadSuccess(arrayList);
                            MimoAdSplashLoaderAdapter.this.trackDspLoad(arrayList, null, null);
                            ba.a(biVar, biVar.a(), adInternalConfig, MimoAdSplashLoaderAdapter.this.mAppId);
                        }
                    });
                }

                @Override
                public void onAdRequestSuccess() {
                }

                @Override
                public void onAdLoadFailed(final int i, final String str) {
                    if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 1185, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    e_2.b.execute(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // java.lang.Runnable
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1187, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            MLog.w(MimoAdSplashLoaderAdapter.TAG, "onError [" + i + "] " + str);
                            // The SDK code becomes a string inside a fixed -300 error, e.g. code
                            // 204 gives MMAdError(-300, "204", str); tracking then gets a null ad
                            // list with that code and message.
                            MimoAdSplashLoaderAdapter.this.notifyLoadError(new MMAdError(-300, String.valueOf(i), str));
                            MimoAdSplashLoaderAdapter.this.trackDspLoad(null, String.valueOf(i), str);
                        }
                    });
                }

                @Override
                public void setDspWeight(JSONArray jSONArray) {
                    if (PatchProxy.proxy(new Object[]{jSONArray}, this, changeQuickRedirect, false, 1183, new Class[]{JSONArray.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    MLog.d(MimoAdSplashLoaderAdapter.TAG, "setDspWeight jsonArray: " + jSONArray);
                    // The received array and this adapter's mDspWeights are passed to az.a;
                    // onAdLoaded later iterates that same list.
                    az.a(MimoAdSplashLoaderAdapter.this.mDspWeights, jSONArray);
                }
            });
        }
    }
}
