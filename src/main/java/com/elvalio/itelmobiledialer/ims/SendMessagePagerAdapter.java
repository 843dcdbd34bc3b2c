/*
 * Supplies the fragments for the message screen's options pager by position. Positions 0 to 5 give
 * emoticons, camera capture, gallery, file import, sound recording and location. A group chat
 * exposes only the first page. setPrimaryItem records the page being shown, so callers can reach
 * it through getCurrentFragment.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

public final class SendMessagePagerAdapter extends FragmentPagerAdapter
{
    final SendMessageActivity activity;
    /**
     * The last fragment the pager reported as primary; it is null until the first setPrimaryItem
     * call.
     */
    private Fragment currentFragment;

    public SendMessagePagerAdapter(SendMessageActivity activity, FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment;
        switch (position) {
            case 0:
                Log.d("SendMessageActivity", "Initializing EmoticonsFragment");
                fragment = EmoticonsFragment.newInstance();
                break;
            case 1:
                Log.d("SendMessageActivity", "Initializing ImageCaptureFragment");
                fragment = new ImageCaptureFragment();
                break;
            case 2:
                Log.d("SendMessageActivity", "Initializing ImageGalleryFragment");
                // The measured size is 0 if the pager has not been laid out yet.
                fragment = GalleryFragment.newInstance(activity.optionsPager.getMeasuredWidth(), activity.optionsPager.getMeasuredHeight());
                break;
            case 3:
                Log.d("SendMessageActivity", "Initializing ImportFileFragment");
                fragment = ImportFileFragment.newInstance();
                break;
            case 4:
                Log.d("SendMessageActivity", "Initializing SoundRecorderFragment");
                fragment = SoundRecorderFragment.newInstance();
                break;
            case 5:
                Log.d("SendMessageActivity", "Initializing SoundRecorderFragment");
                fragment = LocationFragment.newInstance();
                break;
            // Any out-of-range position still returns an emoticons page rather than null.
            default:
                Log.d("SendMessageActivity", "Invalid fragment");
                fragment = EmoticonsFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        // A group gets a count of 1, so only position 0, the emoticons page, is reachable; a
        // one-to-one chat gets all six pages.
        return (!SendMessageActivity.isGroup) ? 6 : 1;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Every position, in range or not, yields an empty title.
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return "";
        }
        return "";
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Keeps the stored reference in step with the shown page before the base class handles the
        // switch.
        if (currentFragment != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
