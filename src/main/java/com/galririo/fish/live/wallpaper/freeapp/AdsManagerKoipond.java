/*
 * Loads and shows interstitial ads through one shared instance and a static ad field, and skips
 * both while MainActivity.isremoveAds is true. SetContext must run before loading, because the ad
 * is built from the stored context. Each show call requests a fresh ad afterwards.
 */
package com.galririo.fish.live.wallpaper.freeapp;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManagerKoipond {

	private static AdsManagerKoipond ourInstance = new AdsManagerKoipond();

	public static AdsManagerKoipond getInstance() {
		return ourInstance;
	}
	
	public static InterstitialAd mInterstitialAd;
	
	Context context;
	
	
	
	public AdsManagerKoipond() {
		
	

	}
	
	public void SetContext(Context context){
		this.context = context;
	}
	
	public void loadAdmobInterstitialAds() {
		if(!MainActivity.isremoveAds)
		{
		   try
		   {
		    mInterstitialAd = new InterstitialAd(context);
		    mInterstitialAd.setAdUnitId(AdsIdKoipond.ADMOBINIT);

		    AdRequest adRequest = new AdRequest.Builder().build();
		    mInterstitialAd.loadAd(adRequest); 
		   }
		   catch(Exception e){}
		}
	}
	
	
	
	public void ShowAdmobInterstitalAds(){		
		if(!MainActivity.isremoveAds)
		{
		   try 
		   {
		    // An ad that has not finished loading is not shown, but a new load still starts below
		    // and replaces the stored ad.
		    if (mInterstitialAd.isLoaded()) 
		    {
		     mInterstitialAd.show();
		    }
		     loadAdmobInterstitialAds();
		   } catch (Exception e) {  }
	  }
	}

}
