/*
 * Application class that keeps a static application context and one interstitial ad shared by
 * activities. newInterstitialAd must run before loadInterstitial, isAdLoaded or displayLoadedAd,
 * since those use the ad it creates. Its listener starts a new load each time an ad is closed,
 * until a caller replaces that listener.
 */
package com.galririo.fish.live.wallpaper.freeapp;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class KoiPondApplication extends Application {


    private static Context context;

    public boolean isbackkeyPress1=false;
    public  void onCreate(){
        super.onCreate();
        // getContext returns null until this line has run.
        KoiPondApplication.context = getApplicationContext();
    }

    public static  Context getContext(){
        return KoiPondApplication.context;
    }
    public InterstitialAd mInterstitialAd;
    AdRequest adRequest_baner;
    public boolean isAdLoaded(){
        return mInterstitialAd.isLoaded();
    }

    public  void displayLoadedAd(){
        mInterstitialAd.show();
    }
    public AdRequest bannerRequest(){
        adRequest_baner = new AdRequest.Builder().build();
        return adRequest_baner;
    }
    public void loadInterstitial(){
        // Interstitial requests carry a request agent and a test device id, unlike the plain
        // request from bannerRequest.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").addTestDevice("1F44F9280E666E1FFDE1AB80BBDE921C")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public  InterstitialAd newInterstitialAd(){
        bannerRequest();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdsIdKoipond.ADMOBINIT);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        return mInterstitialAd;
    }
}
