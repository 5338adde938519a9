/*
 * Gives the rest of the app the current language kept by LocaleUtils.
 */
package app.common;

import app.common.base.locale.LocaleUtils;

public class AppSettings {

	/**
	 * The language the app currently shows, as LocaleUtils records it.
	 */
	public static String getLanguage() {
		return LocaleUtils.getCurrentLanguage();
	}
}
