// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this
// app calls. Every ad load fails with "no fill", so no ad is ever shown.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
