/*
 * Tests the in-app store grid and everything tied to purchases. It covers item display, failed and
 * paid purchases run through PurchaseActivity, and taps made before billing setup ends. It also
 * covers paid extras that open the store until bought, StoreImageView sizing, and the custom
 * background flow of picking a file, cropping it and deleting it on reset. Each activity that the
 * settings starts for a result is built by hand, and its result is passed back with receiveResult.
 * Purchase state is read from IABManager and checked against BaitsManager, PreferencesManager and
 * the visible rows.
 */
package com.galririo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.free.fish.live.wallpaperapp.R;
import com.galririo.KoiPondTestBase;
import com.galririo.fish.live.wallpaper.freeapp.MainActivity;
import com.galririo.models.BaitsManager;
import com.galririo.waterpond.PreferencesManager;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class StoreTest extends KoiPondTestBase {

	private static KoiPondSettings openStore() {
		KoiPondSettings settings = startSettings(null);
		clickPreference(settings.mainFragment, R.string.pref_key_upgrades_store);
		return settings;
	}

	/**
	 * Builds a new row view from the adapter instead of reading a laid-out child, so the row
	 * reflects the adapter's current data.
	 */
	private static View storeRow(KoiPondSettings settings, int position) {
		GridView grid = (GridView) settings.storeFragment.getView().findViewById(R.id.items_gridview);
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Runs the activity that the settings started for result, and hands its answer back. */
	private static <T extends Activity> T answerRequest(KoiPondSettings settings, Class<T> activityClass) {
		// Takes the latest start-for-result and checks that it targets activityClass. It then runs
		// that activity with the same intent and passes the activity's result code and data back
		// to the settings screen.
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(activityClass.getName(), request.intent.getComponent().getClassName());
		T answer = Robolectric.buildActivity(activityClass, request.intent).setup().get();
		// receiveResult finds the request code from the recorded intent and calls
		// onActivityResult; idling then runs any work that was posted.
		shadowOf(settings).receiveResult(request.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		idle();
		return answer;
	}

	@Test
	public void storeShowsSixItemsWithPictureTitlePriceAndSummary() {
		KoiPondSettings settings = openStore();
		GridView grid = (GridView) settings.storeFragment.getView().findViewById(R.id.items_gridview);

		// There are six items, and item 0 is a map whose "Price" is "$ 0.99". Row 5 is remove ads,
		// with an image, title, summary and the button text UNLOCK.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("$ 0.99", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("Price"));
		View row = storeRow(settings, 5);
		assertNotNull(((ImageView) row.findViewById(R.id.itemPreviewImage)).getDrawable());
		assertEquals("Remove ads", ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals("No more ads in the app", ((TextView) row.findViewById(R.id.itemSummary)).getText());
		assertEquals("UNLOCK", ((Button) row.findViewById(R.id.itemPrice)).getText());
	}

	@Test
	public void unpaidPurchaseShowsTheFailureAndRecordsNothing() {
		KoiPondSettings settings = openStore();

		// Without setPaid the purchase activity answers with an error. The toast shows the
		// response "Error", nothing is recorded, and the button still reads UNLOCK.
		storeRow(settings, 0).findViewById(R.id.itemPrice).performClick();
		answerRequest(settings, PurchaseActivity.class);

		assertEquals("Problem purchasing item. (response: Error)", ShadowToast.getTextOfLatestToast());
		assertFalse(IABManager.getInstance().isCustumBgPurchased());
		assertEquals("UNLOCK", ((Button) storeRow(settings, 0).findViewById(R.id.itemPrice)).getText());
	}

	@Test
	public void aTapBeforeSetupEndsStartsItsPurchaseOnceSetupEnds() {
		KoiPondSettings settings = startSettings(null);
		// Switches to the store directly instead of going through clickPreference and idling, so
		// billing setup has not finished when the tap arrives.
		settings.switchFragment(settings.mainFragment, settings.storeFragment);
		settings.getSupportFragmentManager().executePendingTransactions();

		storeRow(settings, 2).findViewById(R.id.itemPrice).performClick();
		// The early tap starts nothing at first. Once idling lets setup finish, the waiting
		// purchase for row 2 starts with SKU koipond_koi_pack_1.
		assertNull(shadowOf(settings).getNextStartedActivityForResult());

		idle();
		Intent purchase = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals("koipond_koi_pack_1", purchase.getStringExtra(InAppBillingService.ITEM_ID));
	}

	@Test
	public void paidPurchaseIsRecordedShownAndMakesBaitsInfinite() {
		// Marks the baits SKU as paid before the store opens, so the purchase activity reports
		// success.
		InAppBillingService.setPaid("koipond_baits");
		KoiPondSettings settings = openStore();

		storeRow(settings, 1).findViewById(R.id.itemPrice).performClick();
		answerRequest(settings, PurchaseActivity.class);

		assertTrue(IABManager.getInstance().isBaitsPurchased());
		assertEquals(settings.getString(R.string.purchased), ((Button) storeRow(settings, 1).findViewById(R.id.itemPrice)).getText());
		// With baits bought, useBait still returns true and the stock does not drop; the summary
		// then shows ∞.
		int baits = BaitsManager.getInstance().getBaitsNum();
		assertTrue(BaitsManager.getInstance().useBait());
		assertEquals(baits, BaitsManager.getInstance().getBaitsNum());

		settings.onBackPressed();
		idle();
		Preference baitsPref = settings.mainFragment.findPreference(settings.getString(R.string.pref_key_koi_baits_iab));
		assertEquals("Baits left: ∞", baitsPref.getSummary());

		// Clearing the default shared preferences removes the recorded purchase, and a new start
		// of settings must bring it back.
		android.preference.PreferenceManager.getDefaultSharedPreferences(settings).edit().clear().commit();
		assertFalse(IABManager.getInstance().isBaitsPurchased());
		startSettings(null);
		assertTrue(IABManager.getInstance().isBaitsPurchased());
	}

	@Test
	public void paidExtrasOpenTheStoreUntilPaidThenSaveTheirToggle() {
		KoiPondSettings settings = startSettings(null);
		MainPreferenceFragment main = settings.mainFragment;
		assertEquals("Baits left: 10", main.findPreference(main.getString(R.string.pref_key_koi_baits_iab)).getSummary());
		// The three paid extras are fish school, gyro sensor and custom background. While they are
		// unpaid, clicking any of them opens the store and leaves its setting off.
		int[] extras = { R.string.pref_key_environment_fish_school_iab, R.string.pref_key_device_gsensor_iab, R.string.pref_key_themes_bg_custom_iab };
		for (int key : extras) {
			clickPreference(main, key);
			assertTrue(settings.storeFragment.isAdded());
			settings.onBackPressed();
			idle();
		}
		clickPreference(main, R.string.pref_key_remove_ads_iab);
		assertFalse(MainActivity.isremoveAds);
		assertFalse(PreferencesManager.getInstance().schoolEnabled || PreferencesManager.getInstance().gyroEnabled
				|| PreferencesManager.getInstance().bgUseCustomBoolean);

		// Marks all four SKUs as purchased. After that, each extra's click checks its box without
		// opening the store, the image picker becomes enabled, and remove ads sets isremoveAds.
		for (String sku : new String[] { "koipond_fish_school", "koipond_gyro_sensor", "koipond_custom_bg", "remove_koi_ads" }) {
			IABManager.getInstance().setItemPurchaseStatus(sku, true);
		}
		for (int key : extras) {
			CheckBoxPreference pref = (CheckBoxPreference) main.findPreference(main.getString(key));
			assertFalse(pref.isChecked());
			clickPreference(main, key);
			assertTrue(pref.isChecked());
		}
		assertFalse(settings.storeFragment.isAdded());
		assertTrue(PreferencesManager.getInstance().schoolEnabled && PreferencesManager.getInstance().gyroEnabled
				&& PreferencesManager.getInstance().bgUseCustomBoolean);
		assertTrue(main.findPreference(main.getString(R.string.pref_key_themes_bg_custom_imagepicker)).isEnabled());
		clickPreference(main, R.string.pref_key_remove_ads_iab);
		assertTrue(MainActivity.isremoveAds);
	}

	@Test
	public void storeImageViewFollowsItsPictureRatio() {
		StoreImageView view = new StoreImageView(startSettings(null), null);
		// The drawable is 200x150, a 4:3 ratio.
		view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));

		// An exact height of 100 gives a width of 100*200/150 = 133.3, measured as 134. A width of
		// at most 300 gives a height of 300*150/200 = 225.
		view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		assertEquals(134, view.getMeasuredWidth());
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
		assertEquals(225, view.getMeasuredHeight());
	}

	/**
	 * Looks up the image picker's row in the preference list adapter and returns its thumbnail
	 * bitmap, or null when no drawable is set. The loop only ends once that row is found.
	 */
	private static Bitmap thumbnail(MainPreferenceFragment main) {
		ListAdapter adapter = ((ListView) main.getView()).getAdapter();
		Preference picker = main.findPreference(main.getString(R.string.pref_key_themes_bg_custom_imagepicker));
		for (int i = 0;; i++) {
			if (adapter.getItem(i) == picker) {
				ImageView view = (ImageView) adapter.getView(i, null, null).findViewById(R.id.bg_thumbnail);
				return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
			}
		}
	}

	/**
	 * Answers the picker request. It checks ACTION_GET_CONTENT and Crop.REQUEST_PICK, writes
	 * content to a cache file and returns that file's URI as the picked result.
	 */
	private static Intent pickFile(KoiPondSettings settings, byte[] content) throws Exception {
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(Crop.REQUEST_PICK, pick.requestCode);
		File picked = new File(settings.getCacheDir(), "picked");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(content);
		}
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();
		return pick.intent;
	}

	/** Idles the main thread until done holds, while the crop screen works in the background. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Tries up to 500 times with 10 ms sleeps, about 5 s in total, idling the main looper each
		// time so results posted from the background get handled.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Runs the crop screen that the settings started, pressing Done once its crop area shows. */
	private static CropImageActivity crop(KoiPondSettings settings) throws InterruptedException {
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, request.requestCode);
		final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
		// The crop screen either finishes by itself when the input is bad, or shows cropView once
		// the image has loaded; Done is pressed only in the second case.
		await(() -> crop.isFinishing() || ReflectionHelpers.getField(crop, "cropView") != null);
		if (!crop.isFinishing()) {
			crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
			await(crop::isFinishing);
		}
		// The crop result, whether an error or a success, goes back to settings like any other
		// result.
		shadowOf(settings).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle();
		return crop;
	}

	@Test
	public void customBackgroundIsPickedCroppedSquareShownAndDeletedByReset() throws Exception {
		// The custom background is marked as purchased, so the next click turns the option on and
		// enables the image picker instead of opening the store.
		IABManager.getInstance().setItemPurchaseStatus("koipond_custom_bg", true);
		KoiPondSettings settings = startSettings(null);
		MainPreferenceFragment main = settings.mainFragment;
		File cropped = new File(settings.getFilesDir(), "koipond_custom_bg.png");
		clickPreference(main, R.string.pref_key_themes_bg_custom_iab);

		clickPreference(main, R.string.pref_key_themes_bg_custom_imagepicker);
		// Bytes that are not an image end the crop with RESULT_ERROR, and neither the cropped file
		// nor customBgLoaded appears.
		pickFile(settings, "not an image".getBytes());
		assertEquals(Crop.RESULT_ERROR, shadowOf(crop(settings)).getResultCode());
		assertFalse(cropped.exists() || PreferencesManager.getInstance().customBgLoaded);

		clickPreference(main, R.string.pref_key_themes_bg_custom_imagepicker);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// The image is a 60x40 PNG. Its short side is 40, and 40*4/5 = 32, so both the saved
		// square and the thumbnail are 32 px wide.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		pickFile(settings, png.toByteArray());
		crop(settings);

		// The crop screen starts with a centred square four fifths of the short side.
		Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
		assertEquals(32, square.getWidth());
		assertEquals(32, square.getHeight());
		assertTrue(PreferencesManager.getInstance().customBgLoaded);
		assertEquals(32, thumbnail(main).getWidth());

		// A reset confirmed with the negative button deletes the cropped file, clears
		// customBgLoaded and removes the thumbnail.
		clickPreference(main, R.string.pref_key_system_reset);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(cropped.exists() || PreferencesManager.getInstance().customBgLoaded);
		assertNull(thumbnail(main));
	}
}
