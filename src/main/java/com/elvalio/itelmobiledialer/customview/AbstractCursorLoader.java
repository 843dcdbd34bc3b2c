package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader of one cursor, queried in the background by queryCursor(). It delivers the cursor,
 * closes the one it replaces, and loads again when the content it observes changes.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractCursorLoader extends AsyncTaskLoader {
    private Cursor cursor;
    // made on the loader's creating thread: the background thread that queries has no Looper
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public AbstractCursorLoader(Context context) {
        super(context);
    }

    /** Queries the cursor; runs on the loader's background thread. */
    public abstract Cursor queryCursor();

    @Override
    public Object loadInBackground() {
        return queryCursor();
    }

    /** Loads again when the data behind uri changes. */
    public void registerContentObserver(Cursor cursor, Uri uri) {
        cursor.registerContentObserver(observer);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deliverResult(Object data) {
        Cursor newCursor = (Cursor) data;
        if (isReset()) {
            if (newCursor != null)
                newCursor.close();
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        if (isStarted())
            super.deliverResult(newCursor);
        if (old != null && old != newCursor && !old.isClosed())
            old.close();
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null)
            deliverResult(cursor);
        if (takeContentChanged() || cursor == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        if (data != null && !((Cursor) data).isClosed())
            ((Cursor) data).close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        cursor = null;
    }
}
