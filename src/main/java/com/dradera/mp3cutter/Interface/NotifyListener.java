/*
 * Single no-argument callback; GoogleAds.showInterstitial calls it once its ad step is over.
 */
package com.dradera.mp3cutter.Interface;

public interface NotifyListener {
    void onDone();
}
