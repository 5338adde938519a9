package dramevel.khaled.egytrains.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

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

	@Test
	public void launcher_starts_main_activity_which_copies_the_database_and_lists_its_stations() {
		assertEquals(MainActivity.class.getName(), Launch.launcherIntent().getComponent().getClassName());
		MainActivity activity = start();
		assertTrue(new File(activity.getApplicationInfo().dataDir, "trains.db").isFile());
		assertArrayEquals(STATIONS_EN, items((Spinner) activity.findViewById(R.id.departureSpinner)));
		assertEquals("Cairo", ((Spinner) activity.findViewById(R.id.departureSpinner)).getSelectedItem());
		assertEquals("Alexandria", ((Spinner) activity.findViewById(R.id.arrivalSpinner)).getSelectedItem());
	}
}
