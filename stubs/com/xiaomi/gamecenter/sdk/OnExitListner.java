// Stand-in for the Xiaomi game-center SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.gamecenter.sdk;

/** Name spelt as the app's callers spell it. */
public interface OnExitListner {
    void onExit(int code);
}
