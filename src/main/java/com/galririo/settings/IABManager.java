/*
 * Stores each product's purchased flag in shared preferences, keyed by its SKU, and tells the
 * registered listeners of every write. syncFromIABServer sets up an IabHelper, and once setup
 * reports success it marks each owned SKU as purchased through setItemPurchaseStatus. Because
 * setup reports back through a posted task, the sync completes after the call returns.
 */
package com.galririo.settings;

import com.galririo.billing.IabHelper;
import com.galririo.billing.IabResult;
import com.galririo.datareader.SharedPreferenceHelper;
import com.galririo.fish.live.wallpaper.freeapp.KoiPondApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps which products are purchased, under their SKUs, and tells the listeners of each change.
 */
public class IABManager {

	public interface OnItemPuchasedListener {
		void onItemPurchased(String sku);
	}

	private static IABManager ourInstance = new IABManager();

	public static IABManager getInstance() {
		return ourInstance;
	}

	/**
	 * This is a plain ArrayList, so adding and removing listeners is meant for one thread.
	 */
	private List<OnItemPuchasedListener> listeners = new ArrayList<OnItemPuchasedListener>();

	public void addListener(OnItemPuchasedListener listener) {
		listeners.add(listener);
	}

	public void removeListener(OnItemPuchasedListener listener) {
		listeners.remove(listener);
	}

	public boolean isItemPurchased(String sku) {
		// The SKU string itself is the preference key. A SKU never written reads as not purchased.
		return SharedPreferenceHelper.getInstance().getBoolean(sku, false);
	}

	public boolean isCustumBgPurchased() {
		return isItemPurchased("koipond_custom_bg");
	}

	public boolean isBaitsPurchased() {
		return isItemPurchased("koipond_baits");
	}

	public boolean isKoiPack1Purchased() {
		return isItemPurchased("koipond_koi_pack_1");
	}

	public boolean isGyroSensorPurchased() {
		return isItemPurchased("koipond_gyro_sensor");
	}

	public boolean isFishSchoolPurchased() {
		return isItemPurchased("koipond_fish_school");
	}

	public boolean isRemoveAdsPurchased() {
		return isItemPurchased("remove_koi_ads");
	}

	public boolean isThemePack1Purchased() {
		return isItemPurchased("koipond_theme_pack_1");
	}

	public void setItemPurchaseStatus(String sku, boolean purchased) {
		// The value is stored before any listener runs, so a listener that calls isItemPurchased
		// already sees it.
		SharedPreferenceHelper.getInstance().putBoolean(sku, purchased);
		// A copy, so a listener may remove itself while being told.
		for (OnItemPuchasedListener listener : new ArrayList<OnItemPuchasedListener>(listeners)) {
			// Listeners are told the SKU on every write, including a write of false.
			listener.onItemPurchased(sku);
		}
	}

	/**
	 * Records every product that the billing service says is owned, once its setup has finished.
	 */
	public void syncFromIABServer() {
		final IabHelper iabHelper = new IabHelper(KoiPondApplication.getContext(),
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					// Only owned SKUs are set. A SKU stored as purchased earlier but not returned
					// here stays true.
					for (String sku : iabHelper.queryOwnedSkus()) {
						setItemPurchaseStatus(sku, true);
					}
				}
			}
		});
	}
}
