// Stand-in for the Xiaomi game-center SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** Login always succeeds with a local account; exit always answers as the user confirming exit. */
public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    /** Test hook: the code miAppExit answers; 10001 (exit confirmed) unless a test sets another. */
    public static int exitCode = 10001;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
    }

    /** Answers finishLoginProcess(0, account) on the main looper, after the caller's own code has run. */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.finishLoginProcess(0, new MiAccountInfo("local-session"));
            }
        });
    }

    /** Answers onExit(exitCode) at once. */
    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }
}
