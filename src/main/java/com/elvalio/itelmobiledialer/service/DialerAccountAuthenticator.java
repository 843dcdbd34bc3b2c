/*
 * Account authenticator for the AccountManager. addAccount does the real work: it returns a bundle
 * whose KEY_INTENT opens RootActivity with action "LOGIN". That intent carries the
 * AccountAuthenticatorResponse as an extra, so the account manager launches the login screen
 * instead of creating the account directly. Every other operation returns null, so confirming
 * credentials, editing properties, auth tokens, token labels, feature checks and credential
 * updates yield no result bundle.
 */
package com.elvalio.itelmobiledialer.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvalio.itelmobiledialer.dialer.RootActivity;

//used by android.accounts.AccountManager class
final class DialerAccountAuthenticator extends AbstractAccountAuthenticator {

    private Context context;

    public DialerAccountAuthenticator(final Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public final Bundle addAccount(final AccountAuthenticatorResponse response,
                                   final String accountType, final String authTokenType, final String[] requiredFeatures,
                                   final Bundle options) {

        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, RootActivity.class);
        intent.setAction("LOGIN");
        // The response travels with the intent under "accountAuthenticatorResponse" so the
        // launched activity can reach the caller's callback.
        intent.putExtra("accountAuthenticatorResponse", response);
        // Putting the intent under KEY_INTENT tells the AccountManager to start that activity
        // rather than treat the bundle as a finished account.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public final Bundle confirmCredentials(final AccountAuthenticatorResponse response, final Account account, final Bundle options) {
        return null;
    }

    @Override
    public final Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
        return null;
    }

    @Override
    public final Bundle getAuthToken(
            final AccountAuthenticatorResponse response,
            final Account account, final String authTokenType,
            final Bundle options) {
        return null;
    }

    @Override
    public final String getAuthTokenLabel(final String authTokenType) {
        return null;
    }

    @Override
    public final Bundle hasFeatures(
            final AccountAuthenticatorResponse response,
            final Account account, final String[] requiredFeatures) {
        return null;
    }

    @Override
    public final Bundle updateCredentials(
            final AccountAuthenticatorResponse response,
            final Account account, final String authTokenType,
            final Bundle options) {
        return null;
    }

}
