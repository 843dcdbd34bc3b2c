/*
 * A BroadcastReceiver constructed with the ShowDetailsFragment it belongs to, which it keeps in a
 * final field for its onReceive callback.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShowDetailsReceiver extends BroadcastReceiver
{
    final ShowDetailsFragment fragment;
    ShowDetailsReceiver(ShowDetailsFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        
        intent.getExtras();
    }
    
}
