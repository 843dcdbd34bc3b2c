/*
 * Lets the user set a presence status, a status note and a profile picture. The status and note
 * live in the "MobileDialer" shared preferences. Picking a status row selects it and saves at
 * once, while tapping the note row opens an editor dialog whose OK button saves through
 * StatusOkListener. For the picture, ProfilePictureClickListener and UploadImageClickListener set
 * imageUri and start a chooser with request code 100; onActivityResult resolves the image, starts
 * a crop under request code 1 and uploads once the crop returns. An "uploadComplete" local
 * broadcast redraws the picture through a receiver that lives from onCreateView to onDestroyView.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.afilechooser.FileChooserUtils;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.DensityUtil;
import com.elvalio.itelmobiledialer.util.MessageTextFormatter;

import java.io.File;
import java.io.IOException;

public final class ImsStatusFragment extends Fragment implements View.OnClickListener
{
    private LinearLayout statusLayout;
    private TextView currentStateText;
    private CheckedTextView offlineCheck;
    private CheckedTextView awayCheck;
    private CheckedTextView busyCheck;
    private CheckedTextView availableCheck;
    private ViewGroup rootView = null;
    /**
     * Package-private so StatusOkListener can write the edited note into it before calling
     * saveStatus.
     */
    TextView statusText;
    private SharedPreferences prefs;
    /**
     * Holds one of "available", "busy", "away" or "closed". It is loaded from preferences and
     * rewritten by selectStatus.
     */
    private String presenceStatus = "";
    private String presenceNote = "";

    /**
     * The row that selectStatus last toggled on; comparing against it stops a second tap on the
     * same row from toggling that row off again.
     */
    private CheckedTextView selectedCheck = null;

    private ImageView ownerImageView;
    // An uploaded picture is the stored profile picture, so that is shown.
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showImagePreview(ProfileHelper.getProfilePictureFile(getActivity(), null).getAbsolutePath());
        }
    };
    /**
     * username and password come from preferences and are passed to the upload; imagePath is the
     * last resolved file path of the chosen or cropped image.
     */
    private String username, password, imagePath;
    /**
     * File URI for camera output, set by the click listeners before the chooser starts; the file
     * is deleted when the user picks from the gallery or cancels.
     */
    Uri imageUri;

    // The URI of the picked or captured image
    private Uri selectedUri;

    // The file the crop activity is asked to write to
    private Uri cropOutputUri;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so nothing is attached here; the fragment manager adds the
        // returned view.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.ims_status_change_new_layout, null);

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = this.getActivity().getSharedPreferences("MobileDialer", 0);
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");

        statusText = (TextView) rootView.findViewById(R.id.ims_status_textview);
        currentStateText = (TextView) rootView
                .findViewById(R.id.ims_status_current_state);
        // Defaults to "available" when nothing is stored yet.
        presenceStatus = prefs.getString("presence_status", "available");

        availableCheck = (CheckedTextView) rootView
                .findViewById(R.id.ims_status_available_chek);
        availableCheck.setOnClickListener(this);
        busyCheck = (CheckedTextView) rootView
                .findViewById(R.id.ims_status_busy_chek);
        busyCheck.setOnClickListener(this);
        awayCheck = (CheckedTextView) rootView
                .findViewById(R.id.ims_status_away_chek);
        awayCheck.setOnClickListener(this);
        offlineCheck = (CheckedTextView) rootView
                .findViewById(R.id.ims_status_offline_chek);
        offlineCheck.setOnClickListener(this);


        // A stored value that matches none of the four leaves every row unchecked and keeps
        // currentStateText as the layout set it.
        if (presenceStatus.equals("available")) {
            selectStatus(R.id.ims_status_available_chek);

        } else if (presenceStatus.equals("busy")) {
            selectStatus(R.id.ims_status_busy_chek);

        } else if (presenceStatus.equals("away")) {
            selectStatus(R.id.ims_status_away_chek);

        } else if (presenceStatus.equals("closed")) {
            selectStatus(R.id.ims_status_offline_chek);

        }

        statusLayout = (LinearLayout) rootView
                .findViewById(R.id.ims_status_layout);
        statusLayout.setOnClickListener(this);


        // The stored note is passed through MessageTextFormatter before display, the same way
        // saveStatus shows it after saving.
        statusText.setText(MessageTextFormatter.format(getActivity(), prefs.getString("presence_note", "")));


        ownerImageView = (ImageView) rootView.findViewById(R.id.ownerImage);
        ownerImageView.setClickable(true);
        Bitmap bmImg = ProfileHelper.decodeSampledBitmap(ProfileHelper.getProfilePictureFile(getActivity(), null).getAbsolutePath(), ownerImageView.getHeight(), ownerImageView.getWidth());
        // A stored profile picture wins; otherwise the owner's contact photo is used, and failing
        // that a default image.
        if (bmImg != null) {

            RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(
                    getResources(), bmImg);
            // The corner radius is the larger side divided by 2.5, so a 200x200 bitmap gets 80 px
            // corners.
            float radius = Math.max(bmImg.getWidth(), bmImg.getHeight()) / 2.5f;
            roundedImage.setCornerRadius(radius);
            ownerImageView.setImageDrawable(roundedImage);

        } else {

            Uri photoUri = ContactHelper.getOwnerPhotoUri(getActivity());
            if (photoUri != null) {
                ownerImageView.setImageURI(photoUri);

                // The contact photo is drawn into a fixed 96x96 bitmap so the rounding works on a
                // known size; its radius is 96 / 2.5 = 38.4 px.
                Bitmap bitmapOrg = Bitmap.createBitmap(96, 96,
                        Bitmap.Config.ARGB_8888);

                // setImageURI above has just loaded this drawable from the photo URI.
                Drawable drawable = ownerImageView.getDrawable();

                Canvas canvas = new Canvas(bitmapOrg);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);


                RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory
                        .create(getResources(), bitmapOrg);
                float radius = Math.max(bitmapOrg.getWidth(),
                        bitmapOrg.getHeight()) / 2.5f;
                roundedImage.setCornerRadius(radius);
                ownerImageView.setImageDrawable(roundedImage);

            } else
                ownerImageView.setImageResource(R.drawable.pic_phonebook_no_image2);
        }

        ImageView uploadImageButton = (ImageView) rootView.findViewById(R.id.upload_image);

        // Setting a listener makes the view clickable, so it is set before the check.
        ownerImageView.setOnClickListener(new ProfilePictureClickListener(this));

        // With no picture base URL the picture cannot be tapped, but the upload button below still
        // gets its listener.
        if(SIPProvider.getInstance().profilePictureBaseUrl.isEmpty())
            ownerImageView.setClickable(false);

        uploadImageButton.setOnClickListener(new UploadImageClickListener(this));

        // Registered each time the view is created; onDestroyView unregisters it, which keeps the
        // two calls paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, new IntentFilter("uploadComplete"));

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Unregistered before super, so the receiver stops before the view it draws into is torn
        // down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
        super.onDestroyView();
    }

    public final void saveStatus() {
        // Reads the note from statusText, so callers must put the new text there first, as
        // StatusOkListener does.
        presenceNote = statusText.getText().toString();
        // commit() writes synchronously, so both values are stored before the broadcast below goes
        // out.
        prefs.edit().putString("presence_note", presenceNote)
                .putString("presence_status", presenceStatus).commit();

        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // Receivers of this action see the "changestatus" key; the array it carries is empty.
        intent.putExtra("changestatus", new String[]{});
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        // The saved raw text is shown formatted again, and setTextKeepState keeps the current
        // selection.
        statusText.setTextKeepState(MessageTextFormatter.format(getActivity(),
                presenceNote));
        Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onClick(View view) {
        // The note row opens an editor dialog; every other view that has this listener is one of
        // the four status rows.
        switch (view.getId()) {

            case R.id.ims_status_layout:
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(R.string.set_status);
                final EditText input = new EditText(getActivity());
                input.setText(statusText.getText().toString());
                // Caps the note at 500 characters.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        500)});
                // Places the cursor after the existing text.
                input.setSelection(input.getText().toString().length());
                alert.setView(input);

                alert.setPositiveButton(R.string.ok_button,
                        new StatusOkListener(this, input));

                alert.setNegativeButton(R.string.cancel,
                        new StatusCancelListener(this));
                AlertDialog alertDialog = alert.create();
                alertDialog.show();

                break;

            default:
                // saveStatus runs even when selectStatus ignores the id, and in that case the
                // current values are stored again.
                selectStatus(view.getId());

                saveStatus();
                break;
        }

    }

    /**
     * Maps a row id to its status string, system presence icon and view; an unknown id returns
     * with nothing changed.
     */
    private void selectStatus(int id) {
        CheckedTextView selectedView;
        int presenceImage;

        CheckedTextView[] views = {availableCheck, busyCheck, awayCheck, offlineCheck};

        switch (id) {
            case R.id.ims_status_available_chek:
                presenceStatus = "available";
                presenceImage = android.R.drawable.presence_online;
                selectedView = availableCheck;
                break;
            case R.id.ims_status_busy_chek:
                presenceStatus = "busy";
                presenceImage = android.R.drawable.presence_busy;
                selectedView = busyCheck;
                break;
            case R.id.ims_status_away_chek:
                presenceStatus = "away";
                presenceImage = android.R.drawable.presence_away;
                selectedView = awayCheck;
                break;
            case R.id.ims_status_offline_chek:
                presenceStatus = "closed";
                presenceImage = android.R.drawable.presence_offline;
                selectedView = offlineCheck;
                break;
            default:
                return;
        }
        // Unchecks every other row. For example, with busy selected, tapping available unchecks
        // busy here and toggles available on below.
        for (int i = 0; i < 4; i++) {
            if (views[i] != selectedView) {
                if (selectedView.getId() != views[i].getId()) {
                    if (views[i].isChecked()) {
                        views[i].toggle();
                    }
                }
            }
        }

        // toggle flips the state, so it runs only when the selected row changes; tapping available
        // twice leaves it checked.
        if (selectedCheck != selectedView) {
            selectedView.toggle();
            selectedCheck = selectedView;
        }

        // The summary line copies the row's label and puts the presence icon on its right.
        currentStateText.setText(selectedView.getText().toString());
        currentStateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, presenceImage, 0);

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the soft keyboard, using statusText's window token, as the fragment pauses.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(statusText.getWindowToken(), 0);
    }





    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Request code 100 is the picture chooser started by the click listeners.
        if (requestCode == 100){

            try {
                if(resultCode == Activity.RESULT_OK){

                    Log.d("Jdoe", "On activity result");

                    //Checks whether the result comes from the camera
                    boolean fromCamera = true;
                    if (resultIntent != null && resultIntent.getData() != null) {
                        String action = resultIntent.getAction();
                        fromCamera = (action != null) && (action.equals(MediaStore.ACTION_IMAGE_CAPTURE));
                    }
                    if(fromCamera){
                        selectedUri = imageUri;
                    } else {
                        selectedUri = resultIntent.getData();
                        // A gallery pick leaves the file made for camera output unused, so it is
                        // deleted.
                        deleteFile(FileChooserUtils.getPath(getActivity(), imageUri));
                    }

                    Log.d("Jdoe", "Image uri " + selectedUri);

                    if (selectedUri != null) {

                        imagePath = FileChooserUtils.getPath(getActivity(),selectedUri);
                        File temp = imagePath != null ? new File(imagePath) : null;
                        // An unresolved path or a missing file stops here with an error, and there
                        // is no crop or upload.
                        if(imagePath == null || !temp.exists()){
                            showErrorDialog(getString(R.string.error_file_path_not_resolved));
                        } else {

                            // True means a crop activity started, and its result arrives under
                            // request code 1, where the upload happens; false only previews the
                            // image, with no upload.
                            if(performCrop(Uri.fromFile(temp))) {
                                Log.d("Jdoe", "Crop supported");
                            }else {
                                showImagePreview(imagePath);
                            }
                        }
                    }else{
                        Toast.makeText(getActivity(),  getString(R.string.error_no_image_selected), Toast.LENGTH_SHORT).show();
                    }
                }else if (resultCode == Activity.RESULT_CANCELED) {

                    Toast.makeText(getActivity(), getString(R.string.error_no_image_selected), Toast.LENGTH_SHORT).show();
                    // A cancel also removes the file made for camera output.
                    deleteFile(FileChooserUtils.getPath(getActivity(), imageUri));
                }
            }catch (Exception e){e.printStackTrace();}



        }

        // Handles the result of an image crop
        if (requestCode == 1) {
            // Request codes 1 and 100 differ, so at most one of the two blocks runs for a given
            // result.
            try{
                if (resultCode == Activity.RESULT_OK) {

                    // A crop that wrote to the given file may return no URI.
                    Uri croppedUri = resultIntent != null && resultIntent.getData() != null ? resultIntent.getData() : cropOutputUri;
                    if(croppedUri != null){
                        // The path may resolve to null; the check below then reports it before any
                        // upload.
                        imagePath = FileChooserUtils.getPath(getActivity(), croppedUri);
                        showImagePreview(imagePath);

                        Log.d("Jdoe", "Cropped uri not null " + croppedUri);

                    }else{
                        // The crop gave back no URI and had no file to write, so the error is
                        // shown and the originally picked image is used instead.
                        showErrorDialog(getString(R.string.error_image_cropping_failed));
                        if (selectedUri != null) {
                            imagePath = FileChooserUtils.getPath(getActivity(),selectedUri);
                            showImagePreview(imagePath);
                        }
                        Log.d("Jdoe", "Cropped uri  null ");
                    }

                    // A path that cannot be resolved is told, and nothing is uploaded.
                    if (imagePath == null) {
                        showErrorDialog(getString(R.string.error_file_path_not_resolved));
                        return;
                    }
                    // The upload gets the base URL, the image view, the saved credentials and the
                    // path; an "uploadComplete" broadcast later redraws the picture through
                    // uploadReceiver.
                    ProfileHelper profileHelper = new ProfileHelper(getActivity());
                    profileHelper.uploadProfilePicture(SIPProvider.getInstance().profilePictureBaseUrl.toString(), ownerImageView, username, password, imagePath);

                }else if (resultCode == Activity.RESULT_CANCELED) {

                    Log.d("Jdoe", "Cropping was canceled ");

                    Toast.makeText(getActivity(), R.string.error_no_image_selected, Toast.LENGTH_SHORT).show();
                    // Deletes the camera output file, as a cancelled pick does.
                    deleteFile(FileChooserUtils.getPath(getActivity(), imageUri));
                }
            }catch (Exception e){e.printStackTrace();}
        }


    }

    /**
     * Shows an AlertDialog with a button for dismissing
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setNeutralButton(android.R.string.ok, null);
        Log.d("RateFragment", "Showing alert dialog: " + message);
        // The OK button has no listener, so tapping it only dismisses the dialog.
        builder.create().show();
    }

    private boolean performCrop(Uri source) {
        // Stays true once a crop activity is started; only ActivityNotFoundException turns it
        // false, after an error dialog.
        boolean cropped = true;
        // Use existing crop activity.
        try {
            Uri destination = null;
            try{
                // If the file cannot be made, destination and cropOutputUri stay null and the crop
                // starts with no output file, so the crop result branch then relies on the
                // returned data.
                destination = Uri.fromFile(DensityUtil.createImageFile());
            }catch (IOException ex){
                Log.e("Jdoe", "Exception creating Image File in performCrop - " + ex);
                ex.printStackTrace();
            }
            cropOutputUri = destination;
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(source, "image/*");

            // Set up properties associated with a crop request.
            cropIntent.putExtra("crop", "true");

            // Square aspect ratio
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);

            // Size of the cropped image in pixels
            cropIntent.putExtra("outputX", 500);
            cropIntent.putExtra("outputY", 500);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
            // Request code 1 routes the crop result to the second block of onActivityResult.
            startActivityForResult(cropIntent, 1);

        } catch (ActivityNotFoundException anfe) {
            cropped = false;
            anfe.printStackTrace();
            showErrorDialog(getString(R.string.error_image_cropping_not_supported));
        }
        return cropped;
    }

    private static boolean deleteFile(String filePath){
        // Returns File.delete's result, which the callers ignore. A null path makes new File throw
        // NullPointerException, inside onActivityResult's catch blocks.
        return (new File(filePath)).delete();
    }

    private void showImagePreview(String path) {
        // Decodes the file sampled to the view's size. A null bitmap leaves the current picture,
        // and unlike onCreateView no corner rounding is applied.
        Bitmap bmImg = ProfileHelper.decodeSampledBitmap(path, ownerImageView.getHeight(), ownerImageView.getWidth());
        if (bmImg != null){
            ownerImageView.setImageBitmap(bmImg);
        }

    }

}
