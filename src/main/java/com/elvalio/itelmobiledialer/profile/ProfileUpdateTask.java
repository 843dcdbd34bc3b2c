/*
 * Runs one of two profile operations against a server off the main thread: an update (action 1001)
 * or a fetch (action 1002), chosen by the constructor that built the task. doInBackground first
 * gets a nonce through ProfileHelper.fetchNonce and hashes the credentials with it. It then calls
 * sendInfoUpdate or fetchProfileInfo, each of which posts a multipart form and turns the reply
 * into a status code. onPostExecute maps that code to an error message, a success toast, a
 * listener callback or SharedPreferences writes, and for updates reports the outcome through
 * ProfileHelper.notifyProfileUpdated. The ProfileHelper passed in supplies the Context and holds
 * fullName between the background and UI phases.
 */
package com.elvalio.itelmobiledialer.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * The result type is Object because it depends on action: a ServerResponse for updates and a
 * ProfileInfo for fetches; onPostExecute casts it back using the same action test.
 */
final class ProfileUpdateTask extends AsyncTask<String, Void, Object>
{
    /**
     * Supplies the context and error display, and carries the fullName that doInBackground sets
     * and onPostExecute persists.
     */
    final ProfileHelper manager;
    private boolean showProgress;
    public ProgressDialog progressDialog;
    private ProfileInfoListener listener;
    /**
     * 1001 selects update and 1002 selects fetch; only the constructors set it, and every later
     * phase branches on it.
     */
    private int action;


    /**
     * Builds an update task that shows an indeterminate, cancelable progress dialog on the
     * helper's context; any exception while building the dialog is printed and ignored.
     */
    ProfileUpdateTask(ProfileHelper helper)
    {
        action = 1001;
        showProgress = false;
        this.manager = helper;
        try
        {
            showProgress = true;
            progressDialog = new ProgressDialog(manager.context);
            progressDialog.setMessage(manager.context.getString(R.string.uploading));
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fetch task with no progress dialog; listener may be null, in which case fetched
     * data is written to SharedPreferences instead of being passed to a callback.
     */
    ProfileUpdateTask(ProfileHelper profileHelper, ProfileInfoListener listener)
    {
        showProgress = false;
        action = 1002;
        this.manager = profileHelper;
        this.listener = listener;
        showProgress = false;
    }

    @Override
    protected final void onPreExecute()
    {
        try
        {
            // Only the update constructor turns this on, so fetches run without a dialog.
            if (showProgress)
            {
                progressDialog.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects args as server URL, user name and password; updates also need name, email,
     * nationality, date of birth and state, so an update needs eight arguments and a fetch three,
     * and fewer throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected final Object doInBackground(String... args)
    {
        String serverString = args[0];
        String userName = args[1];
        String password = args[2];

        ServerResponse response = new ServerResponse();

        ProfileInfo profileInfo = new ProfileInfo();
        // Both results start at -1, so any path that skips the network call reports the generic
        // failure.
        profileInfo.statusCode = -1;
        response.statusCode = -1;

        Log.i("Jdoe", "User :" + userName);

        // Every operation needs a fresh nonce first; its data feeds both the hash and the nonce
        // part of the later request.
        ServerResponse nonceResponse = ProfileHelper.fetchNonce(serverString, userName, null);
        if (nonceResponse != null && nonceResponse.data != null)
        {
            // The request sends this value from md5Hash as its password part, not the raw
            // password.
            String hash = ProfileHelper.md5Hash(nonceResponse.data, userName, password);
            if (action == 1001)
            {
                // Stored on the helper before the request so that onPostExecute can save it once
                // the server reports success.
                manager.fullName = args[3];
                response = sendInfoUpdate(serverString, userName, hash, nonceResponse.data, args[3], args[4], args[5], args[6], args[7]);
            }
            else
            {
                profileInfo = fetchProfileInfo(serverString, userName, hash, nonceResponse.data);
            }
        }
        else
        {
            // Without a nonce the update reports the nonce request's own result
            response = nonceResponse;
        }

        // When the nonce response was null, an update returns null, which onPostExecute treats as
        // status -1; a fetch still returns the -1 ProfileInfo created above.
        if (action == 1001)
        {
            return response;
        }
        return profileInfo;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        try
        {
            if (showProgress)
            {
                progressDialog.dismiss();
            }

            boolean updateSuccess = false;
            ServerResponse response = null;
            ProfileInfo profileInfo = null;

            // Stays -1 when result is null, which selects the generic failure message.
            int statusCode = -1;
            if (action == 1001 && null != result)
            {
                response = (ServerResponse) result;
                statusCode = response.statusCode;
            }
            else if (action == 1002 && null != result)
            {
                profileInfo = (ProfileInfo) result;
                statusCode = profileInfo.statusCode;
            }

            // Each listed error code shows one message, 110 means update success and 0 means fetch
            // success; any other code shows nothing.
            switch (statusCode)
            {
                case -1:
                    // Each message falls back to an empty string when the helper has no context.
                    manager.showErrorMessage(null != manager.context ? manager.context.getString(R.string.error_profile_operation_failed) : "");
                    break;
                case 101:
                    manager.showErrorMessage(null != manager.context ? manager.context.getString(R.string.error_profile_internal_server_error) : "");
                    break;
                case 109:
                    manager.showErrorMessage(null != manager.context ? manager.context.getString(R.string.error_profile_invalid_user) : "");
                    break;
                case 106:
                    manager.showErrorMessage(null != manager.context ? manager.context.getString(R.string.error_profile_invalid_nonce) : "");
                    break;
                case 108:
                    manager.showErrorMessage(null != manager.context ? manager.context.getString(R.string.error_profile_invalid_password) : "");
                    break;
                case 113:
                    manager.showErrorMessage(null != manager.context ? manager.context.getString(R.string.error_profile_insufficient_param) : "");
                    break;
                case 114:
                    manager.showErrorMessage(null != manager.context ? manager.context.getString(R.string.error_profile_invalid_param) : "");
                    break;
                case 110:
                    if (null != manager.context)
                    {
                        Toast.makeText(manager.context, manager.context.getString(R.string.profile_updated_successfully), Toast.LENGTH_LONG).show();
                    }
                    // Only read for action 1001; a fetch that receives 110 shows the toast and
                    // nothing else follows.
                    updateSuccess = true;
                    break;
                case 0:
                    Log.i("Jdoe", "Profile Info Fetched successfully");
                    // With a listener, the fetched info goes to it; without one, four fields are
                    // written straight into the MobileDialer preferences, and state is not stored.
                    if (action == 1002 && null != listener)
                    {
                        listener.onProfileFetched(profileInfo);
                    }
                    else if (action == 1002 && null == listener && null != profileInfo)
                    {
                        SharedPreferences preferences = manager.context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
                        preferences.edit().putString("fullname", profileInfo.name)
                                .putString("emailaddress", profileInfo.email)
                                .putString("dateofbirth", profileInfo.dateOfBirth)
                                .putString("nationality", profileInfo.nationality)
                                .commit();
                    }
                    break;
                default:
            }

            // Runs for every update outcome, so notifyProfileUpdated hears about failures too,
            // with false.
            if (action == 1001)
            {
                ProfileHelper.notifyProfileUpdated(manager, updateSuccess);
                if (updateSuccess)
                {
                    // Only the name is saved locally here; the other submitted fields are not
                    // stored.
                    SharedPreferences preferences = manager.context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
                    preferences.edit().putString("fullname", manager.fullName).commit();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while handling the result, such as a null context when writing
            // preferences, is printed and dropped.
            e.printStackTrace();
        }
    }


    /**
     * Posts the update as a multipart form and returns the server status and optional data. A bad
     * URL, a non-200 reply or an unparsable body each leave the status at -1 from the
     * ServerResponse defaults. The pwd argument receives the hash, not the password.
     */
    private static ServerResponse sendInfoUpdate(String httpUrl, String username, String pwd, String nonce, String name, String email, String nationality, String dateOfBirth, String state)
    {
        Log.i("Jdoe", "**********Inside infoUpdateRequest http url connection  ************");

        ServerResponse response = new ServerResponse();
        HttpURLConnection httpConnection = null;

        ProfileHelper.disableKeepAliveOnOldDevices();
        try
        {
            URL uri = new URL(httpUrl);

            httpConnection = (HttpURLConnection) uri.openConnection();
            // Waits 15 s to connect and 20 s between reads; a timeout lands in the
            // SocketTimeoutException branch with status still -1.
            httpConnection.setConnectTimeout(15000);
            httpConnection.setReadTimeout(20000);

            MultipartEntity builder = new MultipartEntity();
            builder.addPart("requesttype", new StringBody("getNonce"));
            builder.addPart("username", new StringBody(username));
            builder.addPart("nonce", new StringBody(nonce));
            builder.addPart("password", new StringBody(pwd));
            builder.addPart("updateData", new StringBody("1"));

            // Optional fields are added only when non-null, and an empty string is still sent.
            // Name, nationality and state are encoded as UTF-8, while the others use StringBody's
            // default charset.
            if (name != null)
            {
                builder.addPart("name", new StringBody(name, Charset.forName("UTF-8")));
                Log.i("Jdoe", "Optional info name : " + name);
            }
            if (email != null)
            {
                builder.addPart("emailID", new StringBody(email));
                Log.i("Jdoe", "Optional info emailID : " + email);
            }
            if (nationality != null)
            {
                builder.addPart("nationality", new StringBody(nationality, Charset.forName("UTF-8")));
                Log.i("Jdoe", "Optional info nationality : " + nationality);
            }
            if (dateOfBirth != null)
            {
                builder.addPart("dateOfBirth", new StringBody(dateOfBirth));
                Log.i("Jdoe", "Optional info dateOfBirth : " + dateOfBirth);
            }
            if (state != null)
            {
                builder.addPart("state", new StringBody(state, Charset.forName("UTF-8")));
                Log.i("Jdoe", "Optional info state : " + state);
            }

            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("POST");
            httpConnection.setUseCaches(false);

            // Fixed-length mode sends the exact byte count the entity computes from its in-memory
            // parts, instead of buffering or chunking the body.
            httpConnection.setFixedLengthStreamingMode((int) builder.getContentLength());
            httpConnection.setRequestProperty("Connection", "close");
            // Copies the entity's Content-Type header, which carries the multipart boundary the
            // server needs to split the parts.
            httpConnection.setRequestProperty(builder.getContentType().getName(), builder.getContentType().getValue());
            OutputStream httpOut = httpConnection.getOutputStream();
            builder.writeTo(httpOut);
            httpOut.close();


            int httpStatusCode = httpConnection.getResponseCode();
            Log.i("Jdoe", "HTTP status code " + httpStatusCode);
            if (httpStatusCode == HttpURLConnection.HTTP_OK)
            {
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;
                // readLine drops line terminators, so a multi-line body is joined with no
                // separator; for example "a\nb" becomes "ab".
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                streamReader.close();
                Log.i("Jdoe", "Response before parsing " + responseStrBuilder.toString().trim());

                // Only arrays of length 1 (status alone) or 2 (status and data) are used; any
                // other length leaves the status at its default -1.
                final String[] responseData = ProfileHelper.parseServerResponse(responseStrBuilder.toString().trim());
                if (null != responseData)
                {
                    if (responseData.length == 1)
                    {
                        // A non-numeric status throws NumberFormatException before the assignment,
                        // and the generic catch absorbs it, leaving the status at -1.
                        response.statusCode = Integer.parseInt(responseData[0]);
                        response.data = null;
                    }
                    else if (responseData.length == 2)
                    {
                        response.statusCode = Integer.parseInt(responseData[0]);
                        response.data = responseData[1];
                    }
                }
                else
                {
                    response.statusCode = -1;
                    response.data = null;

                    Log.i("Jdoe", "Response can not be parsed properly");
                }
            }
            else
            {
                Log.e("Jdoe", "HTTP status code is not http ok!!!. status code : " + httpStatusCode);
                response.statusCode = -1;
                response.data = null;
            }
        }
        catch (MalformedURLException e)
        {
            Log.e("Jdoe", "MalformedURLException in infoUpdateRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
        }
        catch (SocketTimeoutException e)
        {
            Log.e("Jdoe", "SocketTimeoutException in infoUpdateRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.e("Jdoe", "IOException in infoUpdateRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Log.e("Jdoe", "Exception in infoUpdateRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            if (httpConnection != null)
            {
                httpConnection.disconnect();
            }
        }
        // Returns a non-null response on every path, including after an exception.
        return response;
    }

    /**
     * Posts a getProfileInfo request with the hashed password and nonce and parses the reply into
     * a ProfileInfo; on connection, HTTP or parse failure it returns the object with statusCode -1
     * and null fields.
     */
    private static ProfileInfo fetchProfileInfo(String httpUrl, String user, String pwd, String nonce)
    {
        Log.i("Jdoe", "**********Inside getProfileInfo http url connection ************");

        ProfileInfo info = new ProfileInfo();
        info.statusCode = -1;
        HttpURLConnection httpConnection = null;

        ProfileHelper.disableKeepAliveOnOldDevices();
        try
        {
            URL uri = new URL(httpUrl);

            httpConnection = (HttpURLConnection) uri.openConnection();
            httpConnection.setConnectTimeout(15000);
            httpConnection.setReadTimeout(20000);

            MultipartEntity builder = new MultipartEntity();
            builder.addPart("requesttype", new StringBody("getProfileInfo"));
            builder.addPart("username", new StringBody(user));
            builder.addPart("nonce", new StringBody(nonce));
            builder.addPart("password", new StringBody(pwd));

            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("POST");
            httpConnection.setUseCaches(false);

            httpConnection.setFixedLengthStreamingMode((int) builder.getContentLength());
            httpConnection.setRequestProperty("Connection", "close");
            httpConnection.setRequestProperty(builder.getContentType().getName(), builder.getContentType().getValue());
            OutputStream httpOut = httpConnection.getOutputStream();
            builder.writeTo(httpOut);
            httpOut.close();


            int httpStatusCode = httpConnection.getResponseCode();
            Log.i("Jdoe", "HTTP status code " + httpStatusCode);
            if (httpStatusCode == HttpURLConnection.HTTP_OK)
            {
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                streamReader.close();
                Log.i("Jdoe", "Response before parsing " + responseStrBuilder.toString().trim());

                // Replaces the initial object; if parsing throws, the assignment never happens and
                // the -1 object is returned.
                info = parseProfileInfo(responseStrBuilder.toString().trim());
                if (info.statusCode != -1)
                {
                    Log.i("Jdoe", "Profile Info parsed");
                    Log.i("Jdoe", "Name :" + info.name + "\nEmail :" + info.email + "\nCountryId :" + info.nationality + "\nDate Of Birth :" + info.dateOfBirth + "\nState :" + info.state);

                    Log.i("Jdoe", "Status code :" + info.statusCode + " Description :" + ProfileHelper.getErrorDescription(info.statusCode));
                }
                else
                {
                    Log.i("Jdoe", "Response can not be parsed properly");
                }
            }
            else
            {
                Log.e("Jdoe", "HTTP status code is not http ok!!!. status code : " + httpStatusCode);

                info.statusCode = -1;
            }
        }
        catch (MalformedURLException e)
        {
            Log.e("Jdoe", "MalformedURLException in getProfileInfo - " + e.getMessage());
            e.printStackTrace();
        }
        catch (SocketTimeoutException e)
        {
            Log.e("Jdoe", "SocketTimeoutException in getProfileInfo - " + e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.e("Jdoe", "IOException in getProfileInfo - " + e.getMessage());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Log.e("Jdoe", "Exception in getProfileInfo - " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            if (httpConnection != null)
            {
                httpConnection.disconnect();
            }
        }
        return info;
    }

    // Response format: "<key>=<status>[,key=value<br>key=value...]"
    private static ProfileInfo parseProfileInfo(String responseString)
    {
        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.statusCode = -1;

        // Splits into a status part and a detail part; a comma inside any value yields more than
        // two pieces, which matches neither branch and leaves the status at -1.
        final String[] info = responseString.split(",");

        if (info.length == 1)
        {
            String[] statusArr = info[0].split("=");
            if (statusArr.length == 2)
            {
                // Only the text after "=" is used, so the key is not checked; a non-numeric status
                // throws NumberFormatException to the caller.
                profileInfo.statusCode = Integer.parseInt(statusArr[1]);
            }
        }
        else if (info.length == 2)
        {
            String[] statusArr = info[0].split("=");
            if (statusArr.length == 2)
            {
                profileInfo.statusCode = Integer.parseInt(statusArr[1]);
            }

            String[] tmp = info[1].split("<br>");
            if (tmp.length == 5)
            {
                for (int i = 0; i < tmp.length; i++)
                {
                    String[] detail = tmp[i].split("=");
                    // A segment with an empty value ("name=") or an "=" inside the value splits to
                    // another length and is skipped, leaving that field null; unknown keys are
                    // ignored.
                    if (detail.length == 2)
                    {
                        if (detail[0].trim().equals("name"))
                        {
                            profileInfo.name = detail[1].trim();
                        }
                        else if (detail[0].trim().equals("emailID"))
                        {
                            profileInfo.email = detail[1].trim();
                        }
                        else if (detail[0].trim().equals("nationality"))
                        {
                            profileInfo.nationality = detail[1].trim();
                        }
                        else if (detail[0].trim().equals("dateOfBirth"))
                        {
                            profileInfo.dateOfBirth = detail[1].trim();
                        }
                        else if (detail[0].trim().equals("state"))
                        {
                            profileInfo.state = detail[1].trim();
                        }
                    }
                }
            }
        }
        return profileInfo;
    }
}
