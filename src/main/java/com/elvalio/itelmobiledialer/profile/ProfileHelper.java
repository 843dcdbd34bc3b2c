/*
 * Groups the profile picture and profile request helpers: finding, decoding, scaling and rotating
 * stored pictures, computing checksums and MD5 hashes, and calling the server over
 * HttpURLConnection. An upload first re-encodes the chosen image into a temporary JPEG and then
 * hands that copy to ImageUploadTask, while a download goes straight to ImageDownloadTask. A nonce
 * request posts a multipart form, and parseServerResponse turns the comma-separated key=value
 * reply into a ServerResponse. An instance holds the Context used for dialogs and broadcasts, plus
 * per-upload state; most other helpers are static.
 */
package com.elvalio.itelmobiledialer.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ProfileHelper {
    /**
     * These endpoint URLs are fixed from SIPProvider.baseUrl when the class is first initialised.
     */
    public static final String PROFILE_PICTURE_URL = SIPProvider.baseUrl + "/profilePictureHandler.do";
    public static final String COUNTRY_LIST_URL = SIPProvider.baseUrl + "/api/signupPin.jsp?type=country";
    public static final String COUNTRY_API_URL = SIPProvider.baseUrl + "/api/country.jsp";
    private static String CRLF = "\r\n";
    private static String TWO_HYPHENS = "--";
    private static String MASK_PLACEHOLDER = "*****";
    /**
     * Temporary JPEG written by uploadProfilePicture; it is reassigned on every upload to the same
     * path on external storage.
     */
    private File tempFile;
    String fullName = "";
    /**
     * Reset to null by clearUploadState.
     */
    String errorMessage = null;
    Context context;
    LocalBroadcastManager broadcastManager;

    /**
     * Maps a server response code to its constant name; any code not listed gives null.
     */
    static String getErrorDescription(int responseType) {
        String name = null;
        switch (responseType) {
            case 0:
                name = "RESPONSE_TYPE_SUCCESSFULL";
                break;
            case 101:
                name = "RESPONSE_TYPE_INTERNAL_SERVER_ERROR";
                break;
            case 106:
                name = "RESPONSE_TYPE_INVALID_NONCE";
                break;
            case 108:
                name = "RESPONSE_TYPE_INVALID_PASSWORD";
                break;
            case 109:
                name = "RESPONSE_TYPE_INVALID_USER";
                break;
            case 110:
                name = "RESPONSE_TYPE_NEW_NONCE_CREATED";
                break;
            case 111:
                name = "RESPONSE_TYPE_HASH_MATCH_FOUND";
                break;
            case 112:
                name = "RESPONSE_TYPE_HASH_MATCH_NOT_FOUND";
                break;
            case 113:
                name = "RESPONSE_TYPE_INSUFFICIENT_PARAM";
                break;
            case 114:
                name = "RESPONSE_TYPE_INVALID_PARAM";
                break;
            case 115:
                name = "RESPONSE_TYPE_PRO_PIC_NOT_YET_SET";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Sends a local broadcast on the dialpad filter. Its update_info_status extra carries either
     * the success marker or the failure marker, so registered listeners learn the outcome.
     */
    static void notifyProfileUpdated(ProfileHelper helper, boolean success) {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        if (success) {
            intent.putExtra("com.elvalio.itelmobiledialer.message.update_info_status", "info_update_success");
        } else {
            intent.putExtra("com.elvalio.itelmobiledialer.message.update_info_status", "info_update_failed");
        }
        LocalBroadcastManager.getInstance(helper.context).sendBroadcast(intent);
    }

    /**
     * Clears the helper's error message and always returns null.
     */
    static String clearUploadState(ProfileHelper helper) {
        helper.errorMessage = null;
        return null;
    }

    public ProfileHelper(Context context) {
        this.context = context;
        this.broadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the factor by
     * one at a time until the sampled image has at most twice the requested pixel count. For
     * example, a 4000x3000 picture requested at 200x200 gives ratios 20 and 15, so it starts at
     * 15. Then 12,000,000/225 = 53,333, which is under 80,000, so 15 is returned. An image already
     * within the requested size keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int sampleSize = 1;
        if(outHeight > reqHeight || outWidth > reqWidth) {
            sampleSize = Math.round((float)outHeight / reqHeight);
            int widthRatio = Math.round((float)outWidth / reqWidth);
            if(sampleSize >= widthRatio) {
                sampleSize = widthRatio;
            }

            float totalPixels = outWidth * outHeight;
            float maxPixels = reqWidth * reqHeight * 2;
            // keep halving until the decoded image is at most twice the requested pixel count
            for(; totalPixels / (sampleSize * sampleSize) > maxPixels; ++sampleSize) {
                ;
            }
        }

        return sampleSize;
    }

    /**
     * Decodes in two passes. The first pass only fills in the dimensions, which are used to pick
     * inSampleSize; the second pass decodes the pixels at that reduced size. BitmapFactory returns
     * null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks. The stream is closed whether or not reading
     * fails, and any read error is rethrown. A missing file throws before the loop starts.
     */
    public static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        FileInputStream input = new FileInputStream(file);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        try {
            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.i("error", "error");
            throw e;
        } finally {
            input.close();
        }

        return output.toByteArray();
    }

    // Fletcher-32 checksum over big-endian 16-bit words, odd input padded with a zero byte
    public static long computeChecksum(byte[] data) {
        // Appends one zero byte to odd-length input so the loop can always read byte pairs. For
        // example, the bytes {01, 02, 03} become the words 0x0102 and 0x0300.
        if(data.length % 2 == 1) {
            ByteBuffer buffer = ByteBuffer.allocate(data.length + 1);
            buffer.put(data);
            buffer.put((byte)0);
            data = buffer.array();
        }

        int words = data.length / 2;
        long sum1 = 0xFFFFL;
        long sum2 = 0xFFFFL;
        int index = 0;

        // Both sums start at 0xFFFF and are folded toward 16 bits after each block of at most 359
        // words. In the example, sum1 reaches 0x10401 and sum2 reaches 0x30501, which fold to
        // 0x0402 and 0x0504.
        while(words > 0) {
            int blockLength;
            if(words > 359) {
                blockLength = 359;
            } else {
                blockLength = words;
            }
            words -= blockLength;

            do {
                sum1 += (long)((data[index] & 0xff) << 8 | data[index + 1] & 0xff);
                sum2 += sum1;
                index += 2;
            } while(--blockLength > 0);

            sum1 = (sum1 >> 16) + (0xFFFFL & sum1);
            sum2 = (sum2 >> 16) + (0xFFFFL & sum2);
        }

        // The final fold puts sum2 in the high half and sum1 in the low half. The example yields
        // 0x05040402, and empty input yields 0xFFFFFFFF.
        return (0xFFFFL & sum1) + (sum1 >> 16) | (sum2 >> 16) + (0xFFFFL & sum2) << 16;
    }

    /**
     * Builds the path external storage/app name/media/file name. It uses the ExampleDialer folder
     * name when context is null and creates the folder if it is absent. A null number selects the
     * user's own picture; otherwise every non-digit is stripped, so "+1 (555) 010-0000" becomes
     * 15550100000.jpg. Returns null when the media path is not a directory.
     */
    public static File getProfilePictureFile(Context context, String number) {
        String appName;
        if(context != null) {
            appName = context.getResources().getString(R.string.app_name);
        } else {
            appName = null;
        }

        String mediaPath = (appName == null ? "ExampleDialer" : appName) + File.separator + "media";
        File mediaDir = new File(Environment.getExternalStorageDirectory(), mediaPath);
        if(!mediaDir.exists()) {
            mediaDir.mkdirs();
        }

        File pictureFile;
        if(mediaDir.isDirectory()) {
            String fileName;
            if(number == null) {
                fileName = "OwnPropic.jpg";
            } else {
                fileName = number.replaceAll("\\D", "") + ".jpg";
            }

            pictureFile = new File(mediaDir, fileName);
        } else {
            pictureFile = null;
        }

        return pictureFile;
    }

    /**
     * Prefers the stored picture file, decoded and scaled to fit the requested box. If the file is
     * absent or cannot be decoded, it falls back to ContactHelper's contact photo.
     */
    public static Bitmap loadProfileThumbnail(Context context, String number, int width, int height) {
        File file = getProfilePictureFile(context, number);
        if(file != null && file.exists()) {
            Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(), width, height);
            if(bitmap != null) {
                return scaleBitmap(bitmap, width, height);
            }
        }

        return ContactHelper.loadContactPhoto(context, number);
    }

    public static Bitmap getOwnThumbnail(Context context, int width, int height) {
        Bitmap bitmap = null;
        File file = getProfilePictureFile(context, null);
        // Non-positive sizes return null without reading anything.
        if(width > 0 && height > 0) {
            try {
                // With no stored file, the own contact photo from ContactHelper is used instead.
                // That result is returned directly and never gets the EXIF rotation below.
                if(file == null || !file.exists()) {
                    Uri uri = ContactHelper.getOwnPhotoUri(context);
                    if(uri != null) {
                        bitmap = scaleBitmap(decodeScaledFromUri(context, uri, width, height), width, height);
                    }
                    return bitmap;
                }

                Bitmap decoded = decodeSampledBitmap(file.getAbsolutePath(), width, height);
                if(decoded == null) {
                    return bitmap;
                }

                bitmap = scaleBitmap(decoded, width, height);
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }

            try {
                // Applies the stored file's EXIF orientation by rotating the scaled bitmap. The
                // unrotated bitmap is recycled only after the rotated copy has been created. Any
                // failure here returns the scaled, unrotated bitmap.
                int rotation = getExifRotation(file.getAbsolutePath());
                Log.i("ProfileDebug", "The detected Rotation " + rotation);
                if(rotation == 0) {
                    return bitmap;
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                Bitmap original = bitmap;
                bitmap = rotated;
                original.recycle();
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ProfileDebug", "Exception in getOwnThumbnailImage -" + e);
                return bitmap;
            }
        }

        return bitmap;
    }

    /**
     * Decodes the full image through the content resolver, closing the stream with
     * try-with-resources, and then scales it. An IOException leaves the bitmap null before
     * scaling.
     */
    private static Bitmap decodeScaledFromUri(Context context, Uri uri, int width, int height) {
        Bitmap bitmap = null;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return scaleBitmap(bitmap, width, height);
    }

    /**
     * Makes the bitmap's longer side equal to the larger of width and height, keeping the aspect
     * ratio with integer division. With width 100 and height 80, a 400x300 bitmap becomes 100x75
     * and a 300x400 one becomes 75x100. The bitmap must not be null.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if(width <= height) {
            width = height;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int targetHeight = width;
        int targetWidth = width;
        if(bitmapWidth > bitmapHeight) {
            targetHeight = width * bitmapHeight / bitmapWidth;
        } else {
            targetWidth = width * bitmapWidth / bitmapHeight;
        }

        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
    }

    /**
     * Turns the EXIF orientation tag into degrees of rotation. Normal, mirrored or unreadable
     * orientations all give 0.
     */
    private static int getExifRotation(String path) {
        try {
            int orientation = (new ExifInterface(path)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }

            if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }

            if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ProfileDebug", "Exception in reading exif");
        }

        return 0;
    }

    public final void uploadProfilePicture(String url, ImageView imageView, String userName, String password, String imagePath) {
        // The picture is downsampled toward 200x200 and written to temp.jpg on external storage.
        // That copy is uploaded, not the original.
        this.tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        String tempPath = this.tempFile.getAbsolutePath();
        Bitmap bitmap = decodeSampledBitmap(imagePath, 200, 200);
        FileOutputStream output;
        try {
            File file = new File(tempPath);
            output = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            output = null;
        }

        // A picture that can't be decoded, or a temp file that can't be written, is not uploaded.
        boolean written = bitmap != null && output != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The stream is closed before the result is checked, so a failed compress does not leave
        // the temp file open.
        try {
            if(output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!written) {
            showErrorMessage(context.getString(R.string.error_profile_operation_failed));
            return;
        }

        // The source image is deleted only after the temp copy has been written. A failed delete
        // is only logged, and the upload still goes ahead.
        try {
            if((new File(imagePath)).delete()) {
                Log.i("ProfileDebug", "original image file deleted");
            } else {
                Log.i("ProfileDebug", "original image file not deleted");
            }
        } catch (Exception e) {
            Log.e("ProfileDebug", "exception during original source image file deletion -" + e);
            e.printStackTrace();
        }

        (new ImageUploadTask(this, imageView)).execute(new String[]{url, userName, password, this.tempFile.getAbsolutePath()});
    }

    /**
     * Starts an ImageDownloadTask for the given target file, passing url, userName, password and
     * number in that order.
     */
    public final void downloadProfilePicture(File file, String url, String userName, String password, String number) {
        (new ImageDownloadTask(this, file)).execute(new String[]{url, userName, password, number});
    }

    /**
     * Expects comma-separated key=value pairs and returns only the values, in order:
     * "status=110,nonce=abc" gives ["110", "abc"]. Any pair without exactly one '=' makes the
     * whole result null. That includes a pair with an empty value, because split drops trailing
     * empty strings. Values are not trimmed.
     */
    static String[] parseServerResponse(String response) {
        Log.i("ProfileDebug", "Trying to parse server response");
        String[] pairs = response.split(",");
        String[] values = new String[pairs.length];

        for(int index = 0; index < pairs.length; ++index) {
            String[] keyValue = pairs[index].split("=");
            if(keyValue.length != 2) {
                values = null;
                break;
            }

            Log.i("ProfileDebug", pairs[index].trim());
            values[index] = keyValue[1];
        }

        return values;
    }

    /**
     * Hashes the concatenated strings as UTF-8 with MD5 and returns 32 lowercase hex digits.
     * Adding 256 before formatting and then dropping the first character keeps a leading zero, so
     * byte 0x0A becomes "0a".
     */
    static String md5Hash(String first, String second, String third) {
        String input = first + second + third;

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] hash = digest.digest();
        StringBuilder builder = new StringBuilder();

        for(int index = 0; index < hash.length; ++index) {
            builder.append(Integer.toString((hash[index] & 255) + 256, 16).substring(1));
        }

        return builder.toString();
    }

    /**
     * Posts a multipart form with requesttype getNonce, the user name and, when not null, the
     * hash, then parses the reply. One value sets only statusCode, and two values set statusCode
     * and data; more than two leave both untouched. A non-200 status or an unparseable reply sets
     * statusCode to -1. An exception, including a non-numeric status, is only logged.
     */
    static ServerResponse fetchNonce(String url, String userName, String hash) {
        HttpURLConnection connection = null;
        Log.i("ProfileDebug", "**********Inside get nonce new************");
        ServerResponse response = new ServerResponse();
        disableKeepAliveOnOldDevices();

        try {
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("requesttype", new StringBody("getNonce"));
            entity.addPart("username", new StringBody(userName));
            if(hash != null) {
                entity.addPart("hash", new StringBody(hash));
            }

            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // Fixed-length streaming needs the entity's length before writing. The Content-Type
            // header carries the multipart boundary that separates the parts.
            connection.setFixedLengthStreamingMode((int)entity.getContentLength());
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
            OutputStream output = connection.getOutputStream();
            entity.writeTo(output);
            output.close();
            int responseCode = connection.getResponseCode();
            Log.i("ProfileDebug", "HTTP status code " + responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();

                while(true) {
                    String line = reader.readLine();
                    if(line == null) {
                        break;
                    }

                    builder.append(line);
                }

                reader.close();
                Log.i("ProfileDebug", "Response before parsing " + builder.toString().trim());
                String[] values = parseServerResponse(builder.toString().trim());
                if(values != null) {
                    if(values.length == 1) {
                        response.statusCode = Integer.parseInt(values[0]);
                        response.data = null;
                    } else if(values.length == 2) {
                        response.statusCode = Integer.parseInt(values[0]);
                        response.data = values[1];
                    }
                } else {
                    response.statusCode = -1;
                    response.data = null;
                    Log.i("ProfileDebug", "Response can not be parsed properly");
                }
            } else {
                Log.e("ProfileDebug", "HTTP status code is not http ok!!!. status code : " + responseCode);
                response.statusCode = -1;
                response.data = null;
            }
        } catch (MalformedURLException e) {
            Log.e("ProfileDebug", "MalformedURLException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e("ProfileDebug", "SocketTimeoutException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("ProfileDebug", "IOException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("ProfileDebug", "Exception in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Turns off HTTP keep-alive for the whole process, but only on releases before Froyo.
     */
    static void disableKeepAliveOnOldDevices() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }

    }

    /**
     * Shows an alert with a single OK button. Nothing happens when context is null, and any
     * exception while building or showing the dialog is only printed.
     */
    void showErrorMessage(String message) {
        try {
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setNeutralButton(R.string.ok_button, null);
                Log.i("RateFragment", "Showing alert dialog: " + message);
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
