/*
 * Robolectric tests for the app's entry screens. The splash screen hands over to MainActivity,
 * after an interstitial when one is filled. MainActivity's back press opens a three-button dialog.
 * KoiPondActivity either opens the system live-wallpaper preview for KoiPondService or, when that
 * cannot start, waits for a button that opens the wallpaper chooser. Each test builds the activity
 * through its whole lifecycle with buildActivity(...).setup() and then reads the next intent that
 * the shadow activity recorded. Flags such as ad filling must be set before the activity is built,
 * because the splash acts on them when its delay runs out.
 */
package com.galririo.fish.live.wallpaper.freeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galririo.KoiPondTestBase;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartsTest extends KoiPondTestBase {

	/**
	 * Builds the splash through create, start and resume, then advances the main looper so the
	 * splash's delayed hand-over has run. Tests that need the ad path must turn on ad filling
	 * before calling this.
	 */
	private static SplashActivity startSplashAndZoom() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 3100 ms lies past the splash delay. With a shorter idle the splash would still be
		// showing and getNextStartedActivity would be null.
		ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
		return splash;
	}

	@Test
	public void splashOpensMainActivityWhenItsZoomEnds() {
		SplashActivity splash = startSplashAndZoom();

		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashShowsALoadedAdFirstAndClosingItOpensMainActivity() {
		InterstitialAd.setFillRequests(true);
		SplashActivity splash = startSplashAndZoom();

		// When an ad is filled, the splash must neither finish nor start MainActivity until the ad
		// dialog closes.
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());

		// Dismissing the ad and idling lets the close callback run; only then are MainActivity
		// started and the splash finished.
		ad.dismiss();
		idle();
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainActivityBackDialogExitsRatesOrJustCloses() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Set during setup: a portrait lock and the exact ARGB status bar colour 0xff9b4ec2, which
		// is fully opaque.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertEquals(0xff9b4ec2, main.getWindow().getStatusBarColor());

		// Every back press opens a new dialog, so the latest alert dialog is fetched again before
		// each button press.
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button only closes the dialog and keeps the activity open.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), rate.getData());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		// Only the positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void koiPondActivityOpensTheLiveWallpaperPreview() {
		// By default Robolectric records a started intent without resolving it, so the preview
		// counts as started and the activity finishes at once.
		KoiPondActivity activity = Robolectric.buildActivity(KoiPondActivity.class).setup().get();

		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(activity, KoiPondService.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void koiPondActivityHintOpensTheChooserOrStaysWhereItIsMissing() {
		Application app = RuntimeEnvironment.getApplication();
		// With checkActivities(true), starting an intent that nothing resolves throws
		// ActivityNotFoundException. The preview has no resolver here, so the activity must stay
		// open.
		shadowOf(app).checkActivities(true);
		KoiPondActivity activity = Robolectric.buildActivity(KoiPondActivity.class).setup().get();
		assertFalse(activity.isFinishing());

		// The chooser cannot be resolved yet either, so the click must fail quietly: no finish and
		// no toast.
		activity.findViewById(R.id.selectWallpaperButton).performClick();
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getLatestToast());

		// Registers a resolver for ACTION_LIVE_WALLPAPER_CHOOSER only. The package and class names
		// just have to be set for the match to work.
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "Chooser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
		// Once the chooser resolves, it starts, a toast names the entry to pick, and the activity
		// finishes.
		activity.findViewById(R.id.selectWallpaperButton).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("Choose \"Koi Pond\"", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
