/*
 * Hosts the train search: it opens the SQLite database, picks the UI language and places the form
 * and result fragments for one- or two-pane layouts. It acts as the database, locale and search
 * callback for both fragments. A search from the form runs LoadResultsTask, which queries and
 * sorts trains in the background, then fills the result list with a ResultsAdapter and wires
 * expand and long-click listeners. onResume reopens the database. onDestroy waits for a running
 * search, closes the database and passes the last results to the result fragment.
 */
package dramevel.khaled.egytrains.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import app.train.StationInfo;
import app.train.TrainDatabaseHelper;
import app.train.TrainInfo;
import app.train.TrainQueries;
import app.common.base.dialog.AboutDialogBuilder;
import app.common.base.locale.LocaleProvider;
import app.common.base.locale.LocaleUtils;
import dramevel.khaled.egytrains.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements FormFragment.SearchListener, LocaleProvider, DatabaseProvider {
	
	/**
	 * Default locale string taken in onCreate, e.g. "ar_EG".
	 */
	private String systemLocale;
	/**
	 * Language code only, without the country part; see setLocale.
	 */
	private String locale;

	/**
	 * Null until openDatabase runs and again after closeDatabase; fragments and adapters read it
	 * through getDatabase.
	 */
	private SQLiteDatabase database = null;
	@Override
	public SQLiteDatabase getDatabase(){ return database;}
	private TrainDatabaseHelper dbHelper;

	private FormFragment formFragment;
	private ResultFragment resultFragment;

	private FragmentManager fragmentManager;
	/**
	 * Written by LoadResultsTask on its background thread; onDestroy hands it to the result
	 * fragment.
	 */
	List<TrainInfo> results;
	String title;
	String emailAddress;
	String emailChooserTitle;
	private ExpandableListView resultList;
	/**
	 * Kept so onDestroy can wait for a search still in flight.
	 */
	private LoadResultsTask loadResultsTask;
	
	/**
	 * Called after each search, on the list view found by id at that moment.
	 */
	private void setupListeners(ExpandableListView list){
		list.setOnGroupExpandListener(new GroupExpandListener(this, list));
		list.setOnItemLongClickListener(new ItemLongClickListener(this));
	}
	
	/**
	 * dbHelper is nulled too, so the next openDatabase builds a new helper.
	 */
	private void closeDatabase(){
		dbHelper.close();
    	if(database!= null){
    		if(database.isOpen())
    			database.close();
    		database=null;
    	}
    	dbHelper = null;
	}
	
	/**
	 * Prefers the language saved by toggleLanguage; an empty saved value falls back to the
	 * configuration locale, and setLocale trims it to the language part.
	 */
	private String loadLocale(){
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		String lang = pref.getString("locale", "");
		if(lang.equalsIgnoreCase("")){
			lang = getResources().getConfiguration().locale.toString();			
		}
		setLocale(lang);
		return lang;
	}

	private void applyLocale(){
		loadLocale();
		LocaleUtils.applyLocale(getApplicationContext(), getLocale()); 
	}

	/**
	 * Single pane means the layout has no fragment_container and already holds both fragments; the
	 * answer is only meaningful after setContentView. It is also pushed to LocaleUtils.
	 */
	private boolean isSinglePane() {
		View v = findViewById(R.id.fragment_container);
		boolean isSP = v == null;
		LocaleUtils.setSinglePane(isSP);
		return isSP;
	}

	private void openDatabase(){
		// Stays 0 if the package lookup fails.
		int appVersion = 0;
		try {
			appVersion = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		// True on first run (nothing stored, so -1) and whenever versionCode changes; the new
		// version is stored at once, so a later call in the same process, such as from onResume,
		// sees false.
		boolean appUpdated = pref.getInt("AppVersion", -1) != appVersion;

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("AppVersion", appVersion);
		editor.commit();

		// open database
		if(dbHelper == null)
			dbHelper = new TrainDatabaseHelper(this, appUpdated);
		// Opens only when there is no open handle, so the calls from both onCreate and onResume
		// open it once. A failed open ends the process.
		if(database == null || !database.isOpen()){
			try {				
				database = dbHelper.openDataBase();
			} catch (SQLException e) {
				e.printStackTrace();
				System.exit(0);
			}
		}
		TrainQueries.setContext(this);
	}
	
	private void showAboutDialog(){
			AlertDialog about = new AboutDialogBuilder(this).create();
			about.show();
	}
	
	@Override
	public void onSearch(StationInfo criteria) {
		
		// Created once and reused by later searches.
		if (resultFragment == null) {
			resultFragment = new ResultFragment();
		}

		if (!isSinglePane()) {

			// Show the result fragment in the 'fragment_container'
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			// addToBackStack lets Back return from the results to the form.
			transaction.replace(R.id.fragment_container, resultFragment);
			transaction.addToBackStack(null);

			// Commit the transaction
			transaction.commit();
			// execute transaction immediately
			getSupportFragmentManager().executePendingTransactions();
		}
		
		// Header text; departure "X" and arrival "Y" give "X - Y".
		title = criteria.getDeparture()
				+ " - " + criteria.getArrival();
		emailAddress = getResources().getString(R.string.email);
		emailChooserTitle = getResources().getString(R.string.email_chooser_title);
		// In two-pane mode ListView1 exists only once the result fragment's view is created, which
		// is why the transaction above is executed immediately.
		resultList = (ExpandableListView) findViewById(R.id.ListView1);
		// Passed by position; doInBackground reads them as departure, arrival, type and
		// stops.
		loadResultsTask = (LoadResultsTask) new LoadResultsTask().execute(criteria.getDeparture(), criteria.getArrival(), criteria.getType(),
				criteria.getStops());
		setupListeners(resultList);
		
	}

	/**
	 * Runs the train query off the UI thread behind a non-cancelable progress dialog that
	 * onPreExecute opens and onPostExecute closes.
	 */
	private class LoadResultsTask extends AsyncTask<String, Long, List<TrainInfo>> {
		ProgressDialog progressDialog;

		@Override
		protected List<TrainInfo> doInBackground(String... params) {
			List<TrainInfo> trains;
			String departure = params[0];
			String arrival = params[1];
			String type = params[2];
			String stops = params[3];
			// The current locale sets the language that both the query and TrainInfo use.
			TrainInfo.setLanguage(getLocale());
			trains = TrainQueries.getTrains(getDatabase(), departure, arrival,
					type, stops, TrainInfo.getLanguage());
			Collections.sort(trains);
			// Also kept on the activity so onDestroy can pass it to the retained result fragment.
			results = trains;
			return trains;
		}

		@Override
		protected void onPostExecute(List<TrainInfo> result) {
			super.onPostExecute(result);
			// The header is set even when no train was found.
			if(resultFragment!=null)
				resultFragment.setSrcDstText(title);

			// With no trains, the list view is hidden and the no-result text is shown instead.
			if(result != null && result.size()>0){


			// A fresh adapter per search over the returned list; it reads stops from the database
			// held now.
			ResultsAdapter adapter = new ResultsAdapter(
					getApplicationContext(), result, getDatabase());

				resultList.setAdapter(adapter);
				resultList.setVisibility(View.VISIBLE);
				findViewById(R.id.noResultTextView).setVisibility(View.GONE);
			}else{
				
				resultList.setVisibility(View.GONE);
				findViewById(R.id.noResultTextView).setVisibility(View.VISIBLE);
			}
			progressDialog.hide();
			progressDialog.cancel();
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getApplicationContext().getResources()
					.getString(R.string.progress_bar_message));
			progressDialog.show();
		}
	}

	/**
	 * Keeps only the part before the first underscore, e.g. "en_US" becomes "en", then updates the
	 * layout direction for it.
	 */
	public void setLocale(String locale){
		this.locale = locale.split("_")[0]; 
		LocaleUtils.setLayoutDirection(getLocale());
	}
	
	@Override
	public String getLocale(){
		return this.locale;
	}

	/**
	 * Flips between Arabic and English, saves the choice under "locale" for loadLocale, and
	 * restarts the activity from its own intent so every view is rebuilt in the new language.
	 */
	public void toggleLanguage(){
		if(!(getLocale().equalsIgnoreCase("ar")))
			setLocale("ar");
		else
			setLocale("en");
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("locale", getLocale());
		editor.commit();
		
		// reload activity
		Intent refresh = getIntent();
		refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		
		startActivity(refresh);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Egypt Trains", "Main Activity - onCreate");

		systemLocale = Locale.getDefault().toString();
		// From API 17 on, or when the system is already Arabic, the system locale is used as is;
		// otherwise the saved choice is loaded and applied to the resources.
		if(  (systemLocale.startsWith("ar")) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)  ){
			setLocale(systemLocale);
		}else {
			applyLocale();
		}
		// Runs before setContentView, so fragments inflated with a single-pane layout find the
		// database open when they bind their views.
		openDatabase();
		
		setContentView(R.layout.activity_main);


		// choose fragments based on the layout
		if (!isSinglePane()) {
			// Create a new Fragment to be placed in the activity layout
			formFragment = new FormFragment();

			// Get a reference to the fragment manager
			fragmentManager = getSupportFragmentManager();

			// Start a new transaction
			if (savedInstanceState == null) {
				// Only on a fresh start; after recreation the fragment manager restores the form
				// fragment it already holds.
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction
						.add(R.id.fragment_container, formFragment);

				// Commit the transaction
				transaction.commit();
			}
		} else {
			// In single pane the result fragment is part of the layout and is found by its id.
			resultFragment = (ResultFragment) getSupportFragmentManager().findFragmentById(
					R.id.result_frag);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
			// Before API 17, the language menu item is localized by hand for Arabic.
			if( (getLocale().equalsIgnoreCase("ar"))
					&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)){

				LocaleUtils.localizeMenuItem(getApplicationContext(), menu.findItem(R.id.title_language));
			}

			return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still running is waited for, so its query never meets a closed database. Its
		// results are then handed on below, not posted to this destroyed activity.
		if(loadResultsTask != null){
			try {
				// get blocks the UI thread until doInBackground finishes; any exception it throws
				// is only logged.
				loadResultsTask.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadResultsTask.cancel(false);
		}
		closeDatabase();
		if(resultFragment!=null){
			// ResultFragment retains its instance across recreation, so these values reach its
			// next onCreateView.
			resultFragment.setResults(results);
			resultFragment.setSrcDstText(title);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.t_about:
			showAboutDialog();
			break;
		// The language item toggles only below API 17; every case then falls through to super.
		case R.id.title_language:
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				toggleLanguage();}

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		Log.d("Egypt Trains", "Main Activity - onPause");
		super.onPause();
	}
	

	@Override
	protected void onResume() {
		Log.d("Egypt Trains", "Main Activity - onResume");
		// Also runs right after onCreate; the isOpen guard in openDatabase prevents a second open.
		openDatabase();
		super.onResume();
	}
	
}
