package com.elvalio.itelmobiledialer.util;

import android.widget.BaseAdapter;

/**
 * The ListScrollListener of the invite list's adapter.
 */
public class AdapterScrollListener extends ListScrollListener {
    public AdapterScrollListener(BaseAdapter adapter) {
        super(adapter);
    }
}
