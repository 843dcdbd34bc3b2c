/*
 * Tap handler for one emoticon cell: it passes the emoticon's code to the adapter's fragment,
 * whose insertEmoticon looks up the shortcut and forwards it to the host.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import com.elvalio.itelmobiledialer.util.Emoticon;

final class EmoticonClickListener implements View.OnClickListener {
    final EmoticonAdapter adapter;
    final Emoticon emoticon;

    EmoticonClickListener(EmoticonAdapter emoticonAdapter, Emoticon e) {
        this.adapter = emoticonAdapter;
        this.emoticon = e;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.fragment.insertEmoticon(this.emoticon.code);
    }
}
