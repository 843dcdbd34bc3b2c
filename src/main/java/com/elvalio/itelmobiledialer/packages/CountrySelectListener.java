/*
 * Opens the deal screen for a tapped country. The row's country name goes into the arguments of a
 * new MinutesDealFragment, and one transaction swaps that fragment in for the country list.
 */
package com.elvalio.itelmobiledialer.packages;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.elvalio.itelimdialer.R;

final class CountrySelectListener implements AdapterView.OnItemClickListener {
	
	final PurchaseCountryFragment countryFragment;
	
	CountrySelectListener(final PurchaseCountryFragment pcf) {
		countryFragment = pcf;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterCount, View view, int pos, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("country", countryFragment.countries.get(pos).getName());
		
		FragmentTransaction ft = countryFragment.getActivity().getSupportFragmentManager().beginTransaction();
		MinutesDealFragment fragment = new MinutesDealFragment();
		fragment.setArguments(bundle);
		
        // The add, the remove and the back-stack entry share one transaction, so Back undoes all
        // of them and shows the country list again.
        ft.add(R.id.fl_container, fragment);
        ft.remove(countryFragment);
        ft.addToBackStack(null);
        ft.commit();
	}
}
