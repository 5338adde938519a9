/*
 * Builds the train search form with four spinners: departure, arrival, train type and stop count.
 * Stations come from the database in the current language, and types and stops come from string
 * arrays. Each spinner is preset from the activity's saved preferences. onAttach takes the search
 * callback, locale and database from the host activity, so that activity must implement all three.
 * SwapListener and SubmitListener reach straight into the package-visible spinner and listener
 * fields. On submit, the selection is saved before the criteria go to the host.
 */
package dramevel.khaled.egytrains.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.train.StationInfo;
import app.train.TrainQueries;
import app.common.base.locale.LocaleProvider;
import app.common.base.locale.LocaleUtils;
import dramevel.khaled.egytrains.R;
import dramevel.khaled.searchablespinner.SearchableSpinnerAdapter;

import java.util.Arrays;

public class FormFragment extends Fragment {

	/**
	 * Package-visible so SwapListener and SubmitListener can read and set selections directly.
	 */
	Spinner departureSpinner;
	Spinner arrivalSpinner;
	Spinner typeSpinner;
	Spinner stopSpinner;

	/**
	 * Set in onAttach from the host activity; SubmitListener calls it with the chosen criteria.
	 */
	SearchListener searchListener;
	
	private LocaleProvider localeProvider;
	private DatabaseProvider databaseProvider;

	public interface SearchListener {
		/**
		 * Called when a search is submitted from the form.
		 */
		void onSearch(StationInfo criteria);

	}

	/**
	 * Returns the stored int for key, or default_ when nothing is stored or the value lies past
	 * the last index for length; e.g. a stored 7 with length 5 gives default_.
	 */
	private int readSelection(SharedPreferences pref, String key, int default_,
			int length) {
		int selection = pref.getInt(key, default_);
		if (selection > (length - 1)) {
			selection = default_;
		}
		return selection;
	}

	private void fillSpinner(Spinner spinner, String[] items) {
		// Each spinner gets its own adapter over the given items, using the platform's simple
		// spinner row.
		SearchableSpinnerAdapter adapter = new SearchableSpinnerAdapter(getActivity(),
				spinnerLayout(), items);

		spinner.setAdapter(adapter);
	}

	/**
	 * Departure and arrival are stored as station ids looked up from their names in the current
	 * language, so bindViews can turn them back into names in whatever language is current later;
	 * type and stop are stored as plain positions. commit writes synchronously.
	 */
	void saveSelection(String departure, String arrival) {
		SharedPreferences pref = getActivity().getPreferences(
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("departure", TrainQueries.findStationId(databaseProvider.getDatabase(), departure, LocaleUtils.getCurrentLanguage()));
		editor.putInt("arrival", TrainQueries.findStationId(databaseProvider.getDatabase(), arrival, LocaleUtils.getCurrentLanguage()));
		editor.putInt("type", typeSpinner.getSelectedItemPosition());
		editor.putInt("stop", stopSpinner.getSelectedItemPosition());

		editor.commit();
	}

	private void bindViews(View myView) {
		departureSpinner = (Spinner) myView.findViewById(R.id.departureSpinner);
		arrivalSpinner = (Spinner) myView.findViewById(R.id.arrivalSpinner);
		typeSpinner = (Spinner) myView.findViewById(R.id.typeSpinner);
		stopSpinner = (Spinner) myView.findViewById(R.id.stopSpinner);

		// Departure and arrival share one station array, so a position means the same station in
		// both, which SwapListener relies on.
		String[] stations = stationNames();
		String[] types = typeNames();
		String[] stops = stopNames();

		fillSpinner(departureSpinner, stations);
		fillSpinner(arrivalSpinner, stations);
		fillSpinner(typeSpinner, types);
		fillSpinner(stopSpinner, stops);

		SharedPreferences pref = getActivity().getPreferences(
				Context.MODE_PRIVATE);
		// The stored departure and arrival values are station ids, with defaults 1 and 2, yet
		// their bound check uses the names array length.
		int departure = readSelection(pref, "departure", 1, stations.length);
		String departureStationName = TrainQueries.getStationName(databaseProvider.getDatabase(), departure, LocaleUtils.getCurrentLanguage());
		int arrival = readSelection(pref, "arrival", 2, stations.length);
		String arrivalStationName = TrainQueries.getStationName(databaseProvider.getDatabase(), arrival, LocaleUtils.getCurrentLanguage());
		// Arrays.binarySearch expects the names in sorted order; the index it returns for the
		// looked-up name becomes the selection.
		departureSpinner.setSelection(Arrays.binarySearch(stations, departureStationName));
		arrivalSpinner.setSelection(Arrays.binarySearch(stations, arrivalStationName));
		typeSpinner.setSelection(readSelection(pref, "type", 0, types.length));
		stopSpinner.setSelection(readSelection(pref, "stop", 0, stops.length));

	}

	private int spinnerLayout() {
			return android.R.layout.simple_spinner_item;
	}

	/**
	 * Queried from the database on every call, in the current language.
	 */
	private String[] stationNames() {
		return TrainQueries.getStationNames(databaseProvider.getDatabase(), LocaleUtils.getCurrentLanguage());
	}

	private String[] stopNames() {
		return getResources().getStringArray(
				R.array.train_stops);
	}

	private String[] typeNames() {
		return getResources().getStringArray(
				R.array.train_types);
	}

	@Override
	public void onResume() {
		Log.d("Egypt Trains", "FormFragment - onResume");
		super.onResume();
	}

	@Override
	public void onStop() {
		Log.d("Egypt Trains", "FormFragment - onStop");
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		Log.d("Egypt Trains", "FormFragment - onCreateView");

		View myView = inflater.inflate(R.layout.fragment_form, parent, false);
		
		// Before API 17 (JELLY_BEAN_MR1) the platform has no right-to-left layout support, so for
		// Arabic the three labels are right-aligned by hand.
		if((localeProvider.getLocale().equalsIgnoreCase("ar"))
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)){
			LocaleUtils.alignTextViews(Gravity.RIGHT,(TextView)myView.findViewById(R.id.departureTextView), (TextView)myView.findViewById(R.id.arrivalTextView), (TextView)myView.findViewById(R.id.typeTextView));
		}
		// Needs databaseProvider, which is already set because onAttach runs before onCreateView.
		bindViews(myView);
		// form buttons
		Button swap = (Button) myView.findViewById(R.id.switchButton);
		swap.setOnClickListener(new SwapListener(this));
		// search button
		Button submit = (Button) myView.findViewById(R.id.submitButton);

		submit.setOnClickListener(new SubmitListener(this));

		return myView;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Each cast throws ClassCastException unless the host activity implements that interface.
		searchListener = (SearchListener)activity;
		localeProvider = (LocaleProvider)activity;
		databaseProvider = (DatabaseProvider)activity;
	}
}
