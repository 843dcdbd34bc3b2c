/*
 * On a tap on the profile picture, creates a fresh image file for fragment.imageUri and builds an
 * explicit intent for each activity that answers ACTION_IMAGE_CAPTURE, each writing to that file.
 * These are offered beside a gallery image picker in one chooser, started from the fragment with
 * request code 100, whose result ImsStatusFragment.onActivityResult handles.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.elvalio.itelmobiledialer.util.DensityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ProfilePictureClickListener implements View.OnClickListener {
  final ImsStatusFragment fragment;

  ProfilePictureClickListener(ImsStatusFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(View view) {
    try {
      // If the file cannot be created, imageUri keeps whatever value it had before, and the camera
      // intents carry that value.
      this.fragment.imageUri = Uri.fromFile(DensityUtil.createImageFile());

    } catch (IOException ex) {
      Log.e("Jdoe", "Exception creating Image File " + ex);
      ex.printStackTrace();
    }

    List<Intent> cameraIntents = new ArrayList<>();
    Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    PackageManager packageManager = fragment.getActivity().getPackageManager();
    List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

    for (ResolveInfo res : listCam) {
      String packageName = res.activityInfo.packageName;
      Intent intent = new Intent(captureIntent);
      // Each intent names one camera activity, so the chooser lists every camera app as its own
      // entry.
      intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
      intent.setPackage(packageName);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);


      cameraIntents.add(intent);

    }
    Intent galleryIntent = new Intent();
    galleryIntent.setType("image/*");
    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

// Chooser of filesystem options.
    final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

// Add the camera options.
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));


    try {
      // Started from the fragment, not the activity, so the result reaches the fragment's
      // onActivityResult.
      fragment.startActivityForResult(chooserIntent, 100);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
