package com.galririo.utils;

import java.util.Locale;

public class LocaleUtils {
	/**
	 * True when the default locale's language is Vietnamese.
	 */
	public static boolean isViLan() {
		return "vi".equals(Locale.getDefault().getLanguage());
	}
}
