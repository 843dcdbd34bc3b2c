/*
 * Shows a grid of "more" menu tiles. onCreate builds six MorePageItem entries, each with a label,
 * a selector drawable and an action id that matches a case in handleMenuAction. It then sizes the
 * GridView's columns from the screen size and item count, and hands the items to MorePageAdapter.
 * The back key and navigateBack return to the home page of the parent RootActivity, so this
 * activity must run as its embedded child.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.packages.PackageHomeActivity;
import com.elvalio.itelmobiledialer.payment.RechargeSelectionFragmentActivity;
import com.elvalio.itelmobiledialer.sms.SMSHistoryFragmentActivity;

import java.util.ArrayList;

public class MorePageActivity extends Activity {

	/**
	 * columnWidth is set only by the branch in onCreate that matches the item count.
	 * availableHeight is the screen height minus 165dp.
	 */
	int columnWidth, availableHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morepage_layout);

		ArrayList<MorePageItem> items = new ArrayList<MorePageItem>();

		items.add(new MorePageItem(this,
				R.string.menu_referral_im,
				R.drawable.menu_referal_selector, 12));
		items.add(new MorePageItem(this, R.string.recharge,
				R.drawable.menu_topup_selector, 5));
		items.add(new MorePageItem(this,
				R.string.menu_packages_im,
				R.drawable.menu_packages_selector, 13));
		items.add(new MorePageItem(this,
				R.string.menu_support_im,
				R.drawable.menu_support_selector, 8));
		items.add(new MorePageItem(this,
				R.string.menu_faq_im, R.drawable.menu_faq_selector, 14));
		items.add(new MorePageItem(this,
				R.string.menu_about_im,
				R.drawable.menu_about_selector, 10));

		int width;
		Display currentDisplay = this.getWindowManager()
				.getDefaultDisplay();

		// Display.getSize exists from API 13 on; older devices use getWidth and getHeight instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point dimensions = new Point();
			currentDisplay.getSize(dimensions);
			width = dimensions.x;
			availableHeight = dimensions.y;

		} else {
			width = currentDisplay.getWidth();
			availableHeight = currentDisplay.getHeight();
		}

		final float scale = getResources().getDisplayMetrics().density;
		// 165dp is turned into pixels. At density 3 on a 1080x1920 screen, this leaves 1920 - 495
		// = 1425.
		availableHeight -= (int) (165 * scale);

		// When width equals availableHeight, smallerDimension equals width, so the branches below
		// pick the two-column layout.
		float smallerDimension = width > availableHeight ? availableHeight
				: width;
		float largerDimension = width < availableHeight ? availableHeight
				: width;
		int padding = (int) (20 * scale);

		GridView morePageMenu = (GridView) findViewById(R.id.more_menu_list);
		// Six items take the second branch. In portrait with width 1080, availableHeight 1425 and
		// density 3, this gives 2 columns of 540 - 60 = 480. In landscape with width 1920 and
		// availableHeight 585, it gives 3 columns of 640 - 60 = 580. More than 12 items matches no
		// branch, and the grid keeps its layout defaults.
		if (items.size() <= 4) {
			columnWidth = (int) (smallerDimension / 2 - padding);
			morePageMenu.setNumColumns(2);
			morePageMenu.setColumnWidth(columnWidth);
		} else if (items.size() > 4 && items.size() <= 6) {
			// consider landscape mode
			if (smallerDimension == width) {
				columnWidth = (int) (smallerDimension / 2 - padding);
				morePageMenu.setNumColumns(2);
				morePageMenu.setColumnWidth(columnWidth);
			} else {
				columnWidth = (int) (largerDimension / 3 - padding);
				morePageMenu.setNumColumns(3);
				morePageMenu.setColumnWidth(columnWidth);

			}
		} else if (items.size() > 6 && items.size() <= 9) {
			columnWidth = (int) (smallerDimension / 3 - padding);
			morePageMenu.setNumColumns(3);
			morePageMenu.setColumnWidth(columnWidth);
		} else if (items.size() > 9 && items.size() <= 12) {

			if (smallerDimension == width) {
				columnWidth = (int) (smallerDimension / 3 - padding);
				morePageMenu.setNumColumns(3);
				morePageMenu.setColumnWidth(columnWidth);
			} else {
				columnWidth = (int) (largerDimension / 4 - padding);
				morePageMenu.setNumColumns(4);
				morePageMenu.setColumnWidth(columnWidth);
			}

		}

		morePageMenu.setVerticalSpacing(0);
		morePageMenu.setHorizontalSpacing(0);

		final MorePageAdapter moreMenuAdapter = new MorePageAdapter(this, items);
		morePageMenu.setAdapter(moreMenuAdapter);

		// Handle home button
		findViewById(R.id.home).setOnClickListener(
				new MorePageClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here. Other keys return false without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			navigateBack();
			return true;
		}

		return false;
	}

	/**
	 * getParent() returns null unless the activity is embedded, so this relies on being hosted by
	 * RootActivity.
	 */
	final void navigateBack() {
		((RootActivity) getParent()).showHomePage();
	}

	// opens the screen that belongs to the action id of a menu item
	static void handleMenuAction(MorePageActivity activity, int action) {
		// Ids 6 and 11 only show the not-registered toast; id 7 shows it and also opens
		// RateActivity. Ids with no case, such as 3 or 9, do nothing.
		switch (action) {
		case 1:
			activity.startActivity(new Intent(activity,
					SMSHistoryFragmentActivity.class));
			break;
		case 2:
			activity.startActivity(new Intent(activity,
					InviteFriendsActivity.class));
			break;
		case 4:
			Toast.makeText(activity, "VAS_ACTION", Toast.LENGTH_LONG).show();
			break;
		case 5:
			activity.startActivity(new Intent(activity,
					RechargeSelectionFragmentActivity.class));
			break;
		case 6:
			Toast.makeText(activity, R.string.dialer_not_registered,
					Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(activity, R.string.dialer_not_registered,
					Toast.LENGTH_LONG).show();
			activity.startActivity(new Intent(activity, RateActivity.class));
			break;
		case 8:
			activity.startActivity(new Intent(activity,
					SupportCenterActivity.class));
			break;
		case 10:
			activity.startActivity(new Intent(activity, AboutActivity.class));
			break;
		case 11:
			Toast.makeText(activity, R.string.dialer_not_registered,
					Toast.LENGTH_SHORT).show();
			break;
		case 12:
			activity.startActivity(new Intent(activity, ReferralActivity.class));
			break;
		case 13:
			activity.startActivity(new Intent(activity,
					PackageHomeActivity.class));
			break;
		case 14:
			activity.startActivity(new Intent(activity, FAQActivity.class));
			break;
		case 900:
			activity.startActivity(new Intent(activity, Options.class));
			break;
		}
	}
}
