/*
 * Reacts to long presses in the result list by finding which train's row was pressed and opening
 * an email chooser filled from the activity's address, title and chooser title fields plus that
 * train's text.
 */
package dramevel.khaled.egytrains.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import app.train.TrainInfo;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MainActivity activity;

	ItemLongClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * A long press on a train's row offers an email that reports that train's line; stop rows are
	 * left alone.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ExpandableListView list = (ExpandableListView) parent;
		// The flat position counts visible rows, including the children of expanded groups, so it
		// must become a packed group/child position first; with no group expanded, flat position 1
		// is group 1.
		long packed = list.getExpandableListPosition(position);
		// Returning false for a child row tells the list the press was not handled here.
		if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP)
			return false;
		TrainInfo train = (TrainInfo) list.getExpandableListAdapter()
				.getGroup(ExpandableListView.getPackedPositionGroup(packed));

		Intent email = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that can send email.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.emailAddress});
		email.putExtra(Intent.EXTRA_SUBJECT, activity.title);
		email.putExtra(Intent.EXTRA_TEXT, train.toString());
		// createChooser makes the system show the chooser with this title even when a single app
		// could send.
		activity.startActivity(Intent.createChooser(email, activity.emailChooserTitle));
		return true;
	}
}
