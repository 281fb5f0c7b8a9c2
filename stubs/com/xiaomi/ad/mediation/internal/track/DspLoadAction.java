// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation.internal.track;

public class DspLoadAction {
    public static class DspAd {
        public boolean isSelected;
    }
}
