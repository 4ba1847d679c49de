package com.galririo.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

/**
 * Talks to the app store's in-app billing service: setup, the purchase flow and the products
 * owned.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = InAppBillingService.RESULT_ERROR;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	private Context mContext;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * The key would check the signatures of a real store's answers; the billing service here
	 * signs nothing, so it is not used.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	/**
	 * Reports back on the main thread after this call returns, as a bound service would.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		new Handler(mContext.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/**
	 * Starts the store's purchase screen for result; its answer must be handed to
	 * handleActivityResult, which reports to the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(InAppBillingService.getBuyIntent(act, sku), requestCode);
	}

	/**
	 * Returns false when the result is not the answer to the pending purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"Purchase canceled."), null);
			return true;
		}
		int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(response, "Success"),
					new Purchase(data.getStringExtra(InAppBillingService.ITEM_ID)));
		}
		return true;
	}

	/**
	 * The products that the billing service says are owned.
	 */
	public List<String> queryOwnedSkus() {
		return InAppBillingService.getPurchases();
	}

	public static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK:
			return "OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED:
			return "User canceled";
		case BILLING_RESPONSE_RESULT_ERROR:
			return "Error";
		case IABHELPER_BAD_RESPONSE:
			return "Bad response received";
		default:
			return "Unknown response " + code;
		}
	}
}
