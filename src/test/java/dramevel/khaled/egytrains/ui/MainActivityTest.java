/*
 * Drives MainActivity through Robolectric as a user would: starts it from the launcher intent,
 * picks spinner items, presses search, waits for the background query and reads the result list
 * back as plain text. The helpers turn views into strings so each test can compare whole timetable
 * lines. The controller field ties each test to the activity it last started, so start must come
 * before any pause, destroy or recreate. Searches run on AsyncTask, so every search is followed by
 * awaitSearch before results are read.
 */
package dramevel.khaled.egytrains.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.train.TrainInfo;
import app.train.TrainQueries;
import dramevel.khaled.egytrains.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Each array is in the order the spinner lists the stations under that language, so the same
	 * index need not name the same station in both.
	 */
	static final String[] STATIONS_EN = {"Alexandria", "Aswan", "Asyut", "Banha", "Cairo", "Damanhour",
			"Giza", "Ismailia", "Kafr El Dawar", "Luxor", "Port Said", "Sidi Gaber", "Tanta"};
	static final String[] STATIONS_AR = {"أسوان", "أسيوط", "الأقصر", "الإسكندرية", "الإسماعيلية", "الجيزة",
			"القاهرة", "بنها", "بورسعيد", "دمنهور", "سيدي جابر", "طنطا", "كفر الدوار"};

	/**
	 * Kept so a test can stop, destroy or recreate the very activity start returned and then start
	 * a fresh one.
	 */
	ActivityController<MainActivity> controller;

	MainActivity start() {
		// A new controller replaces the old one each call, so a second start in the same test
		// works on a new activity.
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
		Spinner spinner = spinner(activity, spinnerId);
		// The item must be among the spinner's items, since indexOf yields -1 otherwise.
		spinner.setSelection(Arrays.asList(items(spinner)).indexOf(item));
	}

	/** Fills the form as a user would, presses search and waits for the results. */
	static void search(MainActivity activity, String from, String to, int type, int stops) throws Exception {
		// In the single-pane layout the results replace the form, so a missing submit button means
		// back must bring the form back before it can be filled; in the large layout the button
		// stays and no back is pressed.
		if (activity.findViewById(R.id.submitButton) == null)
			activity.onBackPressed();
		select(activity, R.id.departureSpinner, from);
		select(activity, R.id.arrivalSpinner, to);
		// type and stops are spinner positions, not TrainType or StopCategory ids; position 0
		// keeps every train, as the 0, 0 searches list all five Cairo to Alexandria trains.
		spinner(activity, R.id.typeSpinner).setSelection(type);
		spinner(activity, R.id.stopSpinner).setSelection(stops);
		activity.findViewById(R.id.submitButton).performClick();
		awaitSearch();
	}

	/** Waits for the searches queued on AsyncTask's serial executor, then posts their results. */
	static void awaitSearch() throws Exception {
		// The serial executor runs tasks one at a time in queue order, so this empty task finishes
		// only after every search queued before it; a search still running after 10 seconds ends
		// the test with a TimeoutException.
		FutureTask<Void> done = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(10, TimeUnit.SECONDS);
		// The search hands its results to the main thread, so the main looper must be idled before
		// they reach the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Spinner spinner(MainActivity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	static void assertStations(MainActivity activity, String departure, String arrival) {
		assertEquals(departure, spinner(activity, R.id.departureSpinner).getSelectedItem());
		assertEquals(arrival, spinner(activity, R.id.arrivalSpinner).getSelectedItem());
	}

	static ExpandableListView resultList(MainActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.ListView1);
	}

	/** The stops of the train at group position, expanded as a user would, as "station time". */
	static List<String> stops(MainActivity activity, int group) {
		ExpandableListView list = resultList(activity);
		// Expanding first matches what a user does before the child rows are read.
		list.expandGroup(group);
		List<String> stops = new ArrayList<>();
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
			// A null convertView makes the adapter inflate a new stop view each time, so no view
			// is reused across rows.
			View stop = list.getExpandableListAdapter().getChildView(group, i, false, null, list);
			stops.add(text(stop, R.id.stationTextView) + " " + text(stop, R.id.timeTextView));
		}
		return stops;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Each train row of the result list as "number type departure arrival note". */
	static List<String> rows(MainActivity activity) {
		ExpandableListView list = resultList(activity);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View row = adapter.getGroupView(i, false, null, list);
			// An empty note leaves a trailing space, which trim removes, so "701 Improved 05:30
			// 09:15 " becomes "701 Improved 05:30 09:15".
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
		// The first start leaves the database file in the app's data folder, and the departure
		// spinner is read from it.
		assertTrue(new File(activity.getApplicationInfo().dataDir, "trains.db").isFile());
		assertArrayEquals(STATIONS_EN, items(spinner(activity, R.id.departureSpinner)));
		// With nothing saved from an earlier start, the form opens on Cairo to Alexandria.
		assertStations(activity, "Cairo", "Alexandria");
	}

	@Test
	public void search_lists_the_trains_from_departure_to_arrival_sorted_by_departure() throws Exception {
		MainActivity activity = start();
		search(activity, "Cairo", "Alexandria", 0, 0);
		assertEquals("Cairo - Alexandria", text(activity.getWindow().getDecorView(), R.id.srcDstTextView));
		// Rows come in departure-time order, 05:30 up to 12:00, and the last column is the note,
		// empty for trains without one.
		assertEquals(Arrays.asList(
				"701 Improved 05:30 09:15",
				"921 Express 06:00 08:30",
				"905 VIP 08:00 10:40 Daily",
				"935 A/C 09:00 12:00",
				"927 Distinct A/C 12:00 15:30 Fridays only"), rows(activity));
	}

	@Test
	public void a_search_closes_the_cursor_it_reads_the_trains_from() {
		MainActivity activity = start();
		List<Cursor> cursors = new ArrayList<>();
		// The factory records each cursor the database creates, so after getTrains returns the
		// test can check that the cursor it read was closed.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(activity.getApplicationInfo().dataDir, "trains.db").getPath(),
				(d, driver, table, query) -> { cursors.add(new SQLiteCursor(driver, table, query)); return cursors.get(0); },
				SQLiteDatabase.OPEN_READONLY);
		// getTrains takes the filters as the spinner texts for all types and any stops plus a
		// language code, not as positions.
		TrainQueries.getTrains(db, "Cairo", "Alexandria", activity.getString(R.string.type_all), activity.getString(R.string.any_stops), "en");
		assertTrue(cursors.get(0).isClosed());
		db.close();
	}

	@Test
	public void type_and_stops_filters_keep_just_their_trains_and_unlinked_stations_find_none() throws Exception {
		MainActivity activity = start();
		// Each case is type position, stops position and the train numbers expected in departure
		// order; all run on one activity, because search goes back to the form before each one.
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
		// No train links Port Said to Ismailia, so the result area shows the no-result text.
		search(activity, "Port Said", "Ismailia", 0, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noResultTextView).getVisibility());
	}

	@Test
	@Config(qualifiers = "large")
	public void large_layout_shows_form_and_trains_at_once_also_after_a_search_that_found_none() throws Exception {
		MainActivity activity = start();
		// The empty search comes first, so the check below shows that a later search that finds a
		// train brings the list back and hides the no-result text.
		search(activity, "Port Said", "Ismailia", 0, 0);
		search(activity, "Cairo", "Alexandria", 2, 0);
		// In the large layout the form stays on screen next to the results.
		assertNotNull(activity.findViewById(R.id.submitButton));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ListView1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.noResultTextView).getVisibility());
		assertEquals(Arrays.asList("905"), trainNumbers(activity));
	}

	@Test
	public void a_new_version_copies_the_database_again_and_an_unchanged_one_keeps_the_copy() {
		MainActivity activity = start();
		File db = new File(activity.getApplicationInfo().dataDir, "trains.db");
		// The activity is destroyed before the copy is edited, so the next start reads the file as
		// changed here.
		controller.pause().stop().destroy();
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		copy.delete("Station", "Station_EN = ?", new String[] {"Port Said"});
		copy.close();

		activity = start();
		// With the stored version unchanged, the next start keeps the edited copy, so Port Said
		// stays missing.
		assertFalse(Arrays.asList(items(spinner(activity, R.id.departureSpinner))).contains("Port Said"));
		controller.pause().stop().destroy();
		// commit writes the preference at once, so the stored version differs before the next
		// start, which then copies the database again and lists every station.
		activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("AppVersion", 0).commit();
		activity = start();
		assertArrayEquals(STATIONS_EN, items(spinner(activity, R.id.departureSpinner)));
	}

	@Test
	public void form_restores_the_last_stations_and_filters_on_the_next_start() throws Exception {
		MainActivity activity = start();
		// The arrival spinner lists the same stations as the departure spinner.
		assertArrayEquals(STATIONS_EN, items(spinner(activity, R.id.arrivalSpinner)));
		search(activity, "Tanta", "Giza", 3, 2);
		// Destroying after a search checks that the chosen stations and filter positions come back
		// on the next start.
		controller.pause().stop().destroy();

		activity = start();
		assertStations(activity, "Tanta", "Giza");
		assertEquals(3, spinner(activity, R.id.typeSpinner).getSelectedItemPosition());
		assertEquals(2, spinner(activity, R.id.stopSpinner).getSelectedItemPosition());
	}

	@Test
	public void swap_exchanges_departure_and_arrival() {
		MainActivity activity = start();
		activity.findViewById(R.id.switchButton).performClick();
		assertStations(activity, "Alexandria", "Cairo");
	}

	@Test
	public void expanding_a_train_lists_its_stops_with_their_times() throws Exception {
		MainActivity activity = start();
		search(activity, "Cairo", "Alexandria", 0, 0);
		// Group 1 is train 921: the first station shows only its departure, a middle stop its
		// arrival and departure joined by an arrow, and the last station only its arrival.
		assertEquals(Arrays.asList("Cairo 06:00", "Tanta 07:10 -> 07:15", "Alexandria 08:30"), stops(activity, 1));
	}

	@Test
	public void long_press_on_a_train_offers_an_email_that_reports_it() throws Exception {
		MainActivity activity = start();
		search(activity, "Cairo", "Alexandria", 0, 0);
		ExpandableListView list = resultList(activity);
		// The listener is called directly with a null view; flat position 1, with no group
		// expanded, is the second train, 921.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser title is the activity's chooser title, and the subject below is the same
		// header text the results screen shows.
		assertEquals("Report a mistake", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"egytrains@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Cairo - Alexandria", email.getStringExtra(Intent.EXTRA_SUBJECT));
		TrainInfo train = (TrainInfo) list.getExpandableListAdapter().getGroup(1);
		assertEquals("921", train.getTrainNo());
		assertEquals(train.toString(), email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void about_item_shows_the_app_name_and_version() {
		MainActivity activity = start();
		// The item is taken from the options menu Robolectric built, so the menu must contain it.
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.t_about));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// Title and message are the app label and the package's version name set by
		// AboutDialogBuilder.
		assertEquals("Egypt Trains", shadowOf(about).getTitle().toString());
		assertEquals("1.0", shadowOf(about).getMessage().toString());
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabic_system_shows_arabic_stations_types_notes_and_arrows() throws Exception {
		MainActivity activity = start();
		assertArrayEquals(STATIONS_AR, items(spinner(activity, R.id.departureSpinner)));
		search(activity, "القاهرة", "الإسكندرية", 0, 0);
		assertEquals("921 إكسبريس 06:00 08:30", rows(activity).get(1));
		assertEquals("905 في آي بي 08:00 10:40 يومي", rows(activity).get(2));
		// In Arabic the arrow between a stop's arrival and departure points left.
		assertEquals("طنطا 07:10 <- 07:15", stops(activity, 1).get(1));
	}

	@Test
	public void results_replace_the_form_and_back_brings_it_back() throws Exception {
		MainActivity activity = start();
		// Before any search the single-pane layout shows only the form.
		assertNull(activity.findViewById(R.id.ListView1));
		search(activity, "Cairo", "Alexandria", 0, 0);
		assertNull(activity.findViewById(R.id.submitButton));
		assertEquals(5, rows(activity).size());
		activity.onBackPressed();
		assertNotNull(activity.findViewById(R.id.submitButton));
		assertNull(activity.findViewById(R.id.ListView1));
	}

	@Test
	public void recreated_activity_shows_the_same_results() throws Exception {
		MainActivity activity = start();
		search(activity, "Cairo", "Alexandria", 0, 0);
		List<String> before = rows(activity);
		// recreate destroys the activity and builds a new one from its saved state, so the same
		// controller now holds the new activity.
		controller.recreate();
		activity = controller.get();
		// The new activity shows the same rows and header without a new search.
		assertEquals(before, rows(activity));
		assertEquals("Cairo - Alexandria", text(activity.getWindow().getDecorView(), R.id.srcDstTextView));
	}

	@Test
	public void recreated_while_searching_the_search_still_runs_on_its_database_and_its_trains_are_shown() throws Exception {
		MainActivity activity = start();
		Thread main = Thread.currentThread();
		// Holds the search back until the activity is being destroyed and has either closed its
		// database or is waiting for the search.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			while (!activity.isDestroyed() || (activity.getDatabase() != null && main.getState() != Thread.State.WAITING))
				Thread.yield();
		});
		// The click queues the search behind the blocking task, so the search cannot start until
		// recreate is destroying this activity.
		activity.findViewById(R.id.submitButton).performClick();
		// recreate runs on this thread, so the old activity is destroyed while its search is still
		// held back.
		controller.recreate();
		awaitSearch();
		// All five Cairo to Alexandria trains reach the recreated activity, so the held search
		// finished and its results were not lost with the old one.
		assertEquals(Arrays.asList("701", "921", "905", "935", "927"), trainNumbers(controller.get()));
	}
}
