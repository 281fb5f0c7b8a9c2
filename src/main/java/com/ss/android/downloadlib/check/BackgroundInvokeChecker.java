/*
 * Decides whether an ad app may be opened from the background.
 */
package com.ss.android.downloadlib.check;

import android.os.Build;

import annotation.NonNull;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.config.AdConfigReader;
import com.ss.android.socialbase.appdownloader.util.RomUtils;

public class BackgroundInvokeChecker {
    /**
     * Returns the model's own flag only when every gate passes: a target ROM per RomUtils, API
     * level below 29, a present and enabled global background-invoke config, and the per-ad
     * setting invoke_app_form_background_switch equal to 1; otherwise false.
     */
    public static boolean canInvokeFromBackground(@NonNull AdModel info) {
        if (RomUtils.isTargetRom()) {
            if (Build.VERSION.SDK_INT < 29) {
                if (AdDownloadManager.getBackgroundInvokeConfig() != null) {
                    if (AdDownloadManager.getBackgroundInvokeConfig().isEnabled()) {
                        if (AdConfigReader.obtain(info).getInt("invoke_app_form_background_switch") == 1) {
                            return info.isInvokeFromBackgroundEnabled();
                        }
                    }
                }
            }
        }
        return false;
    }
}
