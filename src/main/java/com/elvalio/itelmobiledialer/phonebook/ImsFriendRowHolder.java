/*
 * Caches one IMS friend row's child views and its bound number, so bindView can reuse them without
 * repeated findViewById lookups.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.TextView;

final class ImsFriendRowHolder {

    TextView nameView;
    ImageView stateIcon;
    TextView statusView;
    TextView notificationView;
    String number;
    ImageView contactImage;
    ImageView unknownImage;
}
