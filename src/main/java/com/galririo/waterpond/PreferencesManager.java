package com.galririo.waterpond;

import com.galririo.datareader.SharedPreferenceHelper;

/**
 * The pond's settings as the wallpaper reads them. Each value is stored by SharedPreferenceHelper
 * under its type's name, and notifyPreferenceChanged reads it back into its field.
 */
public class PreferencesManager {

	public enum PreferenceChangedType {
		CURRENTTHEME, CUSTOMBGENABLE, CUSTOMBGLOADED, SHOWSCHOOL, GYROENABLE, SHOWFLOATAGE,
		SHOWREFLECTION, RAINYMODE, FEEDKOI, TOUCHPAN, PAGEPAN, POWERSAVER
	}

	private static PreferencesManager ourInstance;

	public String theme;
	public boolean bgUseCustomBoolean;
	public boolean customBgLoaded;
	public boolean schoolEnabled;
	public boolean gyroEnabled;
	public boolean showFloatage;
	public boolean envReflectionsBoolean;
	public boolean rainyMode;
	public boolean feedKoi;
	public boolean touchPan;
	public boolean pagePan;
	public String powerSaver;

	public static synchronized PreferencesManager getInstance() {
		if (ourInstance == null) {
			ourInstance = new PreferencesManager();
			for (PreferenceChangedType type : PreferenceChangedType.values()) {
				ourInstance.notifyPreferenceChanged(type);
			}
		}
		return ourInstance;
	}

	/**
	 * Reads the stored value of this type into its field; a value never stored reads as the
	 * default that the settings' reset writes.
	 */
	public void notifyPreferenceChanged(PreferenceChangedType type) {
		SharedPreferenceHelper spHelper = SharedPreferenceHelper.getInstance();
		String key = type.toString();
		switch (type) {
		case CURRENTTHEME:
			theme = spHelper.getString(key, "Theme1");
			break;
		case CUSTOMBGENABLE:
			bgUseCustomBoolean = spHelper.getBoolean(key, false);
			break;
		case CUSTOMBGLOADED:
			customBgLoaded = spHelper.getBoolean(key, false);
			break;
		case SHOWSCHOOL:
			schoolEnabled = spHelper.getBoolean(key, false);
			break;
		case GYROENABLE:
			gyroEnabled = spHelper.getBoolean(key, false);
			break;
		case SHOWFLOATAGE:
			showFloatage = spHelper.getBoolean(key, false);
			break;
		case SHOWREFLECTION:
			envReflectionsBoolean = spHelper.getBoolean(key, true);
			break;
		case RAINYMODE:
			rainyMode = spHelper.getBoolean(key, false);
			break;
		case FEEDKOI:
			feedKoi = spHelper.getBoolean(key, true);
			break;
		case TOUCHPAN:
			touchPan = spHelper.getBoolean(key, true);
			break;
		case PAGEPAN:
			pagePan = spHelper.getBoolean(key, false);
			break;
		case POWERSAVER:
			powerSaver = spHelper.getString(key, "1");
			break;
		}
	}
}
