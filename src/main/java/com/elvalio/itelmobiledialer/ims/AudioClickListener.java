package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

import java.io.File;

/**
 * Voice clip of a received or a sent bubble: a tap plays or pauses it through
 * MessageCursorAdapter.openFile.
 * filePath is null on rows without a file, so taps do nothing. A missing file shows a toast
 * instead of opening.
 */
final class AudioClickListener implements View.OnClickListener {
    final MessageCursorAdapter adapter;
    final String filePath;

    AudioClickListener(MessageCursorAdapter adapter, String filePath) {
        this.adapter = adapter;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View view) {
        if (filePath != null) {
            File file = new File(filePath);

            if (file.exists()) {
                adapter.openFile(file);
            } else {
                Toast.makeText(adapter.activity.getApplicationContext(), R.string.file_does_not_exist, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
