// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation.internal.loader;

public class AdInternalConfig {
}
