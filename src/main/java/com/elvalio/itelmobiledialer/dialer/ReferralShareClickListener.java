package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;
import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.invite.FacebookSharingActivity;

/**
 * Dispatches ReferralActivity's share buttons by view id: Facebook through its own activity, email
 * through a chooser, and Twitter, LinkedIn and Google+ through the activity's helpers or an SDK
 * intent, plus the earnings details. Ids not listed do nothing.
 */
final class ReferralShareClickListener implements View.OnClickListener {
	final ReferralActivity activity;
	ReferralShareClickListener(ReferralActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onClick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.share_by_facebook:
			activity.startActivity(new Intent(
					activity,
					FacebookSharingActivity.class));
			break;
		case R.id.share_by_mail:
			// The mailto URI has an empty address, so the user fills in the recipient in the mail
			// app.
			Intent intent = new Intent(
					Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto",
							"", null));
			intent.putExtra(
					Intent.EXTRA_SUBJECT,
					"iTel IM");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					activity.getString(R.string.email_content));
			activity.startActivity(Intent.createChooser(
					intent, "Send email..."));
			break;
		case R.id.share_by_twitter:
			// Without a sharer on the activity, the user only sees an error toast.
			if (activity.twitterSharer != null) {
				activity.twitterSharer.share();
			} else {
				Toast.makeText(
						activity
								.getApplicationContext(),
						R.string.twitter_share_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_by_linkedin:
			// LinkedIn sharing runs only on KitKat, API 19, or newer; older devices get a
			// not-supported toast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				activity
						.shareOnLinkedIn();
			} else {
				Toast.makeText(
						activity
								.getApplicationContext(),
						R.string.linkedin_share_not_supported,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_by_google:
			Uri m_url = Uri.parse(activity
					.getString(R.string.play_store_url));
			final Intent share = new PlusShare.Builder(
					activity)
					.setType("text/plain")
					.setText(activity
							.getString(R.string.twitter_status))
					.setContentUrl(m_url)
					.getIntent();
			// Request code 1000 sends the share's result back to the activity's onActivityResult.
			activity.startActivityForResult(share, 1000);
			break;
		case R.id.button_earnings:
			activity.displayCampaignDetails();
			break;
		}
	}
}
