/*
 * Runs a delayed check on TaskExecutor and reports through ResultCallback whether the installed
 * app could be opened, using AppOpenHelper.
 */
package com.ss.android.downloadlib.check;

import annotation.NonNull;

import com.ss.android.downloadad.api.model.DownloadAdInfo;
import com.ss.android.downloadlib.TaskExecutor;

public class InstallOpenChecker {
    public void checkAndNotify(@NonNull final DownloadAdInfo info, @NonNull final ResultCallback callback, int delay) {
        // Everything below runs after delay ms, not on the caller's stack.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 满足后台拉起条件时直接返回 false
                if (BackgroundInvokeChecker.canInvokeFromBackground(info)) {
                    callback.onResult(false);
                    return;
                }
                // Unsupported info reports false at once; otherwise AppOpenHelper.check decides,
                // and its boolean is forwarded unchanged when it calls back.
                if (!AppOpenHelper.isSupported(info)) {
                    callback.onResult(false);
                } else {
                    AppOpenHelper.check(info, new BooleanCallback() {
                        @Override
                        public void onResult(boolean result) {
                            callback.onResult(result);
                        }
                    });
                }
            }
        }, delay);
    }
}
