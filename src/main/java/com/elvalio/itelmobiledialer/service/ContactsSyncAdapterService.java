/*
 * Gives the system the binder of a ContactsSyncAdapter when it binds to this service. The adapter
 * sits in a static field, so it is created on the first bind and reused by later binds, even
 * across new service instances.
 */
package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ContactsSyncAdapterService extends Service {
    private static final String TAG = "ContactsSyncAdapterService";    
    private static ContactsSyncAdapter syncAdapter = null;        
    
    private static ContentResolver contentResolver = null;

    
    public ContactsSyncAdapterService(){
        super();
        Log.i(TAG, "ContactsSyncAdapterService constructor");
    }
    
    
    @Override
	public IBinder onBind(Intent intent) {
    	Log.i(TAG, "ContatsSyncAdapterSerice onBind function");
    	
		Log.i(TAG, "ContatsSyncAdapterSerice getSyncAdapter");
    	
		if(syncAdapter==null){
			syncAdapter = new ContactsSyncAdapter(this,this);
		}
		
		return syncAdapter.getSyncAdapterBinder();
	}
    


}
