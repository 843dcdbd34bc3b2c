/*
 * Shows the recharge history screen. onCreateView inflates the layout and wires the back button to
 * this fragment's onClick. It then builds the entry list with loadHistory and hands that list to a
 * HistoryAdapter on the ListView. onAttach must run first and requires the host activity to be a
 * NavigationListener. The back button removes the top entry of the activity's fragment back stack.
 */
package com.elvalio.itelmobiledialer.recharge;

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

public final class RechargeHistoryFragment extends Fragment implements View.OnClickListener 
{

	private ViewGroup rootView = null;  
	NavigationListener callback;
	ImageButton backButton;
  
    @Override  
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,  
     Bundle savedInstanceState) {  
    	
    	// Inflated with no parent; the fragment manager attaches the returned root itself.
    	rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recharge_history, null);
		
		backButton = (ImageButton) rootView.findViewById(R.id.backImageButton);
		backButton.setOnClickListener(this);
		
        // The list is rebuilt on every onCreateView, so returning to this screen produces entries
        // with new times.
        ArrayList<RechargeHistoryItem> historyItems = loadHistory();
        
        ListView listView = (ListView) rootView.findViewById(R.id.listViewRechargeHistory);
        listView.setAdapter(new HistoryAdapter(this, getActivity(), historyItems));
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
    	
    	return rootView;  
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	}
	
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NavigationListener, otherwise attaching fails with
            // ClassCastException.
            this.callback = (NavigationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
    
	@Override
	public final void onClick(View v) 
	{
		if (v.getId() == backButton.getId())
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
    // Builds sample history entries based on the current time
    private ArrayList<RechargeHistoryItem> loadHistory()
    {
    	ArrayList<RechargeHistoryItem> historyList = new ArrayList<RechargeHistoryItem>();
    	
    	String date = "";
    	// Locale.US keeps the digits and separators the same on every device locale, which the
    	// substring split below relies on.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		Date testDate = new Date();

		try 
		{
			// Formatting and re-parsing drops seconds and milliseconds, so testDate starts at the
			// current minute and date holds it as "yyyy-MM-dd HH:mm" text.
			testDate = dateFormat.parse(dateFormat.format(new Date()));
			date = dateFormat.format(testDate);
		} catch (ParseException exception)
		{
			exception.printStackTrace();
		}
    	
        // Three passes give six entries in pairs. The 100.0 entry of each pass reuses the time
        // left by the previous pass, so times run now, now−2:46:40, now−2:46:40, now−5:33:20,
        // now−5:33:20 and now−8:20:00.
        for (int i = 1; i <= 3; ++i)
        {
        	RechargeHistoryItem HistoryItem = new RechargeHistoryItem(this);
        	HistoryItem.info = "Balance Transferred 100.0 USD";
        	// Splits at the space the pattern puts between date and time: text before it is the
        	// date, text after it is HH:mm.
        	HistoryItem.date = date.substring(0, date.indexOf(' '));
        	HistoryItem.time = date.substring(date.indexOf(' ') + 1);
        	
        	HistoryItem.by = "Recharge By: 10000000001";
        	historyList.add(HistoryItem);
        	
        	HistoryItem = new RechargeHistoryItem(this);
        	// 10,000,000 ms is 2 h 46 min 40 s. testDate only moves backwards, and date changes
        	// only here.
        	testDate = new Date(testDate.getTime() - 10000000);
			date = dateFormat.format(testDate);
			
        	HistoryItem.info = "Balance Transferred 15.0 USD";
        	HistoryItem.date = date.substring(0, date.indexOf(' '));
        	HistoryItem.time = date.substring(date.indexOf(' ') + 1);
        	
        	HistoryItem.by = "Recharge By: 10000000002";
        	historyList.add(HistoryItem);
        }
        
    	return historyList;
    }
    
}
