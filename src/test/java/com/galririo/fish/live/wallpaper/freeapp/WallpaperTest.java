/*
 * Tests for the live wallpaper engine: feeding koi on touch, drawing frames while the wallpaper is
 * visible, and what happens when baits run out. Each test gets its own KoiPondService and engine
 * from the field initialisers. The bait list and frame count are read by reflection through the
 * engine's renderer. Bait counts live in the BaitsManager and SharedPreferenceHelper singletons,
 * which tests set before tapping; a fresh start is expected to hold 10 baits.
 */
package com.galririo.fish.live.wallpaper.freeapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.TextView;

import com.free.fish.live.wallpaperapp.R;
import com.galririo.KoiPondTestBase;
import com.galririo.datareader.SharedPreferenceHelper;
import com.galririo.models.BaitsManager;
import com.galririo.settings.KoiPondSettings;
import com.ist.lwp.koipond.natives.NativeBaitsRenderer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class WallpaperTest extends KoiPondTestBase {
	/**
	 * JUnit creates a new test instance for each test method, so these initialisers give every
	 * test a new service and engine.
	 */
	private final KoiPondService service = Robolectric.setupService(KoiPondService.class);
	private final WallpaperService.Engine engine = service.onCreateEngine();

	private NativeBaitsRenderer renderer() {
		// Reads two private fields in turn: the engine's baitsRenderer, then that object's
		// nativeBaitsRenderer. Renaming either field breaks every test in this class.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "baitsRenderer"), "nativeBaitsRenderer");
	}

	/**
	 * Sends a single ACTION_DOWN with meta state 0 and no move or up event, so the engine has to
	 * act on the down event alone.
	 */
	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void aTapDropsABaitAtTheTouchPointAndUsesOne() {
		tap(120, 340);

		assertEquals(1, renderer().getBaits().size());
		// A bait is stored as {x, y, 0} at the tap point, and the stock falls from 10 to 9.
		assertArrayEquals(new int[] { 120, 340, 0 }, renderer().getBaits().get(0));
		assertEquals(9, BaitsManager.getInstance().getBaitsNum());
	}

	@Test
	public void withFeedKoiOffATapDropsNothing() {
		// Turning FEEDKOI off in storage before the tap is enough for the engine to skip feeding,
		// so the stock stays at 10.
		SharedPreferenceHelper.getInstance().putBoolean("FEEDKOI", false);

		tap(120, 340);

		assertTrue(renderer().getBaits().isEmpty());
		assertEquals(10, BaitsManager.getInstance().getBaitsNum());
	}

	@Test
	public void eachFrameDrawnWhileVisibleRendersTheBaits() {
		engine.onVisibilityChanged(true);
		// 330 ms of looper time while visible must give at least 10 frames, which is one frame
		// about every 33 ms or faster.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
		int frames = renderer().getRenderedFrames();
		assertTrue(frames >= 10);

		engine.onVisibilityChanged(false);
		// After the engine is hidden, another 330 ms must add no frames at all, so frame
		// scheduling stops when visibility goes false.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
		assertEquals(frames, renderer().getRenderedFrames());
	}

	@Test
	public void withNoBaitsLeftTheBaitsDialogOpensToBuyOrEarnThem() {
		// With a stock of 0, a tap drops no bait and starts KoiPondSettings instead.
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from a service.
		SharedPreferenceHelper.getInstance().putInt("BAITS_NUM", 0);
		tap(120, 340);
		assertTrue(renderer().getBaits().isEmpty());
		Intent opened = shadowOf(service).getNextStartedActivity();
		assertEquals(KoiPondSettings.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The settings screen is started twice from the same intent, once for each dialog item,
		// because picking either item closes the baits dialog.
		KoiPondSettings settings = startSettings(opened);
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_baits_item).performClick();
		idle();
		assertTrue(ReflectionHelpers.<android.support.v4.app.Fragment>getField(settings, "storeFragment").isAdded());

		settings = startSettings(opened);
		ShadowDialog.getLatestDialog().findViewById(R.id.earn_baits_item).performClick();
		idle();
		TextView count = (TextView) settings.findViewById(R.id.baitsCount);
		assertEquals("Baits left: 0", count.getText());
		// The earn button adds 5 to the stock of 0. The label updates in place, and BaitsManager
		// agrees.
		settings.findViewById(R.id.earnBaitsButton).performClick();
		assertEquals("Baits left: 5", count.getText());
		assertEquals(5, BaitsManager.getInstance().getBaitsNum());

		// After going back, the main fragment's baits preference summary must show the new stock.
		settings.onBackPressed();
		idle();
		android.support.v4.preference.PreferenceFragment main = ReflectionHelpers.getField(settings, "mainFragment");
		assertEquals("Baits left: 5", main.findPreference(main.getString(R.string.pref_key_koi_baits_iab)).getSummary());
	}
}
