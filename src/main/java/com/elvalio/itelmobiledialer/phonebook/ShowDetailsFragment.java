/*
 * Shows one picked contact: showContact takes the contact's bundle and fills in the name, a
 * picture and the contact's phone numbers, which it reads from the contacts provider.
 * NumberListAdapter is given this fragment, so its rows can reach dispatchAction, which sends each
 * command as a local broadcast. A ShowDetailsReceiver listens for the dialpad broadcast only while
 * the fragment is resumed: it is registered in onResume and removed in onPause.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactNumber;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.util.ContactHelper;

import java.util.ArrayList;

/**
 * The details pane: the picked contact's name, picture and phone numbers, each number with its
 * call, paid call, IM, video and SMS buttons, which send their command to the dialer service.
 */
public final class ShowDetailsFragment extends Fragment implements OnContactClickedListener
{
    String selectedNumber;
    private View rootView;
    /**
     * One receiver for the fragment's whole life, so the unregister call in onPause removes the
     * very object that onResume registered.
     */
    private final ShowDetailsReceiver receiver = new ShowDetailsReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.phonebook_show_details, container, false);
        rootView.findViewById(R.id.details_back).setOnClickListener(new ShowDetailsBackListener(this));
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void showContact(Bundle args)
    {
        ((TextView) rootView.findViewById(R.id.name)).setText(args.getString("name"));
        long contactId = args.getLong("_id");
        String number = args.getString("number");
        // A default entry gets no picture; a contact with a number gets the app profile thumbnail
        // at 96 by 96; one with an empty or missing number gets the contact's own photo by id.
        Bitmap picture = args.getBoolean("is_default") ? null
                : number != null && number.length() > 0
                ? ProfileHelper.loadProfileThumbnail(getActivity(), number, 96, 96)
                : ContactHelper.loadContactPhoto(getActivity(), contactId);
        ImageView image = (ImageView) rootView.findViewById(R.id.contact_image);
        // A null from either loader falls back to the no-image drawable, so the view never keeps
        // the previous contact's picture.
        if (picture != null)
        {
            image.setImageBitmap(picture);
        }
        else
        {
            image.setImageResource(R.drawable.pic_phonebook_no_image);
        }

        ArrayList<ContactNumber> numbers = new ArrayList<ContactNumber>();
        // Reads every phone row of this contact id as number, type and custom label, with the id
        // passed as a bound argument.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{String.valueOf(contactId)}, null);
        // A null cursor leaves the number list empty.
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                // getTypeLabel turns the type into its localized name, or uses the label for a
                // custom type; for example, type 2 gives Mobile.
                numbers.add(new ContactNumber(cursor.getString(0),
                        ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),
                                cursor.getInt(1), cursor.getString(2)), 0));
            }
            cursor.close();
        }
        ((ListView) rootView.findViewById(R.id.number_list))
                .setAdapter(new NumberListAdapter(this, getActivity(), numbers));
    }

    /** Sends a command (startcall, startpaidcall, startims, startvideocall, startsms) to DialerService. */
    void dispatchAction(String action, String number)
    {
        // The command is the extra's key and the number is its value, e.g. startcall mapped to the
        // number; the broadcast stays within this process.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(action, number);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
