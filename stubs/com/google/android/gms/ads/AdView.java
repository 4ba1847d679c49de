/*
 * Stand-in for the ad service's banner view (the ad service is not rebuilt here). The app only
 * declares fields of this type; no banner is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
