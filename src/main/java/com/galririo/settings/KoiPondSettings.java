/*
 * Hosts the settings screens as fragments shown one at a time in a FrameLayout built in code.
 * onCreate reuses any fragment the fragment manager brought back under its class-name tag, or
 * makes a new one, and adds only the main fragment on a fresh start. Child fragments call
 * switchFragment to swap screens with Back support and updateActionBar to set the title and icon.
 * Activity results go to the store and main fragments, and the static useGothic flag tells
 * fragments whether to apply the custom font.
 */
package com.galririo.settings;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.galririo.fish.live.wallpaper.freeapp.AdsManagerKoipond;
import com.galririo.utils.LocaleUtils;
import com.ist.lwp.koipond.natives.NativeAntiPiracy;

@SuppressWarnings("deprecation")
public class KoiPondSettings extends FragmentActivity {


	/**
	 * Id of the container made in onCreate; the first add and every switchFragment add target it.
	 */
	static final int CONTENT_VIEW_ID = 10101010;

	public static final String INITIAL_STATUS = "INITIAL_STATUS";
	public static int BAITS_HINT = 1;
	public static String BANNER_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
	public static String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/2222222222";

	/**
	 * Static, so it is shared by all fragments and outlives this activity; onCreate only ever
	 * clears it, when LocaleUtils.isViLan() is true.
	 */
	public static boolean useGothic = true;

	/**
	 * These must be the instances the fragment manager actually holds, because
	 * KoiPreferenceFragment passes koiFragment and storeFragment to switchFragment; that is why
	 * onCreate fills them through restoredOr.
	 */
	MainPreferenceFragment mainFragment;
	ThemesPreferenceFragment themesFragment;
	KoiPreferenceFragment koiFragment;
	StoreFragment storeFragment;
	BaitsFragment baitsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainFragment = restoredOr(new MainPreferenceFragment());
		themesFragment = restoredOr(new ThemesPreferenceFragment());
		koiFragment = restoredOr(new KoiPreferenceFragment());
		storeFragment = restoredOr(new StoreFragment());
		baitsFragment = restoredOr(new BaitsFragment());
		// The application context is passed, so the ad manager gets no reference to this activity,
		// and it is set before the interstitial load.
		AdsManagerKoipond.getInstance().SetContext(getApplicationContext());
		AdsManagerKoipond.getInstance().loadAdmobInterstitialAds();
		if (LocaleUtils.isViLan()) {
			useGothic = false;
		}

		FrameLayout contentView = new FrameLayout(this);
		contentView.setId(CONTENT_VIEW_ID);
		setContentView(contentView);

		// A recreated activity gets its fragments back from the saved state.
		if (savedInstanceState == null) {
			FragmentTransaction  fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// The class-name tag is the key restoredOr searches for after recreation.
			fragmentTransaction.add(CONTENT_VIEW_ID, mainFragment, mainFragment.getClass().getName());
			fragmentTransaction.commit();
		}

	}


	/**
	 * The fragment of created's class that the saved state brought back, found by the tag that
	 * every add here gives it, else created.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T restoredOr(T created) {
		Fragment restored = getSupportFragmentManager().findFragmentByTag(created.getClass().getName());
		return restored != null ? (T) restored : created;
	}


	/**
	 * Remove and add happen in one transaction on the back stack, so Back undoes both and shows
	 * removeFragment again; the koi screen uses it as switchFragment(koiFragment, storeFragment).
	 */
	void switchFragment(Fragment removeFragment, Fragment addFragment) {
		FragmentTransaction  fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(removeFragment);
        fragmentTransaction.add(CONTENT_VIEW_ID, addFragment, addFragment.getClass().getName());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
	}


	/**
	 * Does nothing below Honeycomb or when the theme has no action bar; the icon is only set from
	 * Ice Cream Sandwich on.
	 */
	@SuppressLint("NewApi")
	void updateActionBar(int titleRes, int iconRes){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar actionBar = getActionBar();
			if(actionBar != null){
				actionBar.setTitle(titleRes);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					actionBar.setIcon(iconRes);
				}
			}
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches both fragments, store first; no requestCode filtering happens here.
		storeFragment.handleActivityResult(requestCode, resultCode, data);
		mainFragment.handleActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onStart() {
		super.onStart();
		NativeAntiPiracy.defend();
	}
}
