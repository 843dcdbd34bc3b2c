/*
 * Restyles the three-tab header of IMSFragmentActivity when the pager selects a page. Each page
 * gives its own tab the selected background and white text and resets the other two tabs to the
 * plain background and border colour. It also sets the title, switches the activity between
 * history and status controls, and ends the selection mode of one fragment. The scroll callbacks
 * are left empty.
 */
package com.elvalio.itelmobiledialer.ims;

import com.elvalio.itelimdialer.R;

final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final IMSFragmentActivity activity;

    TabPageChangeListener(IMSFragmentActivity imsFragmentActivity) {
        this.activity = imsFragmentActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Page 0 sets the title to IM HISTORY, shows the history controls and ends selection mode
        // in historyFragment.
        switch (position) {
            case 0:
                this.activity.titleText.setText("IM HISTORY");
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.calllog_tab_border_color));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.calllog_tab_border_color));
                this.activity.showHistoryControls();
                this.activity.historyFragment.exitSelectionMode();
                return;
            // Page 1 keeps the same title and controls but ends selection mode in peopleFragment
            // instead.
            case 1:
                this.activity.titleText.setText("IM HISTORY");
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.calllog_tab_border_color));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.calllog_tab_border_color));
                this.activity.showHistoryControls();
                this.activity.peopleFragment.exitSelectionMode();
                return;
            // Page 2 sets the title to STATUS, shows the status controls and ends selection mode
            // in historyFragment.
            case 2:
                this.activity.titleText.setText("STATUS");
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.calllog_tab_border_color));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.calllog_tab_border_color));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.showStatusControls();
                this.activity.historyFragment.exitSelectionMode();
                return;
            // Any other position leaves the header unchanged.
            default:
                return;
        }
    }
}
