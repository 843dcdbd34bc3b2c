/*
 * Saves a picture taken by the camera as a JPEG on external storage and hands its path to the
 * ImageCaptureFragment. The raw bytes are decoded and then rotated 180 degrees for camera id 1. A
 * landscape result is turned to portrait. The image is written at quality 100. After a successful
 * write the media scanner is told about the file, notifyCaptured gets the path, and the preview is
 * restarted.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

final class PictureSaveCallback implements android.hardware.Camera.PictureCallback {
    final ImageCaptureFragment owner;

    PictureSaveCallback(ImageCaptureFragment imageCaptureFragment) {
        this.owner = imageCaptureFragment;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        // The name has a resolution of one second. Two shots in the same second get the same name,
        // and the delete below lets the later one replace the earlier.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/acme_image_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + ".jpg");
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Only camera id 1 gets the 180-degree turn. Every other id keeps the decoded orientation.
        switch (this.owner.cameraPreview.cameraId) {
        	case 1:
        		bitmap = ImageCaptureFragment.rotateBitmap(bitmap, 180.0f);
        		break;
        	default:
        		break;
        }
        // Landscape pictures are turned to portrait before saving
        if (bitmap.getWidth() > bitmap.getHeight()) {
            try {
                // If the rotation throws, the unrotated bitmap is saved.
                bitmap = ImageCaptureFragment.rotateBitmap(bitmap, 90.0f);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        if (file.exists()) {
            file.delete();
        }
        // Any write failure returns early, after closing an opened file: no scan, no
        // notifyCaptured, and the preview is not restarted.
        try {
            // The stream is kept on the owner, and the generic catch closes it through that field.
            this.owner.outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this.owner.outputStream);
            this.owner.outputStream.flush();
            this.owner.outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                this.owner.outputStream.close();
            } catch (Exception closeFailed) {
            }
            return;
        }
        // The scan broadcast makes the new file visible to media apps.
        this.owner.getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        this.owner.notifyCaptured(file.getAbsolutePath());
        // The camera stops its preview after taking a picture, so it is started again here for the
        // next shot.
        this.owner.cameraPreview.restartPreview();
    }
}
