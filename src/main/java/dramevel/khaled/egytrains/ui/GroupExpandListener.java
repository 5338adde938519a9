/*
 * Loads the train's stops from the database into the adapter's TrainInfo each time a group
 * expands, so its child views read a fresh list. MainActivity installs this listener after every
 * search.
 */
package dramevel.khaled.egytrains.ui;

import android.util.Log;
import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final MainActivity activity;
	final ExpandableListView listView;

	GroupExpandListener(MainActivity activity, ExpandableListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		Log.d("Egypt Trains", "Result Fragment - adapter expanded");

		ResultsAdapter adapter = (ResultsAdapter) listView
				.getExpandableListAdapter();
		adapter.loadStops(adapter.getGroup(groupPosition).getTrainNo(),
				groupPosition);

	}
}
