// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation.internal.loader.loadandshow;

import com.xiaomi.ad.mediation.MMAdError;

public interface AdLoadAndShowInteractionListener {
    void onAdShow();

    void onAdClicked();

    void onAdDismissed();

    void onError(MMAdError error);
}
