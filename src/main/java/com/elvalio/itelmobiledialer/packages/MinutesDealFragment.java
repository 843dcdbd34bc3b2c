/*
 * A circular dial picks a number of minutes, and each change maps that number to a price tier that
 * is shown on screen and kept in amount. The fragment listens to the dial through SeekBarListener
 * and shows a validity date one week ahead. It shares handler, progress, b and amount with its
 * package-private click listeners and ProgressRunnable, which read and change them. Confirm shows
 * a wait dialog, and a second later the confirmation screen replaces this one; back and cancel pop
 * the back stack.
 */
package com.elvalio.itelmobiledialer.packages;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class MinutesDealFragment extends Fragment implements SeekBarListener
{

    private TextView tvTalkTime;
    private TextView tvValidDate;
    private TextView tvAmount;
    private ImageButton ibConfirm;
    private ImageButton ibCancel;
    private ImageButton ibBack;

    private HoloCircleSeekBar seekBar;

    /**
     * Dial maximum in minutes. onSeekChanged divides it into eight equal tiers, 25 minutes each at
     * 200.
     */
    private int max_mins = 200;
    private long valid_time = (60 * 60 * 24 * 7) * 1000L; // One week in ms

    /**
     * Label i is drawn i * 45 degrees clockwise from three o'clock. amountList index i is the
     * price for values from i to i + 1 eighths of max_mins.
     */
    private ArrayList<String> labels = new ArrayList<String>();
    private ArrayList<Integer> amountList = new ArrayList<Integer>();

    /**
     * The price of the current tier, read by ProgressRunnable. 2 matches the lowest tier before
     * the dial is touched.
     */
    int amount = 2;

    /**
     * The arguments this fragment was created with. ProgressRunnable adds the amount and passes
     * the same Bundle on to the confirmation fragment.
     */
    Bundle b;


    /**
     * Created in onCreateView on the main thread, so the runnables that ConfirmClickListener posts
     * run there.
     */
    Handler handler;

    /**
     * The wait dialog shown by ConfirmClickListener; dismissProgress resets it to null once the
     * dialog is closed.
     */
    ProgressDialog progress;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mLayout = inflater.inflate(
                R.layout.fragment_minutes_deal_chart, container, false);

        seekBar = (HoloCircleSeekBar) mLayout.findViewById(R.id.sb_chart);
        // Set before any touch, so the dial's values scale to max_mins.
        seekBar.setMax(max_mins);
        seekBar.setListener(this);

        tvTalkTime = (TextView) mLayout.findViewById(R.id.tv_talktime);
        tvValidDate = (TextView) mLayout.findViewById(R.id.tv_valid_date);
        tvAmount = (TextView) mLayout.findViewById(R.id.tv_amount);
        ibConfirm = (ImageButton) mLayout.findViewById(R.id.btn_confrim);
        ibConfirm.setOnClickListener(new ConfirmClickListener(this));
        ibCancel = (ImageButton) mLayout.findViewById(R.id.btn_cancel);
        ibCancel.setOnClickListener(new CancelClickListener(this));

        //Arrays of all available levels; the fields outlive a view recreated from the back stack

        labels.clear();
        amountList.clear();
        labels.add("$5");
        labels.add("$10");
        labels.add("$15");
        labels.add("$20");
        labels.add("$25");
        labels.add("$30");
        labels.add("0");
        labels.add("$2");

        amountList.add(0);
        amountList.add(2);
        amountList.add(5);
        amountList.add(10);
        amountList.add(15);
        amountList.add(20);
        amountList.add(25);
        amountList.add(30);

        // The dial draws entries 0 to 7, so all eight labels are added before this call.
        seekBar.setLabels(labels);

        ibBack = (ImageButton) mLayout.findViewById(R.id.backImageButton);
        ibBack.setOnClickListener(new BackClickListener(this));

        b = getArguments();

        //Set expiry date for balance
        long time = System.currentTimeMillis() + valid_time;
        // Formats as day-month-year in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String expiry = sdf.format(time);
        tvValidDate.setText(getString(R.string.pkg_mins_remaining)
                + " " + expiry);

        // initialize a handler
        handler = new Handler();

        return mLayout;
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing and ConfirmClickListener can
     * tell that no dialog is showing.
     */
    final void dismissProgress()
    {
        if (progress != null)
        {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // A confirm still waiting loses this screen here (rotation, activity closed), so its
        // dialog goes now.
        dismissProgress();
    }

    @Override
    public final void onSeekChanged(HoloCircleSeekBar hcsb)
    {

        tvTalkTime.setText("Talk time:" + hcsb.getValue() + " min");

        // With max_mins 200, each tier spans 25 minutes.
        int seperator = max_mins / 8;

        // Relies on the dial's value always holding decimal digits.
        int value = Integer.valueOf(hcsb.getValue());

        // Values below one tier, including 0, take the else branch and cost 2.
        if (value >= seperator)
        {

            for (int i = 1; i < 8; i++)
            {
                // the last tier also takes the maximum itself
                if (value < (seperator * (i + 1)) || i == 7)
                {
                    // For example, at 130 minutes the test 130 < 25 * 6 first holds at i = 5,
                    // giving amountList.get(5) = 20; 200 reaches i = 7 and gives 30.
                    tvAmount.setText("Select Amount: $" + String.valueOf(amountList.get(i)));
                    amount = amountList.get(i);
                    break;
                }
            }
        }
        else
        {
            // The same price as tier 1.
            tvAmount.setText("Select Amount: $" + String.valueOf(amountList.get(1)));
            amount = 2;
        }
    }
}
