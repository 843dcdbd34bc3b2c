package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row cache of views for a phonebook row, plus the number and placeholder flag the click
 * listener sends on.
 */
final class PhonebookRowHolder {
    TextView nameView;
    ImageView callFreeIcon;
    ImageView contactImage;
    ImageView unknownImage;
    String number;
    boolean isDefault;
}
