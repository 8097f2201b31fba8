/*
 * Hooks into the lifecycle of every activity of the application and keeps at most one loaded
 * app-open ad. Construction registers the callbacks and starts the first load. The load callback
 * fills or clears the single field, and onActivityStarted consumes it. Only the started callback
 * does work; the others are empty because the interface requires them.
 */
package com.dradera.mp3cutter.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradera.mp3cutter.utils.AppCore;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad for AppCore.ADMOB_APP_OPEN and shows it when an activity of the app
 * starts, then loads the next one.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final AppCore appCore;
    private AppOpenAd appOpenAd;

    public AppOpenManager(AppCore appCore) {
        this.appCore = appCore;
        appCore.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(appCore, AppCore.ADMOB_APP_OPEN, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves nothing to show, so onActivityStarted does nothing until a
                // later load succeeds.
                appOpenAd = null;
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (appOpenAd != null) {
            // The field is cleared before show, so a further activity start while the ad is up
            // finds nothing and cannot show the same ad twice.
            AppOpenAd ad = appOpenAd;
            appOpenAd = null;
            ad.show(activity);
            // The next load starts right after showing, so a later activity start can find a fresh
            // ad.
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
