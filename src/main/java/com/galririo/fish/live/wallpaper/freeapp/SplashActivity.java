/*
 * Splash screen that starts an interstitial load, hides the status bar and plays a zoom animation
 * on the splash image. When the animation ends, a loaded ad is shown and MainActivity opens once
 * the ad is closed. If the ad is not ready yet, MainActivity opens right away. Either way the
 * splash activity finishes itself first.
 */
package com.galririo.fish.live.wallpaper.freeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class SplashActivity extends AppCompatActivity{

	private final int SPLASH_DISPLAY_LENGTH = 3000;

	private AdView mAdView;

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		setContentView(R.layout.splash_screen);


		admobApp =((KoiPondApplication)getApplication()) ;

		// newInterstitialAd must come first, since loadInterstitial loads into the ad it creates.
		admobApp.newInterstitialAd();
		admobApp.loadInterstitial();

		View decorView = getWindow().getDecorView();
		// Hide the status bar.
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		final ImageView splash=(ImageView)findViewById(R.id.splash);
		Animation zoom=AnimationUtils.loadAnimation(getBaseContext(), R.anim.zoom);
		splash.startAnimation(zoom);
		zoom.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {


				// The load started in onCreate runs asynchronously, so the ad is shown only if it
				// finished within the animation.
				if (admobApp.isAdLoaded()) {

					admobApp.displayLoadedAd();
					// This listener replaces the one set in newInterstitialAd, so closing this ad
					// no longer starts a new load.
					admobApp.mInterstitialAd.setAdListener(new AdListener() {
						public void onAdClosed() {
							// mainActivityStarted makes sure MainActivity starts at most once,
							// whichever path gets here first.
							if (!mainActivityStarted) {

								mainActivityStarted = true;
								finish();
								intent = new Intent(SplashActivity.this, MainActivity.class);
								startActivity(intent);
							}
						}
					});

				} else {

					if (!mainActivityStarted) {
						mainActivityStarted = true;
						finish();
						intent = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	public boolean mainActivityStarted=false;
	/**
	 * Set in onCreate and read by the animation callback to reach the shared ad.
	 */
	public static KoiPondApplication admobApp;
	}
