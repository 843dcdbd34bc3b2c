/*
 * Takes the JPEG bytes from the camera, turns them into an upright bitmap, writes it to a
 * time-named file on external storage and then finishes the capture activity with that file's
 * path. The stream is kept in the activity's outputStream field. If the file cannot be opened or
 * written, the error is printed and the activity stays open with no result set.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class PhotoCaptureCallback implements Camera.PictureCallback {
    final FullscreenCameraCaptureActivity activity;

    PhotoCaptureCallback(FullscreenCameraCaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        // The name holds the capture time to the second with the day first, so two shots in the
        // same second share a name and the later one replaces the earlier.
        File file = new File(Environment.getExternalStorageDirectory().toString()
            + "/acmetel_image_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + ".jpg");
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Orientation 1 gets a 180-degree turn; any other value leaves the bitmap as decoded.
        switch(this.activity.orientation) {
            case 1: {
                bmp = ImageCaptureFragment.rotateBitmap(bmp, 180f);
                break;
            }
        }

        // store the picture in portrait orientation
        if(bmp.getWidth() > bmp.getHeight()) {
            // For example, a 1920x1080 bitmap becomes 1080x1920 after the 90-degree turn.
            bmp = ImageCaptureFragment.rotateBitmap(bmp, 90f);
        }

        if(file.exists()) {
            file.delete();
        }

        try {
            this.activity.outputStream = new FileOutputStream(file);
            // Quality 100 keeps the most JPEG detail, at the cost of the largest file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, this.activity.outputStream);
            this.activity.outputStream.flush();
            this.activity.outputStream.close();
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        catch(IOException e) {
            e.printStackTrace();
            // The opened file is closed before giving up.
            try {
                this.activity.outputStream.close();
            }
            catch(IOException closeFailed) {
            }
            return;
        }

        // Reached only after the write and close both succeed.
        this.activity.finishWithResult(Activity.RESULT_OK, file.getAbsolutePath());
    }
}
