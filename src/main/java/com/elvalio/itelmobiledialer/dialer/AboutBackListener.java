/*
 * Click handler that passes a tap to AboutActivity's onBackPressed, so the control acts like the
 * system back key.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

final class AboutBackListener implements View.OnClickListener {

    final AboutActivity activity;
    
    AboutBackListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
		activity.onBackPressed();
	}

}
