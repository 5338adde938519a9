/*
 * Fills an AlertDialog.Builder with the app label from PackageManager and the version name of the
 * activity's own package, ready for the caller to create and show.
 */
package app.common.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * Builds a dialog with the app's name as its title, its version name as the message and a button
 * that closes it.
 */
public class AboutDialogBuilder extends AlertDialog.Builder {

	public AboutDialogBuilder(Activity activity) {
		super(activity);
		PackageManager pm = activity.getPackageManager();
		setTitle(activity.getApplicationInfo().loadLabel(pm));
		try {
			setMessage(pm.getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A null listener means a press on the button only dismisses the dialog.
		setPositiveButton(android.R.string.ok, null);
	}
}
