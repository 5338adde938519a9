/*
 * Reads the four spinner selections from the form and saves them through saveSelection. Only then
 * does it pass them as StationInfo criteria to the host activity's onSearch.
 */
package dramevel.khaled.egytrains.ui;

import android.view.View;

import app.train.StationInfo;

class SubmitListener implements View.OnClickListener {
	final FormFragment fragment;

	SubmitListener(FormFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onClick(View submitButton) {

		String departure = (String) fragment.departureSpinner.getSelectedItem();
		String arrival = (String) fragment.arrivalSpinner.getSelectedItem();
		String type = (String) fragment.typeSpinner.getSelectedItem();
		String stop = (String) fragment.stopSpinner.getSelectedItem();

		fragment.saveSelection(departure, arrival);

		StationInfo criteria = new StationInfo(departure, arrival, type, stop);
		fragment.searchListener.onSearch(criteria);
	}

}
