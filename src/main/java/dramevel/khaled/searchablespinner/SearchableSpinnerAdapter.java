/*
 * Wraps ArrayAdapter so a spinner shows each string of the given array in the given row layout.
 */
package dramevel.khaled.searchablespinner;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * A spinner adapter over an array of strings.
 */
public class SearchableSpinnerAdapter extends ArrayAdapter<String> {

	public SearchableSpinnerAdapter(Context context, int layout, String[] items) {
		super(context, layout, items);
	}
}
