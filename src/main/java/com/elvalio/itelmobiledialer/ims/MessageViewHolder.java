package com.elvalio.itelmobiledialer.ims;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one message row (ims_message_row): the received ("he") and sent ("me")
 * bubbles, the day header and the system message line; every field starts null until newView
 * binds it.
 */
final class MessageViewHolder {
    LinearLayout dateHeader;
    ViewGroup meAudioLayout;
    ViewGroup heAudioLayout;
    ImageView meContactImage;
    TextView deliveryStatusText;
    ImageView heContactImage;
    TextView systemMessageText;
    TextView heContactName;
    RelativeLayout heLayout;
    RelativeLayout meLayout;
    RelativeLayout meMultimedia;
    RelativeLayout heMultimedia;
    TextView meMessageText;
    TextView meTimeText;
    TextView heMessageText;
    TextView dateHeaderText;
    ImageView mePlayPauseIcon;
    TextView heTimeText;
    TextView heDurationText;
    TextView meDurationText;
    TextView mePlayPauseText;
    ImageView hePlayPauseIcon;
    TextView hePlayPauseText;

    MessageViewHolder() {
    }
}
