/*
 * Downloads a profile picture in the background and shows and announces it on the UI thread.
 * runDownload takes the server URI, user name, password and target user, gets a nonce, hashes the
 * password with it and has fetchImage POST a multipart "downloadImage" request whose reply is
 * either a status message or the image bytes written to the file given to the constructor. On
 * result 0, onPostExecute loads the file into imageView when one is set, broadcasts the target
 * user, refreshes people images and, for a null target, notifies the owner's profile update.
 * targetUser is written on the background thread and read afterwards in onPostExecute.
 */
package com.elvalio.itelmobiledialer.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.ims.IMSPeopleSelectionActivity;
import com.elvalio.itelmobiledialer.ims.PeopleImageRefresher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("InlinedApi")
final class ImageDownloadTask extends AsyncTask {

	/**
	 * Supplies the broadcastManager used on success and is passed to notifyProfileUpdated.
	 */
	final ProfileHelper owner;
	private ImageView imageView = null;
	private File imageFile;
	/**
	 * Taken from params[3]; null means no targetUsername part is sent and success triggers
	 * notifyProfileUpdated.
	 */
	private String targetUser;

	@Override
	protected final Object doInBackground(Object[] params) {
		
		// The task must be executed with a String[] of at least four entries: server URI, user
		// name, password, target user.
		return runDownload((String[])params);
	}

	@Override
	protected final void onPostExecute(Object status) {
		
		// 0 means the image was written and -1 a local failure; any other value is a server status
		// code, which falls through both branches and is ignored.
		final int result = (Integer)status;
		
		super.onPostExecute(result);

		if (result == 0) {
			if(imageFile.exists() && imageView!=null){
				// Decoded scaled to the view's current size, so a view not yet laid out passes
				// zero dimensions.
				final Bitmap image = ProfileHelper.decodeSampledBitmap(imageFile.getAbsolutePath(), imageView.getHeight(),imageView.getWidth());

				imageView.setImageBitmap(image);
			}

			Log.i("Jdoe", "Image download complete");
			
			// The extra carries the target user so listeners can reload that picture; it is null
			// for the own picture.
			final Intent broadcastIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
			broadcastIntent.putExtra("image_updated", targetUser);
			owner.broadcastManager.sendBroadcast(broadcastIntent);
			PeopleImageRefresher.refreshImage(targetUser);
			IMSPeopleSelectionActivity.onImageUpdated(targetUser);

			if (targetUser == null) {
				ProfileHelper.notifyProfileUpdated(owner, true);
			}
		} else if (result == -1) {
			
			Log.i("Jdoe", "Image download failed");
		}
	}

	ImageDownloadTask(ProfileHelper helper, File imageFile) {
		
		super();
		this.owner = helper;
		this.imageFile = imageFile;

		// A failed createNewFile is only printed; fetchImage's FileOutputStream creates the file
		// again when writing.
		if (!this.imageFile.exists()) {
			try {
				this.imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		
		super.onPreExecute();
	}
	
	private Integer runDownload(String ... params) {
		
		
		// Stays -1 when any of the first three params is null or no nonce arrives; targetUser may
		// be null.
		int result = -1;

		try {
			
			String serverUri = params[0];
			String userName = params[1];
			String password = params[2];
			targetUser = params[3];
			
			if (serverUri != null && userName != null && password != null) {
				
				ServerResponse response = ProfileHelper.fetchNonce(
						serverUri, userName, null);

				if (response.data != null) {
					
					String nonce = response.data;
					// The digest mixes the fresh nonce with the user name and password, so the
					// sent credential changes with every nonce.
					String passwordMd5 = ProfileHelper.md5Hash(nonce, userName, password);
					result = fetchImage(serverUri, userName, passwordMd5, targetUser, nonce, imageFile);
					
				} else {
					Log.i("Jdoe", "Nonce was not properly received");
				}

			} else {
				Log.i("Jdoe", "Image downloader params not properly set\nSever uri "+serverUri+ "\nUser "+userName);
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
			Log.e("Jdoe", "Exception inside do in background");
		}

		return result;
	}

	private static int fetchImage(String serverUri, String userName, String passMd5, String targetUser, String nonce, File dst) {
		
		Log.i("Jdoe", "*******Inside download file*******");

		HttpResponse response = null;
		
		try {
			
			Log.i("Jdoe", "Username : "+userName+" Target User "+targetUser);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(serverUri);

			org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();
			
			entity.addPart("requesttype",
					new org.apache.http.entity.mime.content.StringBody("downloadImage"));

			entity.addPart("username",
					new org.apache.http.entity.mime.content.StringBody(userName));
			entity.addPart("nonce",
					new org.apache.http.entity.mime.content.StringBody(nonce));
			entity.addPart("password",
					new org.apache.http.entity.mime.content.StringBody(passMd5));

			
			if (targetUser != null) {
				entity.addPart("targetUsername",
						new org.apache.http.entity.mime.content.StringBody(targetUser));
			}
			

			post.setEntity(entity);

			response = client.execute(post);

		} catch (Exception e) {
			
			Log.i("Jdoe", "Exeption during httpExecute " + e);
		}
		
		HttpEntity responseEntity = response.getEntity();

		if (responseEntity == null) {
			Log.i("Jdoe", "responseEntity is null");
			return -1;
		}

		int statusCode = -1;

		try {

			byte[] byteArray = EntityUtils.toByteArray(responseEntity);

			// Decoded with the platform default charset and trimmed only to test whether it is a
			// status message; the untrimmed bytes are what get saved.
			String serverResponse = new String(byteArray).trim();
			
			String[] responseArray = ProfileHelper.parseServerResponse(serverResponse);
			
			// A parseable body is a server status, and its first field becomes the result, so a
			// reply parsing to 108 returns 108; anything else is taken as image data.
			if (responseArray != null) {
				
				statusCode = Integer.parseInt(responseArray[0]);
				
			} else {
				
				Log.i("Jdoe", "Write image data");
				
				FileOutputStream fileOutputStream = new FileOutputStream(dst);

				try {
					fileOutputStream.write(byteArray);
				} finally {
					fileOutputStream.close();
				}
				
				// 0 is returned only after the full byte array was written and the stream closed.
				statusCode = 0;
			}

		} catch (org.apache.http.ParseException e1) {
			statusCode = -1;
			e1.printStackTrace();
		} catch (IOException e1) {
			statusCode = -1;
			e1.printStackTrace();
		} catch (Exception e1) {
			
			e1.printStackTrace();
			statusCode = -1;
		}

		return statusCode;
	}
	
}
