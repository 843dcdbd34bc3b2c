/*
 * On a capture tap, stores the content view's measured size in the fragment as its preview size,
 * then takes a picture delivered to the fragment's picture callback.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener {
  final ImageCaptureFragment fragment;

  CaptureClickListener(ImageCaptureFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(View view) {
    fragment.previewWidth = fragment.contentView.getMeasuredWidth();
    fragment.previewHeight = fragment.contentView.getMeasuredHeight();
    fragment.cameraPreview.takePicture(fragment.pictureCallback);
  }
}
