/*
 * Wraps the default shared preferences of the application context behind one eagerly built
 * instance. Each call fetches the preferences again, and each put goes through its own editor with
 * apply, which updates the in-memory values at once and writes to disk later. A get right after a
 * put therefore already sees the new value.
 */
package com.galririo.datareader;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galririo.fish.live.wallpaper.freeapp.KoiPondApplication;

/**
 * Reads and writes the app's shared preferences.
 */
public class SharedPreferenceHelper {
	private static SharedPreferenceHelper ourInstance = new SharedPreferenceHelper();

	public static SharedPreferenceHelper getInstance() {
		return ourInstance;
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(KoiPondApplication.getContext());
	}

	public void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).apply();
	}

	public void putString(String key, String value) {
		preferences().edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		preferences().edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences().getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences().getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences().getInt(key, defValue);
	}
}
