/*
 * Binds one package row of the older list. It takes the PackageInfo at its position and picks one
 * of three background drawables in turn. It fills the title, minutes, rate and price and sets
 * listeners that open the confirmation and activation dialogs on the older activity.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

public final class PackageHolderPrev extends RecyclerView.ViewHolder
{
	final PackageListAdapter              adapter;
	private TextView                      detailsText;
	private TextView                      minutesText;
	private TextView                      ratesText;
	private TextView                      priceText;
	RadioButton                           radioButton;
	private LinearLayout				  background;

	public PackageHolderPrev(PackageListAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		
		this.detailsText = (TextView) itemView.findViewById(R.id.package_details);
		this.minutesText = (TextView) itemView.findViewById(R.id.package_minutes);
		this.ratesText = (TextView) itemView.findViewById(R.id.package_rates);
		this.priceText = (TextView) itemView.findViewById(R.id.package_price);
		this.radioButton = (RadioButton) itemView.findViewById(R.id.package_radio_button);
		
		this.background = (LinearLayout) itemView.findViewById(R.id.bundle_background);
	}

	public final void bind(int position)
	{
		try
		{			
			final PackageInfo info = adapter.packages.get(position);
			
			// Positions cycle through package_back_1, 2 and 3. For example, position 4 gives 4 % 3
			// = 1 and so package_back_2.
			int colorIndex = position % 3;
			if(colorIndex == 0) {
				background.setBackgroundResource(R.drawable.package_back_1);
			}else if(colorIndex == 1) {
				background.setBackgroundResource(R.drawable.package_back_2);
			}else {
				background.setBackgroundResource(R.drawable.package_back_3);
			}
			
			// Splitting on colons puts the title in parts[0]. The same array goes to both
			// listeners, so both dialogs show the same title the row shows.
			final String[] parts = info.name.split(":");
			
			detailsText.setText(parts[0]);
			
			if (parts.length>1)
			{
				minutesText.setText(parts[1]);
			}
			
			if(parts.length>2) 
			{
				ratesText.setText(parts[2]);
			}
			
			// The price is shown with a dollar prefix, so "25" appears as "$25". The info minutes
			// and rate set just after replace any text from the name parts.
			priceText.setText("$" + info.price);
			ratesText.setText(info.rate);
			minutesText.setText(info.minutes);
			radioButton.setVisibility(View.GONE);
			
			radioButton.setChecked(false);
			radioButton.setOnClickListener(new PackageSelectListenerPrev(this, info, parts));
			
			background.setOnClickListener( new PackageDetailsClickListenerPrev(this, info, parts, position ));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
