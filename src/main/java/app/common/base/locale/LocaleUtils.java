/*
 * Keeps app-wide language and pane state in static fields and offers helpers that push a language
 * into the JVM default locale and a context's resources, or set gravity, backgrounds or a menu
 * title on views. The static fields live as long as the process, so a value set by one activity is
 * seen by every later caller of getCurrentLanguage until something sets it again.
 */
package app.common.base.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MenuItem;
import android.widget.TextView;

import dramevel.khaled.egytrains.R;

import java.util.Locale;

/**
 * Keeps the language and layout kind the activity chose, and applies a language to views and
 * resources.
 */
public class LocaleUtils {

	/**
	 * Null until setLayoutDirection is first called, so getCurrentLanguage returns null before
	 * then.
	 */
	private static String currentLanguage;
	private static boolean singlePane;

	public static void setLayoutDirection(String language) {
		currentLanguage = language;
	}

	public static String getCurrentLanguage() {
		return currentLanguage;
	}

	public static void setSinglePane(boolean isSinglePane) {
		singlePane = isSinglePane;
	}

	/**
	 * Makes language the default Locale and the locale of the context's resources.
	 */
	public static void applyLocale(Context context, String language) {
		Locale locale = new Locale(language);
		// Setting the default as well makes Locale-dependent formatting elsewhere in the process
		// follow the same language, not just this context's resources.
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		// updateConfiguration applies the changed locale to this Resources object, so later string
		// lookups through it resolve in that language.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static void alignTextViews(int gravity, TextView... views) {
		for (TextView view : views)
			view.setGravity(gravity);
	}

	public static void setHeaderBackground(int drawable, TextView... views) {
		for (TextView view : views)
			view.setBackgroundResource(drawable);
	}

	public static void localizeMenuItem(Context context, MenuItem item) {
		// The title is looked up through the context's resources, so it follows the last
		// applyLocale made on that context.
		item.setTitle(context.getString(R.string.title_language));
	}
}
