/*
 * Stand-in for the app store's purchase screen, which is not rebuilt here: it answers at once with
 * the billing service stand-in's response for the product, and the product's id.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sku = getIntent().getStringExtra(InAppBillingService.ITEM_ID);
		setResult(RESULT_OK, new Intent().putExtra(InAppBillingService.ITEM_ID, sku)
				.putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.purchase(sku)));
		finish();
	}
}
