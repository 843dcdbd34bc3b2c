/*
 * Gives AccountManager the binder of the dialer's account authenticator, creating the
 * authenticator on the first bind and handing out that same one on every later bind.
 */
package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the dialer's account authenticator to AccountManager.
 */
public class AccountAuthenticatorService extends Service {
    private DialerAccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        if (authenticator == null) {
            authenticator = new DialerAccountAuthenticator(this);
        }
        return authenticator.getIBinder();
    }
}
