/*
 * Stand-in for the ad service's InterstitialAd (the ad service is not rebuilt here). As with no
 * network, a load fills no ad and reports onAdFailedToLoad, unless a test's own call to
 * setFillRequests(true) makes loads fill. A shown ad is a plain placeholder dialog; closing it
 * reports onAdClosed to the listener set at that time.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {
	private static boolean fillRequests = false;

	private final Context context;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/** Called by tests only: whether the following loads fill an ad. */
	public static void setFillRequests(boolean fill) {
		fillRequests = fill;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = fillRequests;
		if (adListener == null) {
			return;
		}
		if (loaded) {
			adListener.onAdLoaded();
		} else {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage("Ad")
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
		dialog.show();
	}
}
