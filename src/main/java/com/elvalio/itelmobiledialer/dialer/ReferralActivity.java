/*
 * Wires six buttons to one shared ReferralShareClickListener and the back button to its own
 * listener, and keeps the Twitter sharer, progress dialog and result dialog that the share flow
 * uses. LinkedIn sharing starts with a session sign-in, while Google+ finishes through
 * onActivityResult.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.elvalio.itelimdialer.R;
import com.linkedin.platform.LISessionManager;

/**
 * Referral screen: share the app by Facebook, e-mail, Twitter, LinkedIn or Google+, and see the
 * earnings of the campaign.
 */
public class ReferralActivity extends Activity {

	TwitterSharer twitterSharer;
	ProgressDialog progressDialog;
	Dialog resultDialog;
	View inputView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_referral);
		inputView = findViewById(R.id.referral_content);
		twitterSharer = new TwitterSharer(this);

		ReferralShareClickListener shareListener = new ReferralShareClickListener(this);
		int[] buttons = { R.id.share_by_facebook, R.id.share_by_mail, R.id.share_by_twitter,
				R.id.share_by_linkedin, R.id.share_by_google, R.id.button_earnings };
		// One listener instance serves all six buttons.
		for (int id : buttons) {
			findViewById(id).setOnClickListener(shareListener);
		}
		findViewById(R.id.back).setOnClickListener(new ReferralBackClickListener(this));
	}

	/** Signs in to LinkedIn; LinkedInAuthListener posts the share. */
	final void shareOnLinkedIn() {
		LISessionManager.getInstance(getApplicationContext()).init(this, "w_share",
				new LinkedInAuthListener(this), true);
	}

	final void displayCampaignDetails() {
		// A null positive listener means OK only closes the dialog.
		new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.referral_earnings)
				.setMessage(R.string.referral_campaign_details).setPositiveButton(android.R.string.ok, null).show();
	}

	/** Builds the dialog that tells the share result. */
	final void createResultDialog(LayoutInflater inflater) {
		// The result layout is inflated with a null parent and the dialog is only created here,
		// not shown.
		resultDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
				.setView(inflater.inflate(R.layout.referral_result, null))
				.setPositiveButton(android.R.string.ok, null).create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the Google+ share.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			new ReferralShareTask(this).execute();
		}
	}
}
