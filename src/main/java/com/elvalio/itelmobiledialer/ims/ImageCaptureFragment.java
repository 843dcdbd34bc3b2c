/*
 * Runs a camera capture screen: onCreateView inflates the layout, locks the activity's orientation
 * and gives each button a listener object that keeps this fragment and reads or writes its
 * package-private fields. On API 23 or later, onResume shows a permission prompt when
 * PermissionUtil returns a non-empty array; otherwise it shows the capture view and posts
 * startCameraRunnable to the content view. onRequestPermissionsResult does the same for request
 * code 4 once every permission is granted. Captured file paths go to the host activity through the
 * FragmentInteractionListener held between onAttach and onDetach, and onPause clears the recording
 * flag and cancels the duration timer.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.customview.CameraPreview;
import com.elvalio.itelmobiledialer.customview.CustomImageView;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;

import java.io.File;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public final class ImageCaptureFragment extends Fragment {
	/**
	 * Null while no preview is in the page; removeCameraPreview releases the camera, removes the
	 * view and sets this back to null.
	 */
	CameraPreview cameraPreview = null;

	CustomImageView captureButton;

	ImageView captureModeButton;
	/**
	 * Starts as modeImage (1). onCreateView reads it to pick the capture button's icon and
	 * listener, so a recreated view takes the mode the fragment holds at that time.
	 */
	int captureMode = 1;

	ImageView fullScreenButton;
	ImageView rotateCamButton;

	RelativeLayout previewLayout = null;

	/**
	 * Both stay 0 until the first capture tap, when CaptureClickListener copies the content view's
	 * measured size into them just before takePicture.
	 */
	int previewWidth = 0, previewHeight = 0;

	/**
	 * Stays 1 below API 9, where getNumberOfCameras is not called; any value under 2 disables the
	 * rotate button.
	 */
	int cameraCount = 1;

	TextView durationText;

	public static boolean captureEnabled = false;

	/**
	 * Cancelled and set back to null in onPause, so it is always null after a pause.
	 */
	CountDownTimer durationTimer = null;

	/**
	 * Set from the host activity in onAttach and cleared in onDetach; notifyCaptured calls through
	 * it.
	 */
	private FragmentInteractionListener callback;

	View contentView;

	private RelativeLayout rootView, permissionView;

	OutputStream outputStream = null;
	String outputPath = null;

	private final int modeImage = 1;
	private final int modeVideo = 2;
	private final int defaultMode = modeImage;

	/**
	 * Built once per fragment; onCreateView gives it to the capture button when captureMode is
	 * modeImage.
	 */
	View.OnClickListener imageClickListener = new CaptureClickListener(this);

	/**
	 * Passed to takePicture by CaptureClickListener.
	 */
	Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);

	/**
	 * Kept in a field so onResume and onRequestPermissionsResult post the same instance.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	private Runnable startCameraRunnable;

	View.OnClickListener videoClickListener;
	/**
	 * volatile makes a write on one thread visible to reads on other threads; onPause sets it to
	 * false.
	 */
	volatile boolean recording;

	int maxDurationMs = 25000;

	public ImageCaptureFragment() {
	  super();
	  // The field initializers above run after super() and before this line, so all four helper
	  // objects hold this fragment once construction ends.
	  videoClickListener = new VideoRecordClickListener(this);

	  startCameraRunnable = new CameraPreviewAdder(this);
  }


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("ImageCaptureFragment", "onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		contentView = inflater.inflate(R.layout.capture_fragment, container,
				false);

		// The request is made on the activity, so the fixed orientation holds for the whole
		// activity, not only this fragment.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		captureButton = (CustomImageView) contentView.findViewById(R.id.capture_button);
		captureModeButton = (ImageView) contentView.findViewById(R.id.capture_mode_button);
		fullScreenButton = (ImageView) contentView.findViewById(R.id.preview_full_screen_button);
		rotateCamButton = (ImageView) contentView.findViewById(R.id.rotate_cam_button);
		durationText = (TextView) contentView.findViewById(R.id.duration_textView);

		rootView = (RelativeLayout) contentView.findViewById(R.id.root_view);
		permissionView = (RelativeLayout) contentView.findViewById(R.id.ask_permission_view);

		Button allowPermissionButton = (Button) contentView.findViewById(R.id.accept_button);

		// Camera.getNumberOfCameras exists only from API 9, hence the guard.
		if (Build.VERSION.SDK_INT >= 9){
			cameraCount = Camera.getNumberOfCameras();
		}
		if (cameraCount < 2)
			rotateCamButton.setEnabled(false);

		fullScreenButton.setOnClickListener(new FullscreenClickListener(this));
		captureModeButton.setOnClickListener(new ModeToggleClickListener(this));

		if(captureMode == modeImage) {
			captureButton.setImageResource(R.drawable.ic_image_capture);
			captureButton.setOnClickListener(imageClickListener);
		}
		else {
			captureButton.setImageResource(R.drawable.ic_record);
			captureButton.setOnClickListener(videoClickListener);
		}

		rotateCamButton.setOnClickListener(new RotateCameraClickListener(this));

		allowPermissionButton.setOnClickListener(new CameraPermissionClickListener(this));

		return contentView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled; every other result is dropped without
		// calling super.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {

				String filePath = data.getStringExtra("resultFilePath");

				// Asks the media scanner to index the new file, then forwards its path to the host
				// through notifyCaptured.
				this.getActivity().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(new File(filePath))));

				notifyCaptured(filePath);

				Log.i("ImageCaptureFragment", "onActivityResult : " +filePath);

			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		Log.d("ImageCaptureFragment", "onPause()");

		// Clearing the flag and the timer here means no recording state or countdown carries over
		// into the next resume.
		recording = false;

		if (durationTimer != null) {
			durationTimer.cancel();
			durationTimer = null;
		}
	}

	/**
	 * Rotates by angle degrees with filtering, and createBitmap fits the rotated bounds, so a
	 * 640x480 source at 90 comes back 480x640. If createBitmap throws, the source itself is
	 * returned.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Bitmap rotatedBitmap = source;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		try {
			rotatedBitmap = Bitmap.createBitmap(source, 0, 0,
					source.getWidth(), source.getHeight(), matrix, true);
		} catch (Exception e) {
			;
		}

		return rotatedBitmap;
	}

	@Override
	public final void onAttach(Context context) {
	  super.onAttach(context);
	  try {
		// A host that does not implement FragmentInteractionListener fails here, with a message
		// naming the context.
		callback = (FragmentInteractionListener) context;
	  } catch (ClassCastException e) {
		throw new ClassCastException(context.toString()
			+ " must implement OnFragmentInteractionListener");
	  }
	}

	@Override
	public final void onDetach() {
	  super.onDetach();
	  // Dropping the reference stops this fragment from holding the detached activity.
	  callback = null;
	}

	/** Takes the current camera preview out of the page and frees its camera. */
	static void removeCameraPreview(ImageCaptureFragment fragment) {
		if (fragment.cameraPreview != null) {
			fragment.cameraPreview.releaseCamera();
			((ViewGroup) fragment.contentView).removeView(fragment.cameraPreview);
			// With the field null, a second call does nothing.
			fragment.cameraPreview = null;
		}
	}

	public final void notifyCaptured(String path) {
	  // Requires callback to be set, which holds only between onAttach and onDetach.
	  callback.onFragmentInteraction(4, path);
	}

	@Override
	public final void onResume() {
	  super.onResume();

		// Runtime permissions exist only from API 23. Below it, or when PermissionUtil returns an
		// empty array, the capture view is shown and the camera start is posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtil.getStorageAndCameraPermissions(getActivity()).length > 0) {
			rootView.setVisibility(View.GONE);
			permissionView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.VISIBLE);
			permissionView.setVisibility(View.GONE);

			// post queues the runnable on the UI thread, so it runs after onResume returns rather
			// than inside it.
			contentView.post(startCameraRunnable);
		}

	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 4 is handled here; any other code goes to super.
		if (requestCode == 4) {
			Log.i("StartupPermissions", "Received response for required permissions request.");

			if (PermissionUtil.allGranted(grantResults)) {
				// All required permissions have been granted, start the camera preview.
				Log.i("StartupPermissions", "All required permissions have been granted, starting DialerService.");


				rootView.setVisibility(View.VISIBLE);
				permissionView.setVisibility(View.GONE);

				// Posted through the view's Handler, so as in onResume it runs after this callback
				// returns.
				contentView.getHandler().post(startCameraRunnable);
			} else {
				Log.i("StartupPermissions", "Permissions were NOT granted. Showing exit dialog");

				rootView.setVisibility(View.GONE);
				permissionView.setVisibility(View.VISIBLE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					try {
						AlertDialog.Builder alert_box  = new AlertDialog.Builder(getActivity());
						alert_box.setMessage("You did not grant required permissions. You can grant them from application settings.");
						alert_box.setNegativeButton("Cancel", null);

						alert_box.setPositiveButton("App settings", new SettingsDialogListener(this));

						// Not cancelable, so the dialog closes only through its Cancel or App
						// settings button.
						alert_box.setCancelable(false);
						alert_box.create().show();
					} catch (Exception e){ e.printStackTrace(); }
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
