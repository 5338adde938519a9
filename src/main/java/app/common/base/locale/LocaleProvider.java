/*
 * A single method through which an activity reports its language code.
 */
package app.common.base.locale;

/**
 * Implemented by an activity that knows the language it shows, for example "en" or "ar".
 */
public interface LocaleProvider {
	String getLocale();
}
