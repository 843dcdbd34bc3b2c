package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;
import android.widget.TextView;

final class EmoticonViewHolder {
    TextView shortcutText;
    ImageView iconView;

    private EmoticonViewHolder() {
    }

    /**
     * The byte argument is ignored; this only calls the private constructor.
     */
    EmoticonViewHolder(byte unused) {
        this();
    }
}
