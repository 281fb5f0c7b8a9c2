// Stand-in for the Xiaomi ad mediation SDK (not the SDK itself): only the members the app calls.
package com.xiaomi.ad.mediation;

public class MMAdError {
    /** What every stand-in load reports. */
    public static final MMAdError NO_AD = new MMAdError(-1, "no ad (stand-in)");

    private final int errorCode;
    private final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
