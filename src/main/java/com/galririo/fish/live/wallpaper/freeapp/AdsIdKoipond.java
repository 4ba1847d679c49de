/*
 * Holds the ad unit identifier given to each interstitial ad created.
 */
package com.galririo.fish.live.wallpaper.freeapp;

public class AdsIdKoipond {
	//Admob InterstitialAd
	public static String ADMOBINIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
}
