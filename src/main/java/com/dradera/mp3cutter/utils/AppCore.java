/*
 * Reads the ad unit ids from string resources into static fields when the process starts, then
 * starts the player service, opens the app preferences with one shared editor, initializes the
 * Mobile Ads SDK, starts loading an interstitial and creates the app-open ad manager. The static
 * fields are state that the rest of the app reads directly. The ad ids must be assigned before the
 * interstitial load, since that load reads ADMOB_INTERSTITIAL_ID.
 */
package com.dradera.mp3cutter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

import com.dradera.mp3cutter.PlayerController;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.ads.AppOpenManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

public class AppCore extends MultiDexApplication {

    public static final String TAG = "AppCore";
    /**
     * Holds the most recently loaded interstitial; it is null until a load succeeds and is set
     * back to null when a load fails.
     */
    public static InterstitialAd admobInterstitialAd;
    /**
     * Both this and mInstance are set to the application in onCreate; only mInstance is read, by
     * getInstance.
     */
    public static AppCore instance;
    private static AppCore mInstance;

    /**
     * Created once in onCreate and shared by every caller that writes preferences.
     */
    public static SharedPreferences.Editor editor;
    public static SharedPreferences sharedPreferences;
    private static AppOpenManager appOpenManager=null;

    /**
     * These ids are empty strings until onCreate copies them from resources.
     */
    public static String ADMOB_BANNER_ID="";
    public static String ADMOB_INTERSTITIAL_ID="";
    public static String ADMOB_NATIVE_ID="";
    public static String ADMOB_APP_OPEN="";

    /**
     * Built once when the class loads, from the external storage root.
     */
    public static final String TEMP_AUDIO_MERGED_PATH = Environment.getExternalStorageDirectory()+ File.separator+ "Best Mp3 Cutter & Merger/MyCreation/MergedSong/temp";
    public static final String TEMP_AUDIO_TRIMED_PATH = Environment.getExternalStorageDirectory()+ File.separator+ "Best Mp3 Cutter & Merger/MyCreation/TrimmedSong";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ADMOB_BANNER_ID=getString(R.string.admob_banner);
        ADMOB_INTERSTITIAL_ID=getString(R.string.admob_interstitial);
        ADMOB_NATIVE_ID=getString(R.string.admob_native);
        ADMOB_APP_OPEN=getString(R.string.admob_app_open);

        // Uses the application context so the service is not tied to any activity.
        PlayerController.startService(getApplicationContext());
        mInstance = this;
        sharedPreferences = getApplicationContext().getSharedPreferences(Constant.PREFERENCE_TAG, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The completion listener is empty, so the interstitial load below goes ahead without
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        LoadAdmobInterstitial(this);
        appOpenManager = new AppOpenManager(this);
    }


    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized AppCore getInstance() {
        synchronized (AppCore.class) {
            return mInstance;
        }
    }

    /**
     * The load is asynchronous: the method returns at once and admobInterstitialAd changes later
     * in a callback, and each call's result replaces the earlier one.
     */
    public static  void LoadAdmobInterstitial(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, ADMOB_INTERSTITIAL_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                admobInterstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                admobInterstitialAd=null;
            }
        });

    }
}
