/*
 * Fragment that shows a grid of emoticons, sets its column count from the screen width and sends
 * the shortcut text of a tapped emoticon to the hosting activity. EmoticonAdapter builds the cells
 * from MessageTextFormatter.emoticonItems and calls insertEmoticon with the tapped code. The host
 * must implement FragmentInteractionListener. onAttach checks this and onDetach clears it, so
 * insertEmoticon works only while the fragment is attached.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.MessageTextFormatter;

public final class EmoticonsFragment extends Fragment {

    private GridView emoticonGrid = null;
    private FragmentInteractionListener listener;

    public EmoticonsFragment() {
        super();
    }

    public static EmoticonsFragment newInstance() {
        EmoticonsFragment fragment = new EmoticonsFragment();
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoticons, container, false);
        this.emoticonGrid = (GridView)view.findViewById(R.id.emo_pad);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width;
        // Display.getSize exists from API 13 on; older versions use the deprecated getWidth
        // instead.
        if(Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            display.getSize(point);
            width = point.x;
        }
        else {
            width = display.getWidth();
        }

        // one column per 50dp of screen width
        int columns = (int) (width / (50f * this.getResources().getDisplayMetrics().density));
        // For example, 1080 px at density 3.0 gives 1080 / 150 = 7.2, cut down to 7 columns.
        emoticonGrid.setNumColumns(columns);
        emoticonGrid.setAdapter(new EmoticonAdapter(this, MessageTextFormatter.emoticonItems));
        return view;
    }

    public final void insertEmoticon(int code) {
        // Looks the code up in MessageTextFormatter.emoticons; the host receives the shortcut
        // text, not the code, with the first argument passed as 0.
        Emoticon em = MessageTextFormatter.emoticons.get(code);
        this.listener.onFragmentInteraction(0, em.shortcut);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that lacks the interface fails at attach time with a clear message instead of
            // failing later on a tap.
            this.listener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }
}
