package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.payment.RechargeSelectionFragmentActivity;
import com.elvalio.itelmobiledialer.profile.ProfileActivity;

/**
 * Handles home-grid taps by view id: five buttons hide homePage, show rootPage and select a tab,
 * while payment and profile start their own activities and leave the page visibility as it is.
 * Other ids are ignored.
 */
final class RootMenuClickListener implements View.OnClickListener {
	final RootActivity activity;

	RootMenuClickListener(RootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		switch (view.getId()) {

		case R.id.btn_dialpad:
			// Swaps the home grid for the tabbed root page before the tab is selected; the next
			// four cases repeat this with another tab.
			activity.rootPage.setVisibility(View.VISIBLE);
			activity.homePage.setVisibility(View.GONE);
			activity.showDialpadTab();
			break;
		case R.id.rl_grid_im:
			activity.rootPage.setVisibility(View.VISIBLE);
			activity.homePage.setVisibility(View.GONE);
			activity.showSettingsTab();
			break;
		case R.id.rl_grid_contacts:
			activity.rootPage.setVisibility(View.VISIBLE);
			activity.homePage.setVisibility(View.GONE);
			activity.showContactsTab();
			break;
		case R.id.rl_grid_more:
			activity.rootPage.setVisibility(View.VISIBLE);
			activity.homePage.setVisibility(View.GONE);
			activity.showMoreTab();
			break;
		case R.id.rl_grid_call:
			activity.rootPage.setVisibility(View.VISIBLE);
			activity.homePage.setVisibility(View.GONE);
			activity.showHistoryTab();
			break;
		case R.id.rl_grid_payment:
			activity.startActivity(new Intent(activity,
					RechargeSelectionFragmentActivity.class));
			break;
		case R.id.rl_grid_profile:
			activity.startActivity(new Intent(activity, ProfileActivity.class));
			break;

		}
	}
}
