/*
 * Tests the main settings screen of KoiPondSettings. Checkbox and list preferences are written
 * both to PreferencesManager's fields and to SharedPreferenceHelper, and touch and homescreen
 * panning exclude each other. It also covers the share, rate and about intents, reset to defaults,
 * starting straight into the baits dialog, interstitials, the locale-based font choice, the
 * start-up process check, the themes list and fragment restore after recreation. Most tests get
 * the screen from startSettings, drive it with clickPreference and then compare the manager
 * singleton, the stored keys and the widgets. Stored key names such as "FEEDKOI" must match the
 * names the app uses, or these checks fail.
 */
package com.galririo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.free.fish.live.wallpaperapp.R;
import com.galririo.KoiPondTestBase;
import com.galririo.datareader.SharedPreferenceHelper;
import com.galririo.models.KoiModel;
import com.galririo.models.PondsManager;
import com.galririo.waterpond.PreferencesManager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class SettingsTest extends KoiPondTestBase {

	@Test
	public void environmentAndFeedTogglesAreSavedAndTheManagerRefreshed() {
		MainPreferenceFragment main = startSettings(null).mainFragment;
		PreferencesManager prefs = PreferencesManager.getInstance();

		// Each click flips one checkbox from its default: floatage and rain start off, while
		// reflection and feeding start on.
		clickPreference(main, R.string.pref_key_environment_floatage);
		clickPreference(main, R.string.pref_key_environment_reflection);
		clickPreference(main, R.string.pref_key_environment_rain);
		clickPreference(main, R.string.pref_key_koi_feeds);

		assertTrue(prefs.showFloatage);
		assertFalse(prefs.envReflectionsBoolean);
		assertTrue(prefs.rainyMode);
		assertFalse(prefs.feedKoi);
		// Each stored value is read with a default opposite to the expected one, so a missing key
		// fails the test instead of passing on the default.
		SharedPreferenceHelper stored = SharedPreferenceHelper.getInstance();
		assertTrue(stored.getBoolean("SHOWFLOATAGE", false));
		assertFalse(stored.getBoolean("SHOWREFLECTION", true));
		assertTrue(stored.getBoolean("RAINYMODE", false));
		assertFalse(stored.getBoolean("FEEDKOI", true));
	}

	@Test
	public void touchPanAndHomescreenPanAreNeverBothOn() {
		MainPreferenceFragment main = startSettings(null).mainFragment;
		PreferencesManager prefs = PreferencesManager.getInstance();
		CheckBoxPreference touch = (CheckBoxPreference) main.findPreference(main.getString(R.string.pref_key_camera_manual));
		CheckBoxPreference page = (CheckBoxPreference) main.findPreference(main.getString(R.string.pref_key_camera_homescreen));
		assertTrue(touch.isChecked());

		// Turning homescreen panning on must clear touch panning in the manager, in the checkbox
		// and in the stored "TOUCHPAN" key. The reverse click must clear "PAGEPAN" the same way.
		clickPreference(main, R.string.pref_key_camera_homescreen);
		assertTrue(prefs.pagePan && page.isChecked());
		assertFalse(prefs.touchPan || touch.isChecked());
		assertFalse(SharedPreferenceHelper.getInstance().getBoolean("TOUCHPAN", true));

		clickPreference(main, R.string.pref_key_camera_manual);
		assertTrue(prefs.touchPan && touch.isChecked());
		assertFalse(prefs.pagePan || page.isChecked());
		assertFalse(SharedPreferenceHelper.getInstance().getBoolean("PAGEPAN", true));
	}

	@Test
	public void powerSaverIsSaved() {
		MainPreferenceFragment main = startSettings(null).mainFragment;
		ListPreference power = (ListPreference) main.findPreference(main.getString(R.string.pref_key_device_power));

		// Calls the change listener directly with "0". The value must be kept by the preference
		// and copied to powerSaver, whose default is "1" after a reset.
		power.getOnPreferenceChangeListener().onPreferenceChange(power, "0");

		assertEquals("0", power.getValue());
		assertEquals("0", PreferencesManager.getInstance().powerSaver);
	}

	@Test
	public void shareRateAndAboutStartTheirIntents() {
		KoiPondSettings settings = startSettings(null);
		// The share text and the rate link both use this Play Store URL; the about page only needs
		// a developer listing path.
		String url = "https://play.google.com/store/apps/details?id=" + settings.getPackageName();

		clickPreference(settings.mainFragment, R.string.pref_key_social_share);
		Intent share = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));

		clickPreference(settings.mainFragment, R.string.pref_key_social_rate);
		assertEquals(url, shadowOf(settings).getNextStartedActivity().getDataString());

		clickPreference(settings.mainFragment, R.string.pref_key_information_about);
		assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));
	}

	@Test
	public void resetAsksThenPutsEverySettingBackAndResetsThePond() {
		MainPreferenceFragment main = startSettings(null).mainFragment;
		PreferencesManager prefs = PreferencesManager.getInstance();
		// Changes several settings before the reset: rain and homescreen pan on, Theme2 written to
		// storage and announced with notifyPreferenceChanged, and one koi removed from the pond.
		clickPreference(main, R.string.pref_key_environment_rain);
		clickPreference(main, R.string.pref_key_camera_homescreen);
		SharedPreferenceHelper.getInstance().putString("CURRENTTHEME", "Theme2");
		prefs.notifyPreferenceChanged(PreferencesManager.PreferenceChangedType.CURRENTTHEME);
		PondsManager.getInstance().getCurrentPond().removeKoiModel(PondsManager.getInstance().getCurrentPond().getKoiModels().get(0));

		// Reset asks first, so rainyMode must still be true until the negative button confirms.
		clickPreference(main, R.string.pref_key_system_reset);
		assertTrue(prefs.rainyMode);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		// Defaults after reset are Theme1, power saver "1", and touch pan, feeding and reflection
		// on with everything else off. The checkbox widgets must follow, the pond must be back to
		// four koi, and a success toast must show.
		assertEquals("Theme1", prefs.theme);
		assertFalse(prefs.rainyMode || prefs.pagePan || prefs.showFloatage || prefs.schoolEnabled || prefs.gyroEnabled);
		assertTrue(prefs.touchPan && prefs.feedKoi && prefs.envReflectionsBoolean);
		assertEquals("1", prefs.powerSaver);
		assertFalse(((CheckBoxPreference) main.findPreference(main.getString(R.string.pref_key_environment_rain))).isChecked());
		assertEquals(4, PondsManager.getInstance().getCurrentPond().getKoiModels().size());
		assertEquals(main.getString(R.string.reset_success_hint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchedForBaitsTheScreenOpensTheBaitsDialog() {
		// Setting INITIAL_STATUS to BAITS_HINT makes the screen open the baits dialog at start;
		// the earn item shows that it is the baits dialog.
		KoiPondSettings settings = startSettings(new Intent().putExtra(KoiPondSettings.INITIAL_STATUS, KoiPondSettings.BAITS_HINT));

		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.earn_baits_item));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theSettingsLoadAnInterstitialThatThemesAndKoiShowUntilAdsAreRemoved() {
		InterstitialAd.setFillRequests(true);
		KoiPondSettings settings = startSettings(null);

		// With an ad filled, opening the themes screen shows the interstitial as a dialog.
		clickPreference(settings.mainFragment, R.string.pref_key_themes_bg);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		settings.onBackPressed();
		idle();

		// After remove_koi_ads is marked as purchased and the remove-ads preference is clicked,
		// opening the koi screen must not show an ad dialog.
		IABManager.getInstance().setItemPurchaseStatus("remove_koi_ads", true);
		clickPreference(settings.mainFragment, R.string.pref_key_remove_ads_iab);
		clickPreference(settings.mainFragment, R.string.pref_key_koi_custom);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aVietnameseLocaleTurnsTheGothicFontOff() {
		// The default locale must be set before the screen starts, because useGothic is a static
		// flag set during start-up.
		Locale.setDefault(new Locale("vi"));
		startSettings(null);

		assertFalse(KoiPondSettings.useGothic);
	}

	@Test
	public void theAntiPiracyCheckRunsOnStart() {
		startSettings(null);

		// Robolectric records killProcess calls instead of ending the JVM, so the test can check
		// that the call was made at start.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void themesListCheckSelectOrOpenTheStore() {
		KoiPondSettings settings = startSettings(null);
		clickPreference(settings.mainFragment, R.string.pref_key_themes_bg);
		ListView list = (ListView) settings.themesFragment.getView().findViewById(R.id.themes_listview);
		// There are three themes, and the first one is checked by default.
		assertEquals(3, list.getAdapter().getCount());
		CheckBox first = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox);
		assertTrue(first.isChecked());
		assertEquals("Blue pond", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.backgroundTitle)).getText());
		// Custom background is switched on in storage first, so the test can show that picking a
		// built-in theme switches bgUseCustomBoolean off.
		SharedPreferenceHelper.getInstance().putBoolean("CUSTOMBGENABLE", true);

		list.performItemClick(null, 1, 1);
		assertEquals("Theme2", PreferencesManager.getInstance().theme);
		assertEquals("Theme2", SharedPreferenceHelper.getInstance().getString("CURRENTTHEME", null));
		assertFalse(PreferencesManager.getInstance().bgUseCustomBoolean);
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox)).isChecked());

		// The third theme is locked: tapping it opens the store and leaves Theme2 selected.
		list.performItemClick(null, 2, 2);
		idle();
		assertTrue(settings.storeFragment.isAdded());
		assertEquals("Theme2", PreferencesManager.getInstance().theme);
	}

	@Test
	public void aRecreatedScreenShowsOneFragmentAndSwitchesFromTheRestoredOnes() {
		ActivityController<KoiPondSettings> controller = Robolectric.buildActivity(KoiPondSettings.class).setup();
		idle();
		clickPreference(controller.get().mainFragment, R.string.pref_key_themes_bg);

		// recreate() rebuilds the activity from saved state. The restored fragment manager must
		// hold only the themes fragment, with no extra copy of the main fragment.
		KoiPondSettings settings = controller.recreate().get();
		idle();
		FragmentManager fragments = settings.getSupportFragmentManager();
		assertEquals(1, fragments.getFragments().size());
		assertSame(settings.themesFragment, fragments.findFragmentById(KoiPondSettings.CONTENT_VIEW_ID));

		// Going back from the restored themes fragment must switch to mainFragment and still leave
		// exactly one fragment.
		settings.onBackPressed();
		idle();
		assertEquals(1, fragments.getFragments().size());
		assertSame(settings.mainFragment, fragments.findFragmentById(KoiPondSettings.CONTENT_VIEW_ID));
	}
}
