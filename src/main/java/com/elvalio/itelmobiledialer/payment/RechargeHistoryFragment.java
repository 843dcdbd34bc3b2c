/*
 * Recharge history screen that builds six sample entries on every onCreateView. The entries have
 * fixed text and times counting back from the current minute. It hands them to
 * RechargeHistoryAdapter for the list and registers HistoryItemClickListener on it. Its back
 * button pops the back stack. Nothing is loaded from storage or the network; the list is rebuilt
 * each time the view is created.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class RechargeHistoryFragment extends Fragment implements android.view.View.OnClickListener{

	ImageButton backButton;
	private ViewGroup rootView = null;
	PaymentCallback listener;

	public RechargeHistoryFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_recharge_history, null);

		backButton = (ImageButton) rootView
				.findViewById(R.id.backImageButton);
		backButton.setOnClickListener(this);

		ArrayList<RechargeHistoryItem> rechargeHistoryItems = buildHistoryItems();

		ListView list = (ListView) rootView
				.findViewById(R.id.listViewRechargeHistory);
		// The adapter receives this fragment, the host activity and the six items.
		list.setAdapter(new RechargeHistoryAdapter(RechargeHistoryFragment.this,
				getActivity(), rechargeHistoryItems));
		list.setOnItemClickListener(new HistoryItemClickListener(this));

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Fails at attach time when the host activity does not implement PaymentCallback.
			this.listener = (PaymentCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == this.backButton.getId()) {

			getActivity().getSupportFragmentManager().popBackStack();

		}

	}

	private ArrayList<RechargeHistoryItem> buildHistoryItems() {
		ArrayList<RechargeHistoryItem> rechargeHistoryItems = new ArrayList<RechargeHistoryItem>();

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm",
				Locale.US);
		String now = "";
		Date date = new Date();
		try {
			// Formatting and then parsing truncates the current time to the minute, so 14:37:52
			// becomes 14:37:00 and the first entry shows this minute.
			date = formatter.parse(formatter.format(new Date()));
			now = formatter.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Three rounds of two items give six entries; only the second item of each pair moves the
		// clock back.
		for (int i = 1; i <= 3; i++) {
			RechargeHistoryItem item = new RechargeHistoryItem(this);
			// The formatted string is split at its single space into the yyyy-MM-dd part and the
			// HH:mm part.
			RechargeHistoryItem.setDetails(item, "Recharge By: 15550100001",
					"Balance Transferred 100.0 USD",
					now.substring(0, now.indexOf(' ')),
					now.substring(now.indexOf(' ') + 1));
			rechargeHistoryItems.add(item);

			item = new RechargeHistoryItem(this);
			// 10000000 ms is 2 h 46 min 40 s. date carries into the next round, so the six times
			// run T, T-1, T-1, T-2, T-2, T-3 in steps of that interval.
			date = new Date(date.getTime() - 10000000L);
			now = formatter.format(date);
			RechargeHistoryItem.setDetails(item, "Recharge By: 15550100002",
					"Balance Transferred 15.0 USD",
					now.substring(0, now.indexOf(' ')),
					now.substring(now.indexOf(' ') + 1));
			rechargeHistoryItems.add(item);
		}

		return rechargeHistoryItems;
	}

}
