/*
 * Binds one package card in the list. It reads the PackageInfo at its position from the adapter
 * and colours the card in a repeating cyan, orange, violet cycle. It then fills the title,
 * minutes, rate and price and attaches the click listeners that lead to the selection and
 * activation dialogs. Views are looked up once in the constructor and reused when the holder is
 * recycled.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

public final class PackageHolder extends RecyclerView.ViewHolder
{
	final PackageAdapter			adapter;
	private TextView                detailsText;
	private TextView                minutesText;
	private TextView                ratesText;
	private TextView                priceText;
	RadioButton                   	radioButton;
	private LinearLayout			cardLayout;
	private RelativeLayout detailsLayout;
	private TextView tillText;
	private TextView tillDateText;
	
	
	public PackageHolder(PackageAdapter adapter, View view)
	{
		super(view);
		this.adapter = adapter;
		
		this.detailsText = (TextView) view.findViewById(R.id.package_details);
		this.minutesText = (TextView) view.findViewById(R.id.package_minutes);
		this.ratesText = (TextView) view.findViewById(R.id.package_rates);
		this.priceText = (TextView) view.findViewById(R.id.package_price);
		this.radioButton = (RadioButton) view.findViewById(R.id.package_radio_button);
		
		this.cardLayout = (LinearLayout) view.findViewById(R.id.LinearLayoutPackageItem);
		this.detailsLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutPackageDetails);
		this.tillText = (TextView) view.findViewById(R.id.textViewSubscriptionTill);
		this.tillDateText = (TextView) view.findViewById(R.id.textViewSubscriptionTillDate);
	}

	public final void bind(int position)
	{
		try
		{
			// Any failure while binding, such as a position past the end of the list, is caught
			// below and printed, leaving the card with whatever it showed before.
			final PackageInfo info = adapter.packages.get(position);
			
			// position % 3 picks the colour set, so positions 0, 3 and 6 are cyan, 1, 4 and 7
			// orange, and 2, 5 and 8 violet.
			int colorIndex = position % 3;
			if (colorIndex == 0)
			{
				this.cardLayout.setBackgroundResource(R.color.im_dialer_cycan_back);
				this.detailsLayout.setBackgroundResource(R.color.im_dialer_cyan);
				this.tillText.setTextColor(this.adapter.activity.getResources().getColor(R.color.im_dialer_cyan));
				this.tillDateText.setTextColor(this.adapter.activity.getResources().getColor(R.color.im_dialer_cyan));
			}
			else if (colorIndex == 1)
			{
				this.cardLayout.setBackgroundResource(R.color.im_dialer_orange_back);
				this.detailsLayout.setBackgroundResource(R.color.im_dialer_orange);
				this.tillText.setTextColor(this.adapter.activity.getResources().getColor(R.color.im_dialer_orange));
				this.tillDateText.setTextColor(this.adapter.activity.getResources().getColor(R.color.im_dialer_orange));
			}
			else
			{
				this.cardLayout.setBackgroundResource(R.color.im_dialer_violet_back);
				this.detailsLayout.setBackgroundResource(R.color.im_dialer_violet);
				this.tillText.setTextColor(this.adapter.activity.getResources().getColor(R.color.im_dialer_violet));
				this.tillDateText.setTextColor(this.adapter.activity.getResources().getColor(R.color.im_dialer_violet));
			}
			
			// Splitting on colons turns "Gold:100 min:2c" into title Gold, minutes "100 min" and
			// rate "2c". A name with no colon gives a one-element array holding the whole name.
			final String[] parts = info.name.split(":");
			this.detailsText.setText(parts[0]);
			
			if (parts.length > 1)
			{
				this.minutesText.setText(parts[1]);
			}
			
			if (parts.length > 2)
			{
				this.ratesText.setText(parts[2]);
			}
			
			// The price gets a dollar prefix, so "10" shows as "$10". The minutes and rate set
			// from info just after replace any text taken from the name parts above.
			this.priceText.setText("$" + info.price);
			this.ratesText.setText(info.rate);
			this.minutesText.setText(info.minutes);
			this.radioButton.setVisibility(View.GONE);
			
			this.radioButton.setChecked(false);
			this.radioButton.setOnClickListener(new PackageSelectListener(this, info, parts));
			
			this.cardLayout.setOnClickListener( new PackageDetailsClickListener(this, info, parts, position));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
