package com.dradera.mp3cutter.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dradera.mp3cutter.Interface.NotifyListener;
import com.dradera.mp3cutter.utils.AppCore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Shows the app's banner and interstitial ads.
 */
public class GoogleAds {

    private static GoogleAds instance;

    public static GoogleAds getInstance() {
        if (instance == null)
            instance = new GoogleAds();
        return instance;
    }

    /**
     * Puts a banner for AppCore.ADMOB_BANNER_ID into the container and loads it.
     */
    public void admobBanner(Activity activity, View container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppCore.ADMOB_BANNER_ID);
        ((ViewGroup) container).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded interstitial and runs the callback once it is closed; with no ad loaded the
     * callback runs at once.
     */
    public void showInterstitial(Activity activity, NotifyListener callback) {
        InterstitialAd ad = AppCore.admobInterstitialAd;
        if (ad == null) {
            callback.onDone();
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                next();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                next();
            }

            private void next() {
                AppCore.admobInterstitialAd = null;
                AppCore.LoadAdmobInterstitial(activity);
                callback.onDone();
            }
        });
        ad.show(activity);
    }
}
