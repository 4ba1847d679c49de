package com.galririo.billing;

/**
 * One purchase that the billing service confirmed.
 */
public class Purchase {
	String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
