/*
 * Lists the countries a package can be bought for, each with its flag, and passes taps to
 * CountrySelectListener, which reads the same list to find the chosen name.
 */
package com.elvalio.itelmobiledialer.packages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.CountryCodes;

import java.util.ArrayList;

public final class PurchaseCountryFragment extends Fragment {
	
	private ListView countryList;
	private CountryAdapter countryAdapter;
	private ImageButton backButton;
	/**
	 * Package-private so CountrySelectListener can look up a tapped row; a row's position equals
	 * its list index because the adapter is built from this list.
	 */
	ArrayList<CountryItem> countries;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_purchase_deal_country, container, false);
		countryList = (ListView)view.findViewById(R.id.lv_country);
		
		countries = new ArrayList<CountryItem>();
		
		// names and flagResIds are read as parallel arrays by index, so flagResIds must hold at
		// least as many entries as names.
		for(int i=0, configLen = CountryCodes.names.length; i < configLen ; i++)
		{
			countries.add(new CountryItem(CountryCodes.names[i], CountryCodes.flagResIds[i]));
		}

		countryAdapter = new CountryAdapter(getActivity(), countries);
		countryList.setAdapter(countryAdapter);
		countryList.setOnItemClickListener(new CountrySelectListener(this));
		
		backButton = (ImageButton)view.findViewById(R.id.backImageButton);
		backButton.setOnClickListener(new PurchaseCountryBackListener(this));
		
		return view;
	}
}
