/*
 * Base for Robolectric tests that starts each test as a fresh install. newInstall resets the
 * static singletons and flags the app keeps between tests, so none of them carries over from an
 * earlier test. idle runs what has been posted to the main looper, so listeners delivered by post
 * can fire. startSettings and clickPreference drive the settings screen the way a user would.
 */
package com.galririo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.galririo.fish.live.wallpaper.freeapp.AdsManagerKoipond;
import com.galririo.fish.live.wallpaper.freeapp.MainActivity;
import com.galririo.models.PondsManager;
import com.galririo.settings.IABManager;
import com.galririo.settings.KoiPondSettings;
import com.galririo.waterpond.PreferencesManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Locale;

/**
 * Each test starts as a new install: the process-wide state that the app and the stand-ins keep
 * in static fields is put back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KoiPondTestBase {
	@Before
	public void newInstall() {
		// PreferencesManager and PondsManager create themselves lazily, so null makes the next
		// getInstance rebuild them from current storage.
		ReflectionHelpers.setStaticField(PreferencesManager.class, "ourInstance", null);
		ReflectionHelpers.setStaticField(PondsManager.class, "ourInstance", null);
		// IABManager creates its instance only once, at class load, so null would leave
		// getInstance returning null. A new instance drops the listeners that earlier tests
		// registered.
		ReflectionHelpers.setStaticField(IABManager.class, "ourInstance", ReflectionHelpers.callConstructor(IABManager.class));
		ReflectionHelpers.<Collection<?>>getStaticField(InAppBillingService.class, "paid").clear();
		ReflectionHelpers.<Collection<?>>getStaticField(InAppBillingService.class, "owned").clear();
		InterstitialAd.setFillRequests(false);
		AdsManagerKoipond.mInterstitialAd = null;
		MainActivity.isremoveAds = false;
		KoiPondSettings.useGothic = true;
		// With a US default locale, LocaleUtils.isViLan returns false.
		Locale.setDefault(Locale.US);
	}

	protected static void idle() {
		// IabHelper.startSetup posts its listener to the main looper, so the setup result arrives
		// only here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static KoiPondSettings startSettings(Intent intent) {
		// setup() takes the activity through create, start and resume before the posted work is
		// run.
		KoiPondSettings settings = Robolectric.buildActivity(KoiPondSettings.class, intent).setup().get();
		idle();
		return settings;
	}

	/** Clicks the preference's row in the fragment's list, as a tap on the screen does. */
	protected static void clickPreference(PreferenceFragment fragment, int keyRes) {
		Preference preference = fragment.findPreference(fragment.getString(keyRes));
		ListView list = (ListView) fragment.getView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				// The row's position is passed as both the position and the id.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		// This is reached only when no adapter row holds that exact Preference object.
		fail("not listed: " + preference.getKey());
	}
}
