/*
 * Tap handler for a file attachment in the message list: it opens the file through the adapter if
 * the file still exists on disk and shows a short toast if it does not. A null path makes the tap
 * do nothing.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

import java.io.File;

final class FileOpenClickListener implements View.OnClickListener {
    final MessageCursorAdapter parent;
    final String filePath;

    FileOpenClickListener(MessageCursorAdapter adapter, String filePath) {
        this.parent = adapter;
        this.filePath = filePath;
    }

    @Override
    public final void onClick(View v) {
        if (this.filePath != null) {
            File file = new File(this.filePath);
            if (file.exists()) {
                this.parent.openFile(file);
            } else {
                Toast.makeText(parent.activity.getApplicationContext(), R.string.file_does_not_exist, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
