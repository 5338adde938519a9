package dramevel.khaled.egytrains.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import dramevel.khaled.egytrains.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String[] STATIONS_EN = {"Alexandria", "Aswan", "Asyut", "Banha", "Cairo", "Damanhour",
			"Giza", "Ismailia", "Kafr El Dawar", "Luxor", "Port Said", "Sidi Gaber", "Tanta"};

	ActivityController<MainActivity> controller;

	MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class, Launch.launcherIntent()).setup();
		return controller.get();
	}

	static String[] items(Spinner spinner) {
		SpinnerAdapter adapter = spinner.getAdapter();
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = (String) adapter.getItem(i);
		return items;
	}

	static void select(MainActivity activity, int spinnerId, String item) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		spinner.setSelection(Arrays.asList(items(spinner)).indexOf(item));
	}

	/** Fills the form as a user would, presses search and waits for the results. */
	static void search(MainActivity activity, String from, String to, int type, int stops) throws Exception {
		if (activity.findViewById(R.id.submitButton) == null)
			activity.onBackPressed();
		select(activity, R.id.departureSpinner, from);
		select(activity, R.id.arrivalSpinner, to);
		((Spinner) activity.findViewById(R.id.typeSpinner)).setSelection(type);
		((Spinner) activity.findViewById(R.id.stopSpinner)).setSelection(stops);
		activity.findViewById(R.id.submitButton).performClick();
		FutureTask<Void> done = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Each train row of the result list as "number type departure arrival note". */
	static List<String> rows(MainActivity activity) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ListView1);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View row = adapter.getGroupView(i, false, null, list);
			rows.add(String.join(" ", text(row, R.id.noTextView), text(row, R.id.classTextView),
					text(row, R.id.departureTextView), text(row, R.id.arrivalTextView), text(row, R.id.noteTextView)).trim());
		}
		return rows;
	}

	static List<String> trainNumbers(MainActivity activity) {
		List<String> numbers = new ArrayList<>();
		for (String row : rows(activity))
			numbers.add(row.split(" ")[0]);
		return numbers;
	}

	@Test
	public void launcher_starts_main_activity_which_copies_the_database_and_lists_its_stations() {
		assertEquals(MainActivity.class.getName(), Launch.launcherIntent().getComponent().getClassName());
		MainActivity activity = start();
		assertTrue(new File(activity.getApplicationInfo().dataDir, "trains.db").isFile());
		assertArrayEquals(STATIONS_EN, items((Spinner) activity.findViewById(R.id.departureSpinner)));
		assertEquals("Cairo", ((Spinner) activity.findViewById(R.id.departureSpinner)).getSelectedItem());
		assertEquals("Alexandria", ((Spinner) activity.findViewById(R.id.arrivalSpinner)).getSelectedItem());
	}

	@Test
	public void search_lists_the_trains_from_departure_to_arrival_sorted_by_departure() throws Exception {
		MainActivity activity = start();
		search(activity, "Cairo", "Alexandria", 0, 0);
		assertEquals("Cairo - Alexandria", text(activity.getWindow().getDecorView(), R.id.srcDstTextView));
		assertEquals(Arrays.asList(
				"701 Improved 05:30 09:15",
				"921 Express 06:00 08:30",
				"905 VIP 08:00 10:40 Daily",
				"935 A/C 09:00 12:00",
				"927 Distinct A/C 12:00 15:30 Fridays only"), rows(activity));
	}

	@Test
	public void type_and_stops_filters_keep_just_their_trains_and_unlinked_stations_find_none() throws Exception {
		MainActivity activity = start();
		Object[][] cases = {
				{3, 0, Arrays.asList("905", "935", "927")}, // air-conditioned
				{4, 0, Arrays.asList("701", "927")},        // non air-conditioned
				{0, 1, Arrays.asList("905")},               // no stops
				{0, 2, Arrays.asList("921", "905")},        // major cities only
				{0, 3, Arrays.asList("921", "905", "935")}, // express
				{0, 4, Arrays.asList("701")}};              // suburbs
		for (Object[] c : cases) {
			search(activity, "Cairo", "Alexandria", (Integer) c[0], (Integer) c[1]);
			assertEquals(c[2], trainNumbers(activity));
		}
		search(activity, "Port Said", "Ismailia", 0, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noResultTextView).getVisibility());
	}

	@Test
	@Config(qualifiers = "large")
	public void large_layout_shows_trains_after_a_search_that_found_none() throws Exception {
		MainActivity activity = start();
		search(activity, "Port Said", "Ismailia", 0, 0);
		search(activity, "Cairo", "Alexandria", 2, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ListView1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.noResultTextView).getVisibility());
		assertEquals(Arrays.asList("905"), trainNumbers(activity));
	}
}
