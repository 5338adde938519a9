/*
 * Shows the search header and the expandable list of trains. setRetainInstance keeps this
 * instance, with its results and header text, when the activity is recreated. onCreateView
 * rebuilds the list from those values. onAttach takes the locale and database from each new host
 * activity.
 */
package dramevel.khaled.egytrains.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.train.TrainInfo;
import app.common.base.locale.LocaleProvider;
import app.common.base.locale.LocaleUtils;
import dramevel.khaled.egytrains.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class ResultFragment extends Fragment {

	
	private List<TrainInfo> results;
	private FormFragment.SearchListener formListener;
	private LocaleProvider localeProvider;
	private DatabaseProvider databaseProvider;
	
	private TextView srcDstTextView;
	private String srcDstText;
	private String locale;
	
	/**
	 * Reapplies the provider's locale before inflation when it is null or differs, ignoring case,
	 * from the locale in the resources' configuration.
	 */
	private void syncLocale(){
		 locale = localeProvider.getLocale();
		 if((locale == null) || (!locale.equalsIgnoreCase(getResources().getConfiguration().locale.toString())))
				LocaleUtils.applyLocale(getActivity().getApplicationContext(), locale);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		
		syncLocale();
		View myView = inflater.inflate(R.layout.fragment_result, parent, false);
		srcDstTextView = ((TextView) myView.findViewById(R.id.srcDstTextView)); 
		locale =  localeProvider.getLocale();
		// Before API 17, Arabic gets a separate header background on the three column headers.
		if((locale.equalsIgnoreCase("ar"))
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)){
			LocaleUtils.setHeaderBackground(R.drawable.list_headers_en,(TextView)myView.findViewById(R.id.TextView1), (TextView)myView.findViewById(R.id.TextView2), (TextView)myView.findViewById(R.id.TextView3));
		}
		// Results exist only after MainActivity handed them over in onDestroy; on a first creation
		// the list stays empty.
		if (results != null) {
			ResultsAdapter adapter = new ResultsAdapter(getActivity()
					.getApplicationContext(), results, databaseProvider.getDatabase());
			ExpandableListView list = (ExpandableListView) myView
					.findViewById(R.id.ListView1);
			list.setAdapter(adapter);
			srcDstTextView.setText(srcDstText);
		}
		
		return myView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		formListener = (FormFragment.SearchListener) activity;
		localeProvider = (LocaleProvider) activity;
		databaseProvider = (DatabaseProvider) activity;
	}

	public void setResults(List<TrainInfo> results) {
		this.results = results;
	}
	
	/**
	 * srcDstTextView must already exist, so this works only after onCreateView.
	 */
	public void setSrcDstText(String text){
		srcDstText = text;
		srcDstTextView.setText(text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

}
