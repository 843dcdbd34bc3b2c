/*
 * Uploads the user's profile picture, optionally with profile fields, while a progress dialog is
 * shown. runUpload reads the image, uses its checksum as a hash and asks for a nonce with it;
 * server status 112 makes uploadImage send the file, 111 sends only the hash, and uploadFile posts
 * a multipart form through HttpURLConnection and turns the reply into a status code. onPostExecute
 * maps that code to a toast; on 0 it saves the hash, copies the picked image into the profile
 * picture file, deletes the source, shows it rounded and, with optional info, saves the full name.
 * imagePath and imageHash are set on the background thread and read in onPostExecute, and the
 * dialog is shown in onPreExecute and dismissed in onPostExecute.
 */
package com.elvalio.itelmobiledialer.profile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.DensityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

@SuppressLint("InlinedApi")
final class ImageUploadTask extends AsyncTask {

	final ProfileHelper owner;
	/**
	 * Built in the constructor; uploadImage also dismisses it when the source path is not a
	 * regular file.
	 */
	public ProgressDialog progressDialog;
	public ImageView imageView;
	private ProfileMarker state;
	private String imagePath;
	
	/**
	 * When true, uploadFile adds updateData and the updateInfo fields, and a successful upload
	 * stores owner.fullName.
	 */
	private boolean sendOptionalInfo = false;
	/**
	 * Read only when sendOptionalInfo is true, as five entries in order: name, email, nationality,
	 * date of birth, state; a null entry is left out of the request.
	 */
	private String[] updateInfo;
	/**
	 * Decimal string of the image checksum; sent with the nonce request and the upload, and saved
	 * as "mypichash" only on success.
	 */
	private String imageHash;

	@Override
	protected final Object doInBackground(Object[] params) {
		
		return runUpload((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {

		// runUpload always returns a value, so the unboxing in the switch has a number: 0 success,
		// -1 local failure, otherwise a server code.
		Integer statusCode = (Integer)result;
		
		boolean uploadSuccess = false;

		try {
			progressDialog.dismiss();
			// Codes with no case, such as 111 or 112 coming back from the upload itself, show no
			// toast but still report failure below.
			switch (statusCode) {
			case 0:
			
				SharedPreferences sharedPreferences = owner.context.getSharedPreferences("MobileDialer",
						Context.MODE_PRIVATE);
				// commit writes synchronously on the UI thread, so the hash is stored before the
				// profile update is announced.
				sharedPreferences.edit().putString("mypichash",
						imageHash).commit();

				File myImageFile = ProfileHelper.getProfilePictureFile(
						owner.context, null);

				try {
					File profileImage = new File(imagePath);
					// If the copy throws, the source is not deleted, yet the image display and
					// success toast below still run.
					DensityUtil.copyFile(profileImage, myImageFile);
					profileImage.delete(); // removing unnecessary file
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (myImageFile.exists() && imageView != null) {
					
					final Bitmap image = ProfileHelper.decodeSampledBitmap(myImageFile
							.getAbsolutePath(), imageView.getHeight(),
							imageView.getWidth());
					
					final RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(owner.context
							.getResources(), image);
					// Radius is the larger side divided by 2.5, e.g. a 200x150 bitmap gets 80,
					// rounding the picture strongly.
					dr.setCornerRadius(Math.max(image.getWidth(), image.getHeight()) / 2.5f);
					imageView.setImageDrawable(dr);
				}
				
	
				Toast.makeText(owner.context,
						R.string.uploading_sccuessful, Toast.LENGTH_LONG)
						.show();
	
				uploadSuccess = true;
				break;
			case 113:
				Toast.makeText(owner.context, R.string.error_profile_insufficient_param, Toast.LENGTH_LONG).show();
				break;
			case 108:
				Toast.makeText(owner.context, R.string.error_profile_invalid_password, Toast.LENGTH_LONG).show();
				break;
			case 106:
				Toast.makeText(owner.context, R.string.error_profile_invalid_nonce, Toast.LENGTH_LONG).show();
				break;
			case 109:
				Toast.makeText(owner.context, R.string.error_profile_invalid_user, Toast.LENGTH_LONG).show();
				break;
			case 114:
				Toast.makeText(owner.context, R.string.error_profile_invalid_param, Toast.LENGTH_LONG).show();
				break;
			case 101:
				Toast.makeText(owner.context, R.string.error_profile_internal_server_error, Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(owner.context, R.string.error_profile_operation_failed, Toast.LENGTH_LONG).show();
				break;
			}

			// Runs for every status, including unknown ones; uploadSuccess is true only for 0.
			ProfileHelper.notifyProfileUpdated(owner, uploadSuccess);
			
			if(uploadSuccess && sendOptionalInfo ){
				SharedPreferences settings = owner.context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
				// The full name is kept only when the upload succeeded and optional info was part
				// of the request.
				settings.edit().putString("fullname", owner.fullName).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ImageUploadTask(ProfileHelper helper, ImageView imageView) {
		
		super();
		this.owner = helper;
		this.imageView = imageView;

		try {
			progressDialog = new ProgressDialog(helper.context);
			progressDialog
					.setMessage(helper.context.getString(R.string.uploading));
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Upload state is cleared when the task is built, before it is executed.
		ProfileHelper.clearUploadState(helper);
		state = null;
	}

	@Override
	protected final void onPreExecute() {
		
		super.onPreExecute();
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Integer runUpload(String ... params) {
		
		int statusCode = -1;

		try {
			
			String serverUri = params[0];
			String mobileNumber = params[1];
			String password = params[2];
			// Kept in a field because onPostExecute copies and then deletes this file on success.
			imagePath = params[3];
			
			if (serverUri != null && mobileNumber != null
					&& password != null && imagePath != null) {
				
				// The whole file is read into memory to compute the checksum before any network
				// call.
				byte[] fileBytes = ProfileHelper.readFileBytes(imagePath);
				imageHash = String.valueOf(ProfileHelper.computeChecksum(fileBytes));
				
				Log.i("Jdoe", "Image Hash "+imageHash);
				
				// The hash goes with the nonce request; the reply's status code decides whether
				// the file itself is uploaded.
				ServerResponse response = ProfileHelper.fetchNonce(serverUri, mobileNumber, imageHash);
				
				if (response.data != null) {
					
					String nonce = response.data;
					String passMd5 = ProfileHelper.md5Hash(nonce, mobileNumber, password);
					// Any status other than 112 or 111 leaves -1, which onPostExecute shows as
					// operation failed.
					int lastStatusCode = response.statusCode;
					
					// 112: send the image file, 111: send without it
					if (lastStatusCode == 112) {
						
						statusCode = uploadImage(serverUri, mobileNumber, passMd5, nonce, imageHash, imagePath);

					} else if (lastStatusCode == 111) {
						
						statusCode = uploadImage(serverUri, mobileNumber, passMd5, nonce, imageHash, null);
					}

					

				} else {
					Log.i("Jdoe", "Nonce was not properly received");
				}

			} else {
				Log.i("Jdoe","ImageUploader params not properly set");
			}

		} catch (Exception e) {
			e.printStackTrace();
			statusCode = -1;
			Log.i("Jdoe", "Exception inside do in background");
		}
		
		return statusCode;
	}
	
	
	private int uploadImage(String serverUri, String userName, final String passNonceMd5,
			final String nonce, String hash, String fileSrc) {
		
		int statusCode = -1;
		try {
			// A null fileSrc sends credentials, nonce and hash without an imageFile part.
			if (fileSrc != null) {
				
				Log.i("Jdoe", "File path "+fileSrc);
				
				File sourceFile = new File(fileSrc);

				// A missing path or a directory leaves -1 without contacting the server.
				if (!sourceFile.isFile()) {
				
					progressDialog.dismiss();
					Log.e("Jdoe", "Source File not exist :" + fileSrc);
			
					

				} else {
					if (sourceFile.exists()) {
						statusCode = uploadFile(serverUri, userName,
								passNonceMd5, nonce, hash, sourceFile
										.getAbsolutePath());
					} 
				}
			} else {
				statusCode = uploadFile(serverUri, userName, passNonceMd5,
						nonce, hash, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return statusCode;
	}

	private int uploadFile(String serverUri, String userName,
			final String passNonceMd5, final String nonce,
			String hash, String srcPath) {
		

		Log.i("Jdoe", "*******Inside upload file HttpURLConnection *******");
		// Done before the connection is opened so it takes effect for this request.
		ProfileHelper.disableKeepAliveOnOldDevices();
		

		HttpURLConnection connection = null;
		int statusCode = -1;
		
		try {
			
			URL url = new URL(serverUri);
	        
			connection = (HttpURLConnection) url.openConnection();
			// 15 s to connect and 20 s between reads; exceeding either raises
			// SocketTimeoutException, mapped to -1 below.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(20000);
			
			org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();

			entity.addPart("requesttype",new org.apache.http.entity.mime.content.StringBody("uploadImage"));
			entity.addPart("username", new org.apache.http.entity.mime.content.StringBody(userName));
			entity.addPart("password", new org.apache.http.entity.mime.content.StringBody(passNonceMd5));
			entity.addPart("nonce", new org.apache.http.entity.mime.content.StringBody(nonce));
			entity.addPart("hash", new org.apache.http.entity.mime.content.StringBody(hash));

			if (sendOptionalInfo) {

				entity.addPart("updateData", new org.apache.http.entity.mime.content.StringBody("1"));

				String name = updateInfo[0];
				String emailId = updateInfo[1];
				String nationality = updateInfo[2];
				String dateOfBirth = updateInfo[3];
				String state = updateInfo[4];

				if (name != null) {
					
					// Name, nationality and state are sent as UTF-8; email and date of birth use
					// StringBody's default charset.
					entity.addPart("name", new org.apache.http.entity.mime.content.StringBody(name, Charset.forName("UTF-8")));
					Log.i("Jdoe", "Optional info name : " + name);
				}

				if (emailId != null) {
					entity.addPart("emailID", new org.apache.http.entity.mime.content.StringBody(emailId));
					Log.i("Jdoe", "Optional info emailID : " + emailId);
				}

				if (nationality != null) {
					entity.addPart("nationality", new org.apache.http.entity.mime.content.StringBody(nationality, Charset.forName("UTF-8")));
					Log.i("Jdoe", "Optional info nationality : " + nationality);
				}

				if (dateOfBirth != null) {
					entity.addPart("dateOfBirth", new org.apache.http.entity.mime.content.StringBody(dateOfBirth));
					Log.i("Jdoe", "Optional info dateOfBirth : " + dateOfBirth);
				}

				if (state != null) {
					entity.addPart("state", new org.apache.http.entity.mime.content.StringBody(state, Charset.forName("UTF-8")));
					Log.i("Jdoe", "Optional info state : " + state);
				}
			}

			if (srcPath != null) {

				File srcFile = new File(srcPath);

				// Always labelled image/jpeg, whatever format the file has.
				entity.addPart("imageFile", new org.apache.http.entity.mime.content.FileBody( srcFile, "image/jpeg"));
			}
			
			connection.setDoOutput(true);
	        
			// Setting HTTP POST Request
	        connection.setRequestMethod("POST");
	        connection.setUseCaches(false);
	        // Fixed-length streaming needs the entity's total size in advance; it is cast to int,
	        // so the body must fit that range.
	        connection.setFixedLengthStreamingMode((int)entity.getContentLength());
	        connection.setRequestProperty("Connection", "close");
	        
	        // The multipart content type carries the boundary, so the server can split the parts
	        // written below.
	        connection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
	   
	        OutputStream out = connection.getOutputStream();
	        entity.writeTo(out);
	        out.close();
	        
	        int status = connection.getResponseCode();
	        Log.i("Jdoe", "HTTP status code "+status);
	        // Any non-200 reply leaves -1 after logging the status.
	        if (status == HttpURLConnection.HTTP_OK) {
	            
	    		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	    		
	    		StringBuilder sb = new StringBuilder();
	    		String line = null;

	    		// readLine drops line breaks, so a multi-line reply is joined with no separator
	    		// before parsing.
	    		while ((line = in.readLine()) != null)
	    		         sb.append(line);
	    		
	    		in.close();
	    
	            Log.i("Jdoe", "Response before parsing "+sb.toString().trim());
	            
	    		String[] responseArray = ProfileHelper.parseServerResponse(sb.toString().trim());
	    		
	    		if (responseArray != null) {
	    			
	    			// Only one or two fields are accepted, and the first is the status; more
	    			// fields, or an unparseable reply, return -1.
	    			if(responseArray.length == 1){
	    				statusCode = Integer.parseInt(responseArray[0]) ;
	    			} else if(responseArray.length == 2){
	    				statusCode = Integer .parseInt(responseArray[0]);
	    			} else {
	    				return -1;
	    			}
	    			
	    		} else {
	    			Log.i("Jdoe", "Response can not be parsed properly");
	    			return -1;
	    		}
	    		
	        } else {
	        	Log.e("Jdoe", "HTTP status code is not http ok!!!. status code : " + status);	            
	        	
	        }
	        
	    } catch (MalformedURLException e) {
	            
	    	statusCode = -1;
            Log.e("Jdoe", "MalformedURLException in fileUploadRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
	        
	    } catch (SocketTimeoutException e) {
	            
	    	statusCode = -1;
            Log.e("Jdoe", "SocketTimeoutException in fileUploadRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
	        
	    }catch (IOException e) {
	            
	    	statusCode = -1;
            Log.e("Jdoe", "IOException in fileUploadRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
	        
	    }catch (Exception e) {
	            
	    	statusCode = -1;
            Log.e("Jdoe", "Exception in fileUploadRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
	        
	    }finally{
	    	
	    	// In the finally block, so the connection is released on early returns and after
	    	// exceptions too.
	    	if (connection != null) {
	    		connection.disconnect();
	    	}
	    }
	        
		return statusCode;
	}
}
