/*
 * Caches one number row's child views and its bound values, so NumberListAdapter can rebind a
 * recycled row without looking the views up again.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class NumberRowHolder
{
    TextView numberView;

    TextView typeView;

    ImageButton smsButton;

    ImageButton imsButton;

    ImageButton videoCallButton;

    ImageButton paidCallButton;

    ImageView callFreeIcon;

    /**
     * The number as displayed, formatting included; the adapter strips non-digits from it.
     */
    String number;

    View paidFreeDivider;

    View freeImDivider;
    
    View imVideoDivider;

    int rowType;

}
