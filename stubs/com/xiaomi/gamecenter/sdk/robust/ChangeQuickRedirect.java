// Stand-in for the hot-patch hooks of the Xiaomi SDK (not the SDK itself): nothing is ever patched.
package com.xiaomi.gamecenter.sdk.robust;

public interface ChangeQuickRedirect {
}
