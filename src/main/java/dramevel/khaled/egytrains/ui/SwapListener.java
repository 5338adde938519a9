/*
 * Exchanges the departure and arrival spinner positions; this works because both spinners are
 * filled from the same station array.
 */
package dramevel.khaled.egytrains.ui;

import android.view.View;

class SwapListener implements View.OnClickListener {
	final FormFragment fragment;

	SwapListener(FormFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onClick(View swapButton) {
		int dep = this.fragment.departureSpinner.getSelectedItemPosition();
		int arr = this.fragment.arrivalSpinner.getSelectedItemPosition();

		this.fragment.arrivalSpinner.setSelection(dep);
		this.fragment.departureSpinner.setSelection(arr);
	}

}
