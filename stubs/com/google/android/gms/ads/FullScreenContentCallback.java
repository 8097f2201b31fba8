// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this
// app calls. Every ad load fails with "no fill", so no ad is ever shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
