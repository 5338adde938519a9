/*
 * Expandable list adapter in which each group is a train from a search and each child is one of
 * its stops. Stop lists are fetched per train on demand, either when GroupExpandListener calls
 * loadStops or when a child view finds none cached. The fetched stops are kept on the TrainInfo.
 * The database handle is used on every stop lookup, so it has to be open while the list is shown.
 */
package dramevel.khaled.egytrains.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.train.StopTime;
import app.train.TrainInfo;
import app.train.TrainQueries;
import app.common.base.locale.LocaleUtils;
import dramevel.khaled.egytrains.R;

import java.util.List;

public class ResultsAdapter extends BaseExpandableListAdapter {

	private final List<TrainInfo> results;
	private final Context context;
	private SQLiteDatabase database;

	public ResultsAdapter(Context context,
			List<TrainInfo> results, SQLiteDatabase database) {
		this.context = context;
		this.results = results;
		this.database = database;
	}

	/**
	 * Arabic gets a left-pointing arrow to suit right-to-left reading.
	 */
	private String directionArrow(String language) {
		if ("ar".equals(language))
			return " <- ";
		else
			return " -> ";
	}

	/**
	 * Replaces any stops already cached on the train at groupPosition.
	 */
	public void loadStops(String trainNo, int groupPosition) {
		List<StopTime> stops = TrainQueries.getStopTimes(
				database, trainNo);
		results.get(groupPosition).setStops(stops);
		Log.d("Egypt Trains", "In setChildren");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Log.d("Egypt Trains", "Adapter - getChild");
		TrainInfo train = results.get(groupPosition);
		// Queries the database on each call; stop numbers start at 1, so childPosition 0 asks for
		// stop 1.
		return TrainQueries.getStopTime(
				database, train.getTrainNo(), childPosition + 1);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.result_stop, null);
		}

		// Loads here when the group was expanded without loadStops having run first.
		if (results.get(groupPosition).getStops() == null) {
			loadStops(results.get(groupPosition)
					.getTrainNo(), groupPosition);
		}

		// childPosition ranges below getChildrenCount, which comes from getStopNo rather than from
		// this list's size.
		StopTime stop = results.get(groupPosition).getStops()
				.get(childPosition);

		((TextView) convertView.findViewById(R.id.stationTextView))
				.setText(stop.getStationName());
		TextView timeTextView = (TextView) convertView
				.findViewById(R.id.timeTextView);
		timeTextView.setText(stop.getArrivalTime());
		// Shows the arrival time alone, or arrival and departure joined by the arrow when
		// departure is set and differs; e.g. "10:05" and "10:10" give "10:05 -> 10:10", while
		// equal times show "10:05".
		if (((stop.getDepartureTime() != null) & (!TextUtils.isEmpty(stop
				.getDepartureTime())))
				&& (!stop.getArrivalTime().equals(stop.getDepartureTime()))) {
			timeTextView
					.setText(TextUtils.join(
							directionArrow(LocaleUtils.getCurrentLanguage()),
							new String[] {
									timeTextView.getText().toString(),
									stop.getDepartureTime() }));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from the train itself, so it is known before any stops are loaded.
		return results.get(groupPosition).getStopNo();
	}

	@Override
	public TrainInfo getGroup(int groupPosition) {
		return results.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return results.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.result_row, null);
		}

		((TextView) convertView.findViewById(R.id.noTextView))
				.setText(results.get(groupPosition)
						.getTrainNo());

		((TextView) convertView.findViewById(R.id.classTextView))
				.setText(results.get(groupPosition)
						.getTypeName());
		((TextView) convertView.findViewById(R.id.departureTextView))
				.setText(results.get(groupPosition)
						.getDepartureTime());
		((TextView) convertView.findViewById(R.id.arrivalTextView))
				.setText(results.get(groupPosition)
						.getArrivalTime());

		TextView noteTextView = (TextView) convertView
				.findViewById(R.id.noteTextView);

		if (!TextUtils.isEmpty(results.get(groupPosition)
				.getNote())) {

			noteTextView.setVisibility(View.VISIBLE);
			noteTextView
					.setText(results.get(groupPosition)
							.getNote());
		} else {
			// Cleared and hidden so a recycled row shows no earlier note.
			noteTextView.setText(null);
			noteTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
