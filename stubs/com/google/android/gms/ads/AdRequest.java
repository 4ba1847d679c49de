/*
 * Stand-in for the ad service's AdRequest (the ad service is not rebuilt here). A request carries
 * nothing that the stand-in's InterstitialAd reads.
 */
package com.google.android.gms.ads;

public class AdRequest {
	/** Error code passed to onAdFailedToLoad when no ad could be fetched, as with no network. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public Builder setRequestAgent(String requestAgent) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
