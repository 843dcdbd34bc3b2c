package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one row of the sectioned contacts list, cached as the row's tag.
 */
final class ContactRowHolder {
    TextView nameView;
    TextView headerView;
    ImageView callFreeIcon;
    ImageView favoriteIcon;
    ImageView contactImage;
    ImageView unknownImage;
    LinearLayout contentLayout;
    LinearLayout headLayout;
    boolean isHeader;
    boolean isDefault;
    String number;
}
