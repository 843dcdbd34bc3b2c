/*
 * Caches a grid cell's two child views so getView can skip repeated findViewById lookups.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;
import android.widget.TextView;

final class EmoticonViewHolder {
    TextView shortcutText;
    ImageView iconView;
}
