/*
 * Gives fragments the SQLite database held by their host activity.
 */
package dramevel.khaled.egytrains.ui;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {
	public SQLiteDatabase getDatabase();
}
