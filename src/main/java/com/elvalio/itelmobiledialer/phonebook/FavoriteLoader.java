/*
 * Loads the favorites cursor for FavoriteFragment on the loader's background thread.
 * loadInBackground hands off to queryCursor, which returns null when the query throws
 * SQLException. A non-null cursor is registered through AbstractCursorLoader with the contacts
 * content URI.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.customview.AbstractCursorLoader;
import com.elvalio.itelmobiledialer.util.ContactHelper;

final class FavoriteLoader extends AbstractCursorLoader
{
    final FavoriteFragment fragment;
    
    FavoriteLoader(FavoriteFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }
    
    @Override
    public Object loadInBackground()
    {
        return queryCursor();
    }
    
    @Override
    public Cursor queryCursor()
    {
        Cursor c = null;
        try
        {
            
            c = ContactHelper.queryFavorites(getContext());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        
        if (c != null)
        {
            // Calling getCount makes the cursor run its query now, on the background thread,
            // instead of on first use in the list.
            c.getCount();
            registerContentObserver(c, ContactsContract.Contacts.CONTENT_URI);
        }
        
        return c;
    }
}
