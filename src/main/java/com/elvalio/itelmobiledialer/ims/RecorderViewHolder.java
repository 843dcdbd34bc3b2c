package com.elvalio.itelmobiledialer.ims;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the view references for the sound recorder layout; every field starts null until the
 * layout is bound.
 */
final class RecorderViewHolder {
    LinearLayout container;
    ViewGroup topGroup;
    ViewGroup bottomGroup;
    ImageView micIcon;
    TextView hintText;
    ImageView stopIcon;
    TextView elapsedText;
    TextView totalText;
    RelativeLayout waveLayout;
    RelativeLayout controlsLayout;
    RelativeLayout leftPanel;
    RelativeLayout rightPanel;
    TextView nameText;
    TextView dateText;
    TextView sizeText;
    TextView titleText;
    ImageView playIcon;
    TextView timeText;
    TextView saveText;
    TextView durationText;
    TextView positionText;
    ImageView shareIcon;
    TextView deleteText;

    RecorderViewHolder() {
    }
}
