package com.elvalio.itelmobiledialer.ims;

import java.util.ArrayList;

/**
 * Host of the attachment pages: type 0 appends text to the input, the other types send text or a
 * file (see SendMessageActivity.onFragmentInteraction).
 */
public interface FragmentInteractionListener {
    void onFragmentInteraction(int type, String message);

    void onGalleryImages(ArrayList<String> imagePaths);
}
