/*
 * Stand-in for the app store's in-app billing service, which is not rebuilt here. It answers
 * unpaid: it owns nothing, and its purchase screen (PurchaseActivity) answers a purchase as not
 * paid. Only a test's own call to setPaid lets a purchase of that product go through.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class InAppBillingService {
	public static final String ITEM_ID = "ITEM_ID";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 6;

	private static final Set<String> paid = new LinkedHashSet<String>();
	private static final Set<String> owned = new LinkedHashSet<String>();

	/** Called by tests only: the next purchases of this product are paid. */
	public static void setPaid(String sku) {
		paid.add(sku);
	}

	/** The products that purchases confirmed by this service own. */
	public static List<String> getPurchases() {
		return new ArrayList<String>(owned);
	}

	/** The store's purchase screen for one product, to be started for result. */
	public static Intent getBuyIntent(Context context, String sku) {
		return new Intent(context, PurchaseActivity.class).putExtra(ITEM_ID, sku);
	}

	static int purchase(String sku) {
		if (!paid.contains(sku)) {
			return RESULT_ERROR;
		}
		owned.add(sku);
		return RESULT_OK;
	}
}
