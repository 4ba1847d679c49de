/*
 * Main screen, locked to portrait, with a colored status bar on Lollipop and later. Pressing back
 * opens a three-button dialog instead of leaving at once. One button finishes the activity after
 * an optional preference write, one opens this app's store page for rating, and one just closes
 * the dialog.
 */
package com.galririo.fish.live.wallpaper.freeapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
	/**
	 * Static, so it is shared across the app; when true, AdsManagerKoipond neither loads nor shows
	 * interstitials.
	 */
	public static boolean isremoveAds=false;
	Context context;
	AdView mAdView;
	AdRequest adRequest;
	AdRequest adRequest_interstitial;
	private KoiPondApplication admobApp;
	private InterstitialAd mInterstitialAd;
	boolean IsShowAdsOnBackPress;
	SharedPreferences.Editor editor;
	String[] apps_package={"com.dg.flower.clock.live.wallpaper.freeapp","com.dg.luxury.clock.compassapp.free","com.dg.fish.simulator.wallpapers.koipond.freeapp","com.dg.liveclock.rainy.waterdrop","com.dg.goldenclock.compassapp.free","com.dg.mecca.clock.islamic.livewallpaper","com.dg.armyclock.compassapp.free","com.dg.forst.phone.background.livewallpaper","com.dg.analogclock.compassapp.free","com.dg.livewallpaper.rainy.waterdrop","com.dg.american.clock.live.wallpaper.hd","com.dg.galaxy.space.live.wallpaper.free","com.dg.summerbeach.live.wallpaper.freeapp","com.dg.pakistanclock.compassapp.free","com.dg.indian.clock.live.wallpaper"};
	SharedPreferences SP;
	Intent intent;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// setStatusBarColor exists only from API 21, so older versions keep their default status
		// bar color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(Color.parseColor("#9b4ec2"));
		}
	}

    private boolean isOpenWallpaper=false;
    
	/**
	 * super.onBackPressed is not called, so back never closes the screen by itself; only the
	 * dialog's exit button finishes it.
	 */
	@Override
	public void onBackPressed() {
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(getTitle() + " Exit App");
         builder.setMessage("Do you want to rate us?");

         // add a button
         builder.setPositiveButton("Exit the app", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int id) {
            	 // the editor is never set up in this activity
            	 if (editor != null) {
            		 editor.putBoolean("IsShowAdsOnBackPress", false);
            		 editor.commit();
            	 }
            	 finish();
             }
         });
         // Although it is the negative button, "Yes" is the choice that opens the rating page.
         builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {	
            	 
     			// The market URI uses this app's own package name, so the store page shown is the
     			// one for this app.
     			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
     			startActivity(rateIntent);
             }
         });
         
         // The neutral "No" button only closes the dialog and leaves the activity open.
         builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
 			
 			@Override
 			public void onClick(DialogInterface dialog, int id) {
 				 dialog.cancel();
 				
 			}
 			});
         // create and show the alert dialog
         AlertDialog dialog = builder.create();
         dialog.show();
		
	}
}
