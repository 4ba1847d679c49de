/*
 * Shows how many baits are left and adds EARNED_BAITS_NUM of them on each button press, after
 * asking the ads manager to show an interstitial. The count is read again from BaitsManager after
 * each change.
 */
package com.galririo.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririo.fish.live.wallpaper.freeapp.AdsManagerKoipond;
import com.galririo.models.BaitsManager;
import com.free.fish.live.wallpaperapp.R;

/**
 * Earns baits: each press of its button shows an interstitial and adds EARNED_BAITS_NUM baits.
 */
public class BaitsFragment extends Fragment {
	private static final int EARNED_BAITS_NUM = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((KoiPondSettings) getActivity()).updateActionBar(R.string.pref_koi_baits, R.drawable.ic_launcher);

		View baitsView = inflater.inflate(R.layout.baits_fragment, container, false);
		final TextView baitsCount = (TextView) baitsView.findViewById(R.id.baitsCount);
		showBaitsNum(baitsCount);

		baitsView.findViewById(R.id.earnBaitsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The baits are added right after this call, whether or not an ad was shown.
				AdsManagerKoipond.getInstance().ShowAdmobInterstitalAds();
				BaitsManager.getInstance().earnBaits(EARNED_BAITS_NUM);
				showBaitsNum(baitsCount);
			}
		});
		return baitsView;
	}

	private void showBaitsNum(TextView baitsCount) {
		// The text is the summary string followed by the count. With 10 baits, one press shows 15.
		baitsCount.setText(getString(R.string.pref_koi_baits_summary) + BaitsManager.getInstance().getBaitsNum());
	}
}
