/*
 * Thin static wrapper that defers the URI handling check to UriHelper.
 */
package com.ss.android.downloadlib.check;

import android.net.Uri;

import com.ss.android.download.api.util.UriHelper;

public class UriHandleChecker {
    public static boolean canHandleUri(Uri uri) {
        return UriHelper.canHandle(uri);
    }
}
