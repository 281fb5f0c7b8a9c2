// Stand-in for a helper of the Xiaomi ad SDK (not the SDK itself), under the name the app calls.
package com.miui.zeus.mimo.sdk;

import android.view.WindowManager;

public class aa {
    /** Sets the display-cutout mode on the window attributes (API 28+). */
    public static void a(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
