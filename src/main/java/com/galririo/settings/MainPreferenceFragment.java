/*
 * Builds the wallpaper's main settings screen from an XML preference resource and turns each click
 * or change into a write to SharedPreferenceHelper followed by a PreferencesManager change
 * notification, so other code can react to the new value. Paid items depend on IABManager:
 * onCreate registers this fragment as a purchase listener and onDestroy removes it, and
 * updateIabPrefs re-checks purchase state on every resume and every purchase. Until an item is
 * bought, its row shows a buy widget and a click opens the store fragment. The custom background
 * goes through two steps: picking an image, then cropping it to a square file in internal storage,
 * which handleActivityResult completes.
 */
package com.galririo.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.galririo.datareader.SharedPreferenceHelper;
import com.galririo.fish.live.wallpaper.freeapp.AdsManagerKoipond;
import com.galririo.fish.live.wallpaper.freeapp.MainActivity;
import com.galririo.models.BaitsManager;
import com.galririo.models.PondsManager;
import com.galririo.waterpond.PreferencesManager;
import com.galririo.waterpond.PreferencesManager.PreferenceChangedType;
import com.free.fish.live.wallpaperapp.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class MainPreferenceFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        IABManager.OnItemPuchasedListener {

    /**
     * Paid custom-background switch; held in a field because updateIabPrefs and the reset dialog
     * change its widget and check state after onCreate.
     */
    private CheckBoxPreference customBgIABPref;
    /**
     * Image picker row; kept as a field because updateIabPrefs may remove it from the themes
     * category and later add it back, which needs a reference that findPreference can no longer
     * return once the row is removed.
     */
    private ImagePickerPreference imagePickerPref;
    /**
     * Store page address for this package, rebuilt in every onCreate from the running package
     * name. It is used as the share text and as the data of the rate intent.
     */
    private static String URL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the share and rate intents below are built, because both read it.
        URL = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        addPreferencesFromResource(R.xml.preferences);

        // Registering here pairs with removeListener in onDestroy; the sync right after may report
        // purchases through onItemPurchased, which refreshes the paid rows.
        IABManager.getInstance().addListener(this);
        IABManager.getInstance().syncFromIABServer();
        
        PreferencesManager preferenceManager = PreferencesManager.getInstance();

        // Initialize dependent preferences.
        customBgIABPref = (CheckBoxPreference) findPreference(
                getString(R.string.pref_key_themes_bg_custom_iab));
        // Each row below that gets this fragment as its click listener is handled by key in
        // onPreferenceClick.
        customBgIABPref.setOnPreferenceClickListener(this);

        // Set special buy preference layout.
        customBgIABPref.setWidgetLayoutResource(R.layout.pref_buy);

        // The picker's thumbnail comes from the cropped file in internal storage, so it is only
        // decoded when the stored flag says a custom background was loaded.
        imagePickerPref = (ImagePickerPreference) findPreference(
                getString(R.string.pref_key_themes_bg_custom_imagepicker));
        imagePickerPref.setOnPreferenceClickListener(this);

        // When customBgLoaded is false, no file read is attempted and the picker keeps its default
        // look.
        if (preferenceManager.customBgLoaded) {
            imagePickerPref.setThumbnail(getCustomBgThumbnail());
        }

        // The check boxes below take their initial state from PreferencesManager fields rather
        // than only from the XML defaults.
        CheckBoxPreference floatagePref = (CheckBoxPreference) findPreference(
                getString(R.string.pref_key_environment_floatage));
        floatagePref.setChecked(preferenceManager.showFloatage);
        floatagePref.setOnPreferenceClickListener(this);

        CheckBoxPreference reflectionPref = (CheckBoxPreference) findPreference(
                getString(R.string.pref_key_environment_reflection));
        reflectionPref.setChecked(preferenceManager.envReflectionsBoolean);
        reflectionPref.setOnPreferenceClickListener(this);

        CheckBoxPreference rainyModePref = (CheckBoxPreference) findPreference(
                getString(R.string.pref_key_environment_rain));
        rainyModePref.setChecked(preferenceManager.rainyMode);
        rainyModePref.setOnPreferenceClickListener(this);

        CheckBoxPreference feedKoiPref = (CheckBoxPreference) findPreference(
                getString(R.string.pref_key_koi_feeds));
        feedKoiPref.setChecked(preferenceManager.feedKoi);
        feedKoiPref.setOnPreferenceClickListener(this);

        CheckBoxPreference touchPanPref = (CheckBoxPreference) findPreference(
                getString(R.string.pref_key_camera_manual));
        touchPanPref.setChecked(preferenceManager.touchPan);
        touchPanPref.setOnPreferenceClickListener(this);

        CheckBoxPreference pagePanPref = (CheckBoxPreference) findPreference(
                getString(R.string.pref_key_camera_homescreen));
        pagePanPref.setChecked(preferenceManager.pagePan);
        pagePanPref.setOnPreferenceClickListener(this);

        // Initialize dynamic preferences.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // A plain-text share intent whose body is the store URL; the system chooser or target app
        // fills in the rest.
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pref_social_share));
        sendIntent.putExtra(Intent.EXTRA_TEXT, URL);
        // NEW_TASK lets the intent start outside the settings task.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PreferenceScreen shareScreen = (PreferenceScreen) findPreference(
                getString(R.string.pref_key_social_share));
        // This row has no click listener, so with onPreferenceClick returning false elsewhere the
        // framework launches this intent on tap.
        shareScreen.setIntent(sendIntent);

        // Opens the store URL in whichever app handles ACTION_VIEW for it.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse(URL));
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Preference rateScreen = findPreference(
                getString(R.string.pref_key_social_rate));
        rateScreen.setIntent(rateIntent);

        Preference aboutScreen = findPreference(
                getString(R.string.pref_key_information_about));
        aboutScreen.setOnPreferenceClickListener(this);

        Preference powerPref = findPreference(
                getString(R.string.pref_key_device_power));
        powerPref.setOnPreferenceChangeListener(this);

        Preference resetPref = findPreference(
                getString(R.string.pref_key_system_reset));
        resetPref.setOnPreferenceClickListener(this);

        Preference prefThemes = findPreference(
                getString(R.string.pref_key_themes_bg));
        prefThemes.setOnPreferenceClickListener(this);

        Preference prefKoi = findPreference(
                getString(R.string.pref_key_koi_custom));
        prefKoi.setOnPreferenceClickListener(this);

        Preference prefStore = findPreference(
                getString(R.string.pref_key_upgrades_store));
        prefStore.setOnPreferenceClickListener(this);

        // The remove-ads row gets a click listener here but, unlike the paid rows below, keeps its
        // XML widget layout.
        findPreference(getString(R.string.pref_key_remove_ads_iab)).setOnPreferenceClickListener(this);

        // Initialize IAB preferences with the buy layout.
        Preference prefFishSchoolIAB = findPreference(
                getString(R.string.pref_key_environment_fish_school_iab));
        // The buy widget stays until updateIabPrefs sees the item as purchased and swaps in a
        // normal check box or clears the widget.
        prefFishSchoolIAB.setWidgetLayoutResource(R.layout.pref_buy);
        prefFishSchoolIAB.setOnPreferenceClickListener(this);

        Preference prefBaitsIAB = findPreference(
                getString(R.string.pref_key_koi_baits_iab));
        prefBaitsIAB.setWidgetLayoutResource(R.layout.pref_buy);
        prefBaitsIAB.setOnPreferenceClickListener(this);

        Preference prefGSensorIAB = findPreference(
                getString(R.string.pref_key_device_gsensor_iab));
        prefGSensorIAB.setWidgetLayoutResource(R.layout.pref_buy);
        prefGSensorIAB.setOnPreferenceClickListener(this);

        // Show additional dialog.
        Bundle extras = getActivity().getIntent().getExtras();
        // getInt returns 0 when the key is absent, so the baits dialog only opens when the
        // launching intent carries exactly the BAITS_HINT value.
        if (extras != null && extras.getInt("INITIAL_STATUS")
                == KoiPondSettings.BAITS_HINT) {
            showBaitsDialog();
        }
    }

    /**
     * Resuming after a trip to the store or another fragment refreshes the paid rows, so a
     * purchase made meanwhile shows up.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((KoiPondSettings)getActivity()).updateActionBar(R.string.action_settings,R.drawable.ic_launcher);

        updateIabPrefs();
    }

    /**
     * Must be called from the activity's result callback, because Crop.pickImage and Crop.start
     * are launched from the activity, not from this fragment. The first step receives the picked
     * image and starts a square crop into the app's files directory; the second step, on a
     * successful crop, marks the background as loaded and refreshes the thumbnail.
     */
    protected void handleActivityResult (int requestCode, int resultCode, Intent data) {
        Activity prefActivity = this.getActivity();
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            // The cropped output always overwrites the same file name, so only one custom
            // background exists at a time.
            Uri destination = Uri.fromFile(new File(prefActivity.getFilesDir(),
                    "koipond_custom_bg.png"));
            // Cropping is started with the activity as the caller, so its result comes back to the
            // activity as REQUEST_CROP.
            Crop.of(data.getData(), destination).asSquare().start(prefActivity);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The loaded flag is stored before notifying, so listeners reading the stored value
            // see true.
            SharedPreferenceHelper spHelper = SharedPreferenceHelper.getInstance();
            spHelper.putBoolean(PreferenceChangedType.CUSTOMBGLOADED.toString(),  true);
            PreferencesManager.getInstance()
                    .notifyPreferenceChanged(PreferenceChangedType.CUSTOMBGLOADED);
            // Thumbnail is re-decoded from the new file so the picker reflects the fresh crop.
            imagePickerPref.setThumbnail(getCustomBgThumbnail());
        }
    }

    /**
     * Decodes the stored custom background in two passes: first only its dimensions, then a
     * downsampled bitmap sized by computeSampleSize to about 16384 pixels (128 by 128). Returns
     * null if decoding fails or throws.
     */
    private Bitmap getCustomBgThumbnail() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        opts.inJustDecodeBounds = true;
        Bitmap thumbnail = null;

        String path = Uri.fromFile(new File(getActivity().getFilesDir(),
                "koipond_custom_bg.png")).getPath();
        // The return value is ignored; this call only fills the dimensions used for the sample
        // size.
        BitmapFactory.decodeFile(path, opts);
        // Example: a 1024 by 1024 image gives a sample size of 8, so the thumbnail decodes at 128
        // by 128.
        opts.inSampleSize = computeSampleSize(opts, 16384);
        opts.inJustDecodeBounds = false;

        // The catch covers exceptions only; a missing or unreadable file can also make decodeFile
        // return null, which is passed on to setThumbnail.
        try {
            thumbnail = BitmapFactory.decodeFile(path, opts);
        } catch (Exception err) {
            err.printStackTrace();
        }

        return thumbnail;
    }

    /**
     * Picks a BitmapFactory sample size so the decoded pixel count is near pixelsLimit: the exact
     * shrink factor is rounded up to a power of two when it is at most 8, otherwise to the next
     * multiple of 8. The result is at least 1.
     */
    private int computeSampleSize(BitmapFactory.Options options, int pixelsLimit) {
        // Shrink factor per side: the square root of how many times the area exceeds the limit.
        // Example: 2000 by 1500 is 3000000 pixels, over 16384 is about 183.1, whose square root is
        // about 13.5, which ceils to 14.
        int initialSize = (int) Math.ceil(Math.sqrt((double) options.outWidth * options.outHeight / pixelsLimit));
        int roundedSize;
        // Small factors double from 1 until they reach initialSize, so 3 becomes 4 and 8 stays 8.
        // A factor of 0, from zero dimensions, leaves 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Larger factors round up to a multiple of 8: 14 becomes (14 + 7) / 8 * 8 = 16, so
            // 2000 by 1500 decodes at about 125 by 93.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Dispatches on the clicked row's key through a chain of independent if blocks. For check
     * boxes, isChecked() is read as the state after the click toggled it, and that state is
     * written to SharedPreferenceHelper and then announced through PreferencesManager. Paid rows
     * that are not yet bought open the store fragment instead.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        KoiPondSettings prefActivity = (KoiPondSettings)getActivity();
        PreferencesManager prefManager = PreferencesManager.getInstance();
        SharedPreferenceHelper spHelper = SharedPreferenceHelper.getInstance();

        // Store navigation replaces this fragment with the activity's store fragment through its
        // switchFragment helper.
        if (key.equals(getString(R.string.pref_key_upgrades_store))) {

            prefActivity.switchFragment(
                    prefActivity.mainFragment, prefActivity.storeFragment);
        }

        // Once baits are purchased this click does nothing here; updateIabPrefs has already shown
        // the infinite count in the summary.
        if (key.equals(getString(R.string.pref_key_koi_baits_iab))) {

            // Judge whether the baits have been ever purchased or not.
            if (!IABManager.getInstance().isBaitsPurchased()) {
                showBaitsDialog();
            }
        }

        if (key.equals(getString(R.string.pref_key_themes_bg_custom_imagepicker))) {
            // Starts the first step of the pick-then-crop flow that handleActivityResult finishes.
            Crop.pickImage(prefActivity);
        }

        if (key.equals(getString(R.string.pref_key_environment_fish_school_iab))) {

            // Judge whether the fish school has been purchased or not.
            if (IABManager.getInstance().isFishSchoolPurchased()) {
                // The school switch is only persisted when bought; otherwise the user is sent to
                // the store.
                spHelper.putBoolean(PreferenceChangedType.SHOWSCHOOL.toString(),
                        ((CheckBoxPreference)preference).isChecked());
                PreferencesManager.getInstance()
                        .notifyPreferenceChanged(PreferenceChangedType.SHOWSCHOOL);
            } else {
                prefActivity.switchFragment(
                        prefActivity.mainFragment, prefActivity.storeFragment);
            }
        }
        
        if (key.equals(getString(R.string.pref_key_remove_ads_iab))) {

            // Judge whether ad removal has been purchased or not.
            if (IABManager.getInstance().isRemoveAdsPurchased()) {
            	// Only sets the static flag on MainActivity when the purchase is confirmed;
            	// nothing is written to shared preferences here.
            	MainActivity.isremoveAds=true;
            }
        }

        if (key.equals(getString(R.string.pref_key_device_gsensor_iab))) {

            // Judge whether the gyro sensor has been purchased or not.
            if (IABManager.getInstance().isGyroSensorPurchased()) {
                spHelper.putBoolean(PreferenceChangedType.GYROENABLE.toString(),
                        ((CheckBoxPreference)preference).isChecked());
                PreferencesManager.getInstance()
                        .notifyPreferenceChanged(PreferenceChangedType.GYROENABLE);
            } else {
                prefActivity.switchFragment(
                        prefActivity.mainFragment, prefActivity.storeFragment);
            }
        }

        if (key.equals(getString(R.string.pref_key_themes_bg))) {
        	// An interstitial is requested before switching, both here and when opening the koi
        	// fragment.
        	AdsManagerKoipond.getInstance().ShowAdmobInterstitalAds();
            prefActivity.switchFragment(
                    prefActivity.mainFragment, prefActivity.themesFragment);
        }

        if (key.equals(getString(R.string.pref_key_koi_custom))) {
        	AdsManagerKoipond.getInstance().ShowAdmobInterstitalAds();
            prefActivity.switchFragment(
                    prefActivity.mainFragment, prefActivity.koiFragment);
        }

        if (key.equals(getString(R.string.pref_key_environment_floatage))) {
            spHelper.putBoolean(PreferenceChangedType.SHOWFLOATAGE.toString(),
                    ((CheckBoxPreference)preference).isChecked());
            PreferencesManager.getInstance()
                    .notifyPreferenceChanged(PreferenceChangedType.SHOWFLOATAGE);
        }

        if (key.equals(getString(R.string.pref_key_environment_reflection))) {
            spHelper.putBoolean(PreferenceChangedType.SHOWREFLECTION.toString(),
                    ((CheckBoxPreference)preference).isChecked());
            PreferencesManager.getInstance()
                    .notifyPreferenceChanged(PreferenceChangedType.SHOWREFLECTION);
        }

        if (key.equals(getString(R.string.pref_key_environment_rain))) {
            spHelper.putBoolean(PreferenceChangedType.RAINYMODE.toString(),
                    ((CheckBoxPreference)preference).isChecked());
            PreferencesManager.getInstance()
                    .notifyPreferenceChanged(PreferenceChangedType.RAINYMODE);
        }

        if (key.equals(getString(R.string.pref_key_koi_feeds))) {
            spHelper.putBoolean(PreferenceChangedType.FEEDKOI.toString(),
                    ((CheckBoxPreference)preference).isChecked());
            PreferencesManager.getInstance()
                    .notifyPreferenceChanged(PreferenceChangedType.FEEDKOI);
        }

        if (key.equals(getString(R.string.pref_key_camera_manual))) {
            spHelper.putBoolean(PreferenceChangedType.TOUCHPAN.toString(),
                    ((CheckBoxPreference)preference).isChecked());
            PreferencesManager.getInstance()
                    .notifyPreferenceChanged(PreferenceChangedType.TOUCHPAN);
            // Both panning flags are checked after the notification; if both read true,
            // home-screen panning is unchecked, stored as false and announced, so manual panning
            // wins.
            if (prefManager.touchPan && prefManager.pagePan) {
                ((CheckBoxPreference) findPreference(
                        getString(R.string.pref_key_camera_homescreen)))
                        .setChecked(false);
                spHelper.putBoolean(PreferenceChangedType.PAGEPAN.toString(), false);
                PreferencesManager.getInstance()
                        .notifyPreferenceChanged(PreferenceChangedType.PAGEPAN);
            }
        }

        if (key.equals(getString(R.string.pref_key_camera_homescreen))) {
            spHelper.putBoolean(PreferenceChangedType.PAGEPAN.toString(),
                    ((CheckBoxPreference)preference).isChecked());
            PreferencesManager.getInstance()
                    .notifyPreferenceChanged(PreferenceChangedType.PAGEPAN);
            // Mirror of the manual-panning rule: turning on home-screen panning clears manual
            // panning when both are on.
            if (prefManager.touchPan && prefManager.pagePan) {
                ((CheckBoxPreference) findPreference(
                        getString(R.string.pref_key_camera_manual)))
                        .setChecked(false);
                spHelper.putBoolean(PreferenceChangedType.TOUCHPAN.toString(), false);
                PreferencesManager.getInstance()
                        .notifyPreferenceChanged(PreferenceChangedType.TOUCHPAN);
            }
        }

        if (key.equals(getString(R.string.pref_key_information_about))) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en"));
            startActivity(i);
        }

        if (key.equals(getString(R.string.pref_key_themes_bg_custom_iab))) {
        	// The interstitial is requested on every click of this row, whether or not the
        	// background is bought.
        	AdsManagerKoipond.getInstance().ShowAdmobInterstitalAds();
            // Judge whether custum background have been ever purchased or not.
            if (IABManager.getInstance().isCustumBgPurchased()) {
                // The picker is enabled only while the custom background is switched on, which
                // matches what updateIabPrefs sets on resume.
                boolean selected = ((CheckBoxPreference)preference).isChecked();
                spHelper.putBoolean(PreferenceChangedType.CUSTOMBGENABLE.toString(),
                        selected);
                PreferencesManager.getInstance()
                        .notifyPreferenceChanged(PreferenceChangedType.CUSTOMBGENABLE);
                imagePickerPref.setEnabled(selected);
            } else {
                prefActivity.switchFragment(
                        prefActivity.mainFragment, prefActivity.storeFragment);
            }
        }

        if (key.equals(getString(R.string.pref_key_system_reset))) {
            // Reset asks for confirmation first; the work runs only from the confirm button.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.pref_system_reset));
            builder.setIcon(R.drawable.ic_launcher);
            builder.setMessage(R.string.reset_dialog_message);

            // Add the buttons
            builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                // Each setting is reset in the same order of steps: store the default, notify
                // PreferencesManager, then update the on-screen widget so the screen matches the
                // stored value without firing click handlers.
                public void onClick(DialogInterface dialog, int id) {
                    // Reset preferences.
                    spHelper.putString(
                            PreferenceChangedType.CURRENTTHEME.toString(), "Theme1");
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.CURRENTTHEME);
                    spHelper.putBoolean(
                            PreferenceChangedType.CUSTOMBGENABLE.toString(), false);
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.CUSTOMBGENABLE);
                    spHelper.putBoolean(
                            PreferenceChangedType.CUSTOMBGLOADED.toString(), false);
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.CUSTOMBGLOADED);
                    // The cropped file is deleted after the loaded flag is cleared, and the picker
                    // loses its thumbnail.
                    getActivity().deleteFile("koipond_custom_bg.png");

                    CheckBoxPreference prefBgCustom
                            = (CheckBoxPreference) findPreference(getString(R.string.pref_key_themes_bg_custom_iab));
                    // The picker is only disabled and cleared when the custom-background row is
                    // found.
                    if (prefBgCustom != null) {
                        prefBgCustom.setChecked(false);
                        imagePickerPref.setEnabled(false);
                        imagePickerPref.setThumbnail(null);
                    }

                    // Reset the current pond.
                    PondsManager.getInstance().getCurrentPond().reset();

                    // Reset preferences.
                    spHelper.putBoolean(
                            PreferenceChangedType.FEEDKOI.toString(), true);
                    // Defaults after reset: feeding and reflections on; floating items, rain,
                    // school, gyro and home-screen panning off; power mode "1"; manual panning on.
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.FEEDKOI);
                    ((CheckBoxPreference) findPreference(
                            getString(R.string.pref_key_koi_feeds)))
                            .setChecked(true);
                    spHelper.putBoolean(
                            PreferenceChangedType.SHOWREFLECTION.toString(), true);
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.SHOWREFLECTION);
                    ((CheckBoxPreference) findPreference(
                            getString(R.string.pref_key_environment_reflection)))
                            .setChecked(true);
                    spHelper.putBoolean(
                            PreferenceChangedType.SHOWFLOATAGE.toString(), false);
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.SHOWFLOATAGE);
                    ((CheckBoxPreference) findPreference(
                            getString(R.string.pref_key_environment_floatage)))
                            .setChecked(false);
                    spHelper.putBoolean(
                            PreferenceChangedType.RAINYMODE.toString(), false);
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.RAINYMODE);
                    ((CheckBoxPreference) findPreference(
                            getString(R.string.pref_key_environment_rain)))
                            .setChecked(false);
                    spHelper.putBoolean(
                            PreferenceChangedType.SHOWSCHOOL.toString(), false);
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.SHOWSCHOOL);
                    ((CheckBoxPreference) findPreference(
                            getString(R.string.pref_key_environment_fish_school_iab)))
                            .setChecked(false);
                    spHelper.putBoolean(
                            PreferenceChangedType.GYROENABLE.toString(), false);
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.GYROENABLE);
                    ((CheckBoxPreference) findPreference(
                            getString(R.string.pref_key_device_gsensor_iab)))
                            .setChecked(false);
                    // The power mode is a string value, matching the ListPreference entry values
                    // handled in onPreferenceChange.
                    spHelper.putString(
                            PreferenceChangedType.POWERSAVER.toString(), "1");
                    PreferencesManager.getInstance().notifyPreferenceChanged(
                            PreferenceChangedType.POWERSAVER);
                    ((ListPreference) findPreference(
                            getString(R.string.pref_key_device_power))).setValue("1");
                    spHelper.putBoolean(
                            PreferenceChangedType.PAGEPAN.toString(), false);
                    PreferencesManager.getInstance().notifyPreferenceChanged(PreferenceChangedType.PAGEPAN);
                    ((CheckBoxPreference) findPreference(
                            getString(R.string.pref_key_camera_homescreen))).setChecked(false);
                    spHelper.putBoolean(
                            PreferenceChangedType.TOUCHPAN.toString(), true);
                    PreferencesManager.getInstance().notifyPreferenceChanged(PreferenceChangedType.TOUCHPAN);
                    ((CheckBoxPreference) findPreference(
                            getString(R.string.pref_key_camera_manual))).setChecked(true);

                    Toast toast = Toast.makeText(getActivity(),
                            getResources().getString(R.string.reset_success_hint),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
            });
            // The cancel label sits on the positive button with no listener, so it only dismisses
            // the dialog.
            builder.setPositiveButton(R.string.cancel, null);

            // Create the dialog box and show it
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        // Returning false leaves the click unconsumed, so the framework's default handling, such
        // as launching a row's intent, still runs.
        return false;
    }

    /**
     * Only the power-saver list is handled: the new value is stored, set on the list and then
     * announced.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(getString(R.string.pref_key_device_power))) {
            SharedPreferenceHelper spHelper = SharedPreferenceHelper.getInstance();
            // newValue is cast to String, as a ListPreference supplies its selected entry value as
            // a string.
            spHelper.putString(PreferenceChangedType.POWERSAVER.toString(), (String) newValue);

            ((ListPreference) preference).setValue((String) newValue);
            PreferencesManager.getInstance().notifyPreferenceChanged(PreferenceChangedType.POWERSAVER);
        }

        // Returning false tells the framework not to apply the value itself; the list was already
        // updated by setValue above.
        return false;
    }

    /**
     * Refreshes every paid row from IABManager's purchase state; called on resume and from
     * onItemPurchased.
     */
    private void updateIabPrefs() {

        PreferencesManager prefManager = PreferencesManager.getInstance();
        // Borrows the rain check box's widget layout so that bought items show an ordinary check
        // box in place of the buy widget.
        int checkBoxLayoutId = ((CheckBoxPreference)findPreference(
                getString(R.string.pref_key_environment_rain))).getWidgetLayoutResource();

        // Update IAB preferences.
        // Update baits preference with infinite sign or existing num.
        Preference prefBaitsIAB = findPreference(
                getString(R.string.pref_key_koi_baits_iab));
        if (IABManager.getInstance().isBaitsPurchased()) {
            // Layout id 0 removes the widget entirely; the summary then shows the infinity text in
            // place of a count.
            prefBaitsIAB.setWidgetLayoutResource(0);
            prefBaitsIAB.setSummary(
                    getString(R.string.pref_koi_baits_summary)
                            + getString(R.string.pref_koi_baits_infinity));
        } else {
            prefBaitsIAB.setSummary(getString(R.string.pref_koi_baits_summary)
                    + BaitsManager.getInstance().getBaitsNum());
        }

        // Update custom background preference.
        PreferenceCategory themes = (PreferenceCategory) findPreference(getString(R.string.pref_key_themes));
        if (IABManager.getInstance().isCustumBgPurchased()) {
            // Once bought, the custom-background row becomes a normal check box reflecting the
            // stored choice.
            customBgIABPref.setWidgetLayoutResource(checkBoxLayoutId);
            customBgIABPref.setChecked(prefManager.bgUseCustomBoolean);

            imagePickerPref.setEnabled(prefManager.bgUseCustomBoolean);
            // The picker is added back on each refresh while bought, so a row removed earlier
            // reappears after a purchase.
            themes.addPreference(imagePickerPref);
        } else {
            // Without the purchase the picker is taken out of the category, hiding it from the
            // screen.
            themes.removePreference(imagePickerPref);
        }

        // Update fish school preference.
        if (IABManager.getInstance().isFishSchoolPurchased()) {
            CheckBoxPreference prefFishSchoolIAB
                    = (CheckBoxPreference) findPreference(
                    getString(R.string.pref_key_environment_fish_school_iab));
            // Same swap for the school and gyro rows; while unbought they keep the buy widget set
            // in onCreate.
            prefFishSchoolIAB.setWidgetLayoutResource(checkBoxLayoutId);
            prefFishSchoolIAB.setChecked(prefManager.schoolEnabled);
        }

        // Update gyro sensor preference.
        if (IABManager.getInstance().isGyroSensorPurchased()) {
            CheckBoxPreference prefGSensorIAB
                    = (CheckBoxPreference) findPreference(
                    getString(R.string.pref_key_device_gsensor_iab));
            prefGSensorIAB.setWidgetLayoutResource(checkBoxLayoutId);
            prefGSensorIAB.setChecked(prefManager.gyroEnabled);
        }
    }

    /**
     * Any purchase triggers a full refresh, so the id is not inspected.
     */
    @Override
    public void onItemPurchased(String id) {
        updateIabPrefs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the listener added in onCreate so IABManager no longer calls this fragment.
        IABManager.getInstance().removeListener(this);
    }

    /**
     * Shows a full-width, untitled dialog offering two ways to get baits: buying them in the store
     * fragment or earning them in the baits fragment. Either choice switches fragments and then
     * closes the dialog.
     */
    private void showBaitsDialog() {
        final KoiPondSettings prefActivity 
                = (KoiPondSettings)getActivity();
        final Dialog baitsDialog
                = new Dialog(prefActivity, android.R.style.Theme_Dialog);
        baitsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(prefActivity);
        // A throwaway FrameLayout is passed as parent so the layout's root parameters are
        // resolved, while false keeps the view unattached until setContentView.
        View baitsDialogLayout = inflater.inflate(R.layout.baits_dialog,
                new FrameLayout(prefActivity), false);

        baitsDialog.setContentView(baitsDialogLayout);

        WindowManager.LayoutParams lp = baitsDialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is forced to match the screen after content is set, since the dialog theme would
        // otherwise wrap its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        baitsDialog.getWindow().setAttributes(lp);

        // Click handlers are attached after show(); they act on the already inflated view, so the
        // order does not matter for them.
        baitsDialog.show();

        baitsDialogLayout.findViewById(R.id.buy_baits_item)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens before dismiss; both use captured final references to the
                // activity and dialog.
                prefActivity.switchFragment(
                        prefActivity.mainFragment, prefActivity.storeFragment);
                baitsDialog.dismiss();
            }
        });

        baitsDialogLayout.findViewById(R.id.earn_baits_item)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Earning baits opens the activity's baits fragment in place of the store.
                prefActivity.switchFragment(
                        prefActivity.mainFragment, prefActivity.baitsFragment);
                baitsDialog.dismiss();
            }
        });
    }
}
