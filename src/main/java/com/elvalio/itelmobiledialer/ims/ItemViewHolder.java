package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one IM history row (ims_history_items); groupId is the row's conversation key.
 */
final class ItemViewHolder {
    TextView headerText;
    TextView nameText;
    TextView numberText;
    TextView timeText;
    TextView messageText;
    TextView unreadCountText;
    CheckBox selectCheckBox;
    ImageView typeIcon;
    ImageView contactImage;
    LinearLayout contentLayout;
    LinearLayout headerLayout;
    String groupId;
}
