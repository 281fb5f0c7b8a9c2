/*
 * Singleton that reports, after a delay, a true/false check result based on app foreground state.
 * The constructor registers it with AppStatusManager so onAppForeground stamps lastEventTime,
 * which the delayed task in postCheck compares with the delay; checkLater and postCheckDefault
 * only pick the delay.
 */
package com.ss.android.downloadlib.check;

import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.app.AppStatusManager;

public class AppInstallChecker implements AppStatusManager.AppStatusListener {
    /**
     * Wall-clock ms of the latest foreground event; 0 until the first one arrives.
     */
    private long lastEventTime;

    private AppInstallChecker() {
        lastEventTime = 0;
        AppStatusManager.getInstance().registerListener(this);
    }

    /**
     * 读取延迟回调时长配置，并延迟检查
     */
    public void checkLater(final InstallCheckCallback callback) {
        if (callback == null) {
            return;
        }
        int checkDelay = AdDownloadManager.getSettings().optInt("check_an_result_delay", 1200);
        // Zero or negative settings fall back to 1200 ms.
        if (checkDelay <= 0) {
            checkDelay = 1200;
        }
        postCheck(callback, checkDelay);
    }

    public void postCheck(final InstallCheckCallback callback, final long delay) {
        if (callback == null) {
            return;
        }
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppStatusManager.getInstance().isAppForeground()) {
                    // Reports false only when the app is foreground and its last foreground event
                    // is older than delay; e.g. delay 1200 with the last event 700 ms ago gives
                    // true, and never foregrounded (stamp 0) gives false.
                    if (System.currentTimeMillis() - lastEventTime > delay) {
                        callback.onCheckResult(false);
                        return;
                    }
                }
                callback.onCheckResult(true);
            }
        }, delay);
    }

    public void postCheckDefault(final InstallCheckCallback callback) {
        postCheck(callback, 5 * 1000L);
    }

    @Override
    public void onAppForeground() {
        lastEventTime = System.currentTimeMillis();
    }

    @Override
    public void onAppBackground() {
        // nothing, all code in `onAppForeground()`
    }

    public static AppInstallChecker getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        private static AppInstallChecker instance = new AppInstallChecker();
    }
}
