package com.galririo.models;

import com.galririo.datareader.SharedPreferenceHelper;

/**
 * Counts the baits left for feeding the koi. Once infinite baits are bought, none is used up.
 */
public class BaitsManager {
	private static final String BAITS_NUM = "BAITS_NUM";
	private static final String INFINITE_BAITS = "INFINITE_BAITS";
	private static final int INITIAL_BAITS_NUM = 10;

	private static BaitsManager ourInstance = new BaitsManager();

	public static BaitsManager getInstance() {
		return ourInstance;
	}

	public int getBaitsNum() {
		return SharedPreferenceHelper.getInstance().getInt(BAITS_NUM, INITIAL_BAITS_NUM);
	}

	public void setInfiniteBaits() {
		SharedPreferenceHelper.getInstance().putBoolean(INFINITE_BAITS, true);
	}

	/**
	 * Returns false, using nothing, when no bait is left.
	 */
	public boolean useBait() {
		SharedPreferenceHelper spHelper = SharedPreferenceHelper.getInstance();
		if (spHelper.getBoolean(INFINITE_BAITS, false)) {
			return true;
		}
		int baitsNum = getBaitsNum();
		if (baitsNum <= 0) {
			return false;
		}
		spHelper.putInt(BAITS_NUM, baitsNum - 1);
		return true;
	}

	public void earnBaits(int num) {
		SharedPreferenceHelper.getInstance().putInt(BAITS_NUM, getBaitsNum() + num);
	}
}
