/*
 * Binds each ContactNumber on the details screen to a row that shows the number, its type and
 * action buttons, reusing rows through a NumberRowHolder kept in the row tag. The free-call icon,
 * the IMS button and their dividers appear only when IMS is enabled and ContactDirectory knows the
 * number's digits as an IMS contact. Video additionally needs VideoSupport and the SIP video
 * feature, and SMS needs IMS with the SIP SMS feature. Each button is tagged with the row's digits
 * and given a listener that sends one action through the fragment's dispatchAction.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.counters.ContactNumber;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.VideoSupport;

import java.util.ArrayList;

final class NumberListAdapter extends ArrayAdapter<ContactNumber>
{
    /**
     * The click listeners reach the details fragment, its selectedNumber and dispatchAction
     * through this field.
     */
    final ShowDetailsFragment fragment;
    
    public NumberListAdapter(ShowDetailsFragment fragment,Context context,ArrayList<ContactNumber> array)
    {
        super(context,R.layout.phonebook_number_row,array);
        this.fragment = fragment;
    }
    
    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        View row;
        NumberRowHolder nr;
        
        // A new row is inflated and its child views are cached in a holder once. A recycled row
        // reuses the holder from its tag and keeps whatever visibility its previous bind left.
        if (convertView == null)
        {
            LayoutInflater li = LayoutInflater.from(fragment.getActivity());
            
            row = li.inflate(R.layout.phonebook_number_row,parent,false);
            
            nr = new NumberRowHolder();
            
            nr.numberView = (TextView) row.findViewById(R.id.number);
            nr.typeView = (TextView) row.findViewById(R.id.type);
            nr.callFreeIcon = (ImageView) row.findViewById(R.id.callfree);
            nr.smsButton = (ImageButton) row.findViewById(R.id.sms_button);
            nr.imsButton = (ImageButton) row.findViewById(R.id.ims_button);
            nr.paidCallButton = (ImageButton) row.findViewById(R.id.callpaid);
            nr.videoCallButton = (ImageButton) row.findViewById(R.id.video_call_button);
            nr.paidFreeDivider = row.findViewById(R.id.divider_between_paid_and_free);
            nr.freeImDivider = row.findViewById(R.id.divider_between_free_and_im);
            nr.imVideoDivider = row.findViewById(R.id.divider_between_im_and_video);
            
            row.setTag(nr);
        }
        else
        {
            row = convertView;
            
            nr = (NumberRowHolder) row.getTag();
        }
        
        // nr.number keeps the number as formatted in the ContactNumber; the digits-only form is
        // derived from it below.
        nr.number = getItem(position).number;
        nr.numberView.setText(getItem(position).number);
        nr.typeView.setText(getItem(position).type);
        nr.rowType = getItem(position).rowType;
        
        // The IMS lookup uses digits only; for example "+1 (555) 010-2000" becomes "15550102000".
        if (SIPProvider.imsEnabled && ContactDirectory.getInstance(fragment.getActivity())
                .isImsContact(nr.number.replaceAll("\\D","")))
        {
            nr.imsButton.setVisibility(View.VISIBLE);
            nr.freeImDivider.setVisibility(View.VISIBLE);
            nr.paidFreeDivider.setVisibility(View.VISIBLE);
            nr.callFreeIcon.setVisibility(View.VISIBLE);
            nr.callFreeIcon.setImageResource(R.drawable.background_ic_free_call);
            // Video is checked only inside the IMS branch and needs both device support and the
            // SIP video feature.
            if (VideoSupport.isSupported() && SIPProvider.getFeatures().VIDEO)
            {
                nr.videoCallButton.setVisibility(View.VISIBLE);
                nr.imVideoDivider.setVisibility(View.VISIBLE);
            }
            else
            {
                nr.videoCallButton.setVisibility(View.GONE);
                nr.imVideoDivider.setVisibility(View.GONE);    
            }
        }
        else
        {
            nr.callFreeIcon.setVisibility(View.GONE);
            nr.imsButton.setVisibility(View.GONE);
            nr.freeImDivider.setVisibility(View.GONE);
            nr.paidFreeDivider.setVisibility(View.GONE);
            
        }
        
        if (SIPProvider.imsEnabled && SIPProvider.getFeatures().SMS)
        {
            nr.smsButton.setVisibility(View.VISIBLE);
        }
        
        // Each bind overwrites the fragment's selectedNumber with this row's digits. The buttons
        // carry the row's digits as their tag, and a click puts them back into selectedNumber.
        fragment.selectedNumber = nr.number.replaceAll("\\D","");
        // All five buttons carry the same digits, so each listener reads the number from the view
        // that was clicked.
        for (View button : new View[]{nr.imsButton, nr.videoCallButton, nr.smsButton, nr.callFreeIcon, nr.paidCallButton})
            button.setTag(fragment.selectedNumber);
        
        // New listeners on every bind. All use fragment.selectedNumber.
        nr.imsButton.setOnClickListener(new ImsClickListener(this));
        nr.videoCallButton.setOnClickListener(new VideoCallClickListener(this));
        nr.smsButton.setOnClickListener(new SmsClickListener(this));
        nr.callFreeIcon.setOnClickListener(new CallClickListener(this));
        nr.paidCallButton.setOnClickListener(new PaidCallClickListener(this));
        
        return row;
    }
}
