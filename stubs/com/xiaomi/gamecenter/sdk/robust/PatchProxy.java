// Stand-in for the hot-patch hooks of the Xiaomi SDK (not the SDK itself): nothing is ever patched.
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxy {
    /** Always "not patched": the caller runs its own body. */
    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        return new PatchProxyResult();
    }
}
