/*
 * Turns message rows into chat bubbles. newView inflates a row and caches its views in a
 * MessageViewHolder tag. bindView reads the row's columns and peeks at the previous row to decide
 * the day header. It then shows the received, sent or system view and fills the bubble's
 * multimedia panel from the "[file]:" prefix, the delivery status and the guessed MIME type, or
 * draws a map for location text, before setting the avatar. The attached click listeners call back
 * into openFile, which plays audio through the activity's shared voicePlayer and audioPlaybacks
 * map or hands other files to a viewer app. Most shared state lives on SendMessageActivity.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.asyncloading.CachedImageSize;
import com.elvalio.itelmobiledialer.asyncloading.ImageCacheLoader;
import com.elvalio.itelmobiledialer.asyncloading.VideoPreviewSupport;
import com.elvalio.itelmobiledialer.customview.RecyclingImageView;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.MessageTextFormatter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Binds one chat message per cursor row. Each row layout holds both a received ("he") and a sent
 * ("me") bubble, and binding shows the one matching messagetype.
 */
final class MessageCursorAdapter extends android.support.v4.widget.CursorAdapter {
    /**
     * Values of the messagetype column. A row with any other value changes none of the bubble or
     * system-text visibility, so the recycled view keeps whatever it showed before.
     */
    private static final int MESSAGE_TYPE_SENT = 0;
    private static final int MESSAGE_TYPE_RECEIVED = 1;
    private static final int MESSAGE_TYPE_NOTIFICATION = 2;

    /**
     * Internal classes for a file message, chosen in bindView from the MIME type guessed from the
     * file extension; they are never read from the cursor.
     */
    private static final int MESSAGE_TYPE_IMAGE = 100;
    private static final int MESSAGE_TYPE_VIDEO = 101;
    private static final int MESSAGE_TYPE_AUDIO = 102;
    private static final int MESSAGE_TYPE_OTHER = 103;

    // delivery status of a file message that is still being transferred
    private static final int IN_PROGRESS = 1000;

    /**
     * Day-only pattern: two rows share one header exactly when their dates format to the same
     * string here. It also gives the header text for any day other than today or yesterday.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
    /**
     * Cache for images: key is image path and value is image dimension
     */
    private android.support.v4.util.LruCache<String, CachedImageSize> imageCache;
    /**
     * Avatar for a received message whose sender has no profile thumbnail.
     */
    private Bitmap defaultImage;
    /**
     * Avatar for sent messages when no own thumbnail is shown.
     */
    private Bitmap defaultImageIm;
    /**
     * Owner of the shared state that this adapter and its listeners reach: popup, screen metrics,
     * display-name cache, playback map and voice player.
     */
    final SendMessageActivity activity;
    /**
     * Rounded avatars keyed by phone number, plus the key "ownimage" for the user's own picture. A
     * null value records that no picture was found, so later binds skip the lookup.
     */
    private HashMap<String, android.support.v4.graphics.drawable.RoundedBitmapDrawable> drawableCache = new HashMap<String, android.support.v4.graphics.drawable.RoundedBitmapDrawable>();

    public MessageCursorAdapter(SendMessageActivity activity) {
        // Starts with no cursor and without auto-requery; rows appear only once a cursor is
        // supplied.
        super(activity, null, false);
        this.activity = activity;
        defaultImageIm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_phonebook_no_image_im);
        defaultImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_phonebook_no_image);
        // Holds up to 100 image sizes, since LruCache counts each entry as 1 by default.
        imageCache = new android.support.v4.util.LruCache<>(100);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was attached in newView, so no view lookup runs per bind.
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        if (cursor.getPosition() == 0) {
            Log.v("onLoadFinished", "bindview: 0 " + activity.initialLoadDone);
        }
        String messageText = cursor.getString(cursor.getColumnIndex("messagecontent"));
        cursor.getLong(cursor.getColumnIndex("_id"));
        String number = cursor.getString(cursor.getColumnIndex("number"));
        Long messageDate = cursor.getLong(cursor.getColumnIndex("date"));
        short messageType = cursor.getShort(cursor.getColumnIndex("messagetype"));
        int status = cursor.getInt(cursor.getColumnIndex("deliverystatus"));

        String filePath = null;
        // File messages carry their path after the 7-character prefix, e.g. "[file]:/sdcard/a.jpg"
        // gives "/sdcard/a.jpg". Any other text leaves filePath null, which also makes the click
        // listeners below do nothing.
        if (messageText.startsWith("[file]:")) {
            filePath = messageText.substring(7);
        }
        int position = cursor.getPosition();
        String dateText1 = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
        String dateText2 = "";
        // The previous row's day decides whether this row starts a new day. At row 0,
        // moveToPosition(-1) returns false, dateText2 stays empty and the header is shown.
        if (cursor.moveToPosition(position - 1)) {
            dateText2 = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
        }
        // The cursor must be put back, otherwise every later read in this bind would come from the
        // previous row.
        cursor.moveToPosition(position);

        if (dateText2.equalsIgnoreCase("") || !dateText1.equalsIgnoreCase(dateText2)) {
            String date = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
            // Today and yesterday are found by formatting the current time, and the current time
            // minus 86,400,000 ms, with the same pattern and comparing the strings.
            if (date.equals(dateFormat.format(new Date()))) {
                date = activity.getString(R.string.today);
            } else if (date.equals(dateFormat.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000)))) {
                date = activity.getString(R.string.yesterday);
            }
            holder.dateHeader.setVisibility(View.VISIBLE);
            holder.dateHeaderText.setText(date);
        } else {
            holder.dateHeader.setVisibility(View.GONE);
        }
        if (messageType == MESSAGE_TYPE_RECEIVED) {
            holder.meLayout.setVisibility(View.GONE);
            holder.heLayout.setVisibility(View.VISIBLE);
            holder.systemMessageText.setVisibility(View.GONE);
            // A file row hides the text view, because its text is only the prefixed path.
            if (filePath == null) {
                holder.heMessageText.setText(MessageTextFormatter.format(context, messageText));
                holder.heMessageText.setVisibility(View.VISIBLE);
            } else {
                holder.heMessageText.setVisibility(View.GONE);
            }
            holder.heTimeText.setText(activity.timeFormat.format(new Date(messageDate)));
            // displayNames caches display names. An unknown number is stored as itself so the
            // contact lookup runs once per number.
            if (activity.displayNames.get(number) == null) {
                String displayName = ContactHelper.getDisplayName(activity, number);
                if (displayName == null || displayName.equals("")) {
                    activity.displayNames.put(number, number);
                } else {
                    activity.displayNames.put(number, displayName);
                }
            }
            holder.heContactName.setText(activity.displayNames.get(number));
            // Listeners are created anew on every bind, so a recycled row never keeps the previous
            // message's text, date or path.
            holder.heLayout.setOnLongClickListener(new HeMessageLongClickListener(this, holder, messageText, messageDate));
            holder.heMultimedia.setOnClickListener(new HeFileClickListener(this, filePath));
            // Received audio is toggled from its audio group through the same path as the
            // multimedia panel.
            holder.heAudioLayout.setOnClickListener(new AudioClickListener(this, filePath));
        } else if (messageType == MESSAGE_TYPE_SENT) {
            holder.heLayout.setVisibility(View.GONE);
            holder.meLayout.setVisibility(View.VISIBLE);
            holder.systemMessageText.setVisibility(View.GONE);
            if (filePath == null) {
                holder.meMessageText.setText(MessageTextFormatter.format(context, messageText));
                holder.meMessageText.setVisibility(View.VISIBLE);
            } else {
                holder.meMessageText.setVisibility(View.GONE);
            }
            holder.meTimeText.setText(activity.timeFormat.format(new Date(messageDate)));
            // 404 Failed, 200 Sent, 100 Pending, -1 Sending; any other status shows no label.
            if (status == 404) {
                holder.deliveryStatusText.setText("Failed");
            } else if (status == 200) {
                holder.deliveryStatusText.setText("Sent");
            } else if (status == 100) {
                holder.deliveryStatusText.setText("Pending");
            } else if (status == -1) {
                holder.deliveryStatusText.setText("Sending");
            } else {
                holder.deliveryStatusText.setText("");
            }
            holder.meLayout.setOnLongClickListener(new MeMessageLongClickListener(this, holder, messageText, messageDate));
            holder.meMultimedia.setOnClickListener(new MeFileClickListener(this, filePath));
            holder.meAudioLayout.setOnClickListener(new AudioClickListener(this, filePath));
        } else if (messageType == MESSAGE_TYPE_NOTIFICATION) {
            holder.meLayout.setVisibility(View.GONE);
            holder.heLayout.setVisibility(View.GONE);
            holder.systemMessageText.setVisibility(View.VISIBLE);
            // System notifications show the raw message text, without link formatting.
            holder.systemMessageText.setText(messageText);
        }

        // From here on, the multimedia panel of the bubble chosen by messageType is filled; a
        // notification row that carries a file uses the received panel.
        boolean isFile = (filePath != null);
        if (isFile) {
            RelativeLayout panel = null;
            if (messageType == MESSAGE_TYPE_SENT) {
                panel = holder.meMultimedia;
            } else {
                panel = holder.heMultimedia;
            }
            // A transfer still in progress shows an animated loading GIF in a square of
            // screenWidth / 2 minus two 30 dp margins. For example, a width of 1080 with 30 dp at
            // 90 px gives 360 × 360. Text and audio views are hidden.
            if (status == IN_PROGRESS) {
                panel.setVisibility(View.VISIBLE);
                int px = ImageCacheLoader.dpToPx(30.0f, activity);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((activity.screenWidth / 2) - px * 2
                        , (activity.screenWidth / 2) - px * 2);
                layoutParams.setMargins(px, px, px, px);
                RecyclingImageView imageView = new RecyclingImageView(activity);
                imageView.setLayoutParams(layoutParams);
                // Panels are reused across rows, so children from an earlier bind are removed
                // before new ones are added.
                panel.removeAllViews();
                panel.addView(imageView);
                Glide.with(activity).load(Integer.valueOf(R.drawable.loading_image)).asGif().crossFade().into(imageView);

                holder.heAudioLayout.setVisibility(View.GONE);
                holder.meAudioLayout.setVisibility(View.GONE);
                holder.heMessageText.setVisibility(View.GONE);
                holder.meMessageText.setVisibility(View.GONE);
            } else {
                File file = new File(filePath);

                // The type comes from the extension alone. A MIME type containing image, video or
                // audio picks that layout; a null or any other type falls back to the generic file
                // icon.
                String mimeType = detectMimeType(file);
                int type = -1;

                if (mimeType != null) {
                    if (mimeType.contains("image")) {
                        type = MESSAGE_TYPE_IMAGE;
                    } else if (mimeType.contains("video")) {
                        type = MESSAGE_TYPE_VIDEO;
                    } else if (mimeType.contains("audio")) {
                        type = MESSAGE_TYPE_AUDIO;
                    } else type = MESSAGE_TYPE_OTHER;
                } else type = MESSAGE_TYPE_OTHER;

                if (type == MESSAGE_TYPE_IMAGE) {
                    boolean exists = file.exists();

                    panel.setVisibility(View.VISIBLE);

                    ImageView imageView = new RecyclingImageView(activity);
                    // mult is Glide's sizeMultiplier: 1.0 decodes at the view's size, and lower
                    // values decode smaller.
                    float mult = 1.0f;

                    RelativeLayout.LayoutParams layoutParams = null;
                    if (exists) {
                        // The image's pixel size is read once per path and kept in imageCache; the
                        // re-check before put leaves an existing entry untouched.
                        CachedImageSize size = getCachedImage(filePath);
                        if (size == null) {
                            size = ImageCacheLoader.loadImageSize(filePath);
                            CachedImageSize size1 = getCachedImage(filePath);
                            if (size1 == null) {
                                imageCache.put(filePath, size);
                            }
                        }
                        // The image is scaled to the full screen width. If that makes it taller
                        // than half the screen, it is set to half the screen height and its width
                        // is scaled to match. E.g. with a 1080 × 1920 screen and a 2000 × 3000
                        // image, mult1 0.54 gives a height of 1620, which is over 960, so mult2 is
                        // 0.32 and the view becomes 640 × 960.
                        float mult1 = activity.screenWidth / (float) size.width;
                        int h1 = (int) Math.ceil(size.height * (mult1));
                        int w1 = activity.screenWidth;
                        float mult2 = 1.0f;
                        if (h1 > activity.screenHeight / 2) {
                            h1 = activity.screenHeight / 2;
                            mult2 = h1 / (float) size.height;
                            w1 = (int) Math.ceil(size.width * mult2);
                        }
                        // Any downscale makes Glide decode at 0.4 of the target size. An image
                        // narrower than the screen, e.g. 500 × 400 shown as 1080 × 864, keeps 1.0.
                        if (mult1 < 1.0f || mult2 < 1.0f) {
                            mult = 0.4f;
                        }
                        layoutParams = new RelativeLayout.LayoutParams(w1, h1);
                    } else {
                        // A missing image file gets a quarterWidth square holding
                        // placeholderMedium instead of a load.
                        layoutParams = new RelativeLayout.LayoutParams(activity.quarterWidth, activity.quarterWidth);
                    }
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    panel.removeAllViews();
                    panel.addView(imageView);
                    if (exists) {
                        Log.d("MobileDialer", "Size multi " + mult);
                        Glide.with(activity).load(filePath)
                                .centerCrop().error(R.drawable.file_broken).sizeMultiplier(mult).crossFade().into(imageView);
                    } else {
                        imageView.setImageBitmap(activity.placeholderMedium);
                    }
                } else if (type == MESSAGE_TYPE_VIDEO) {
                    boolean exists = file.exists();

                    panel.setVisibility(View.VISIBLE);
                    ImageView imageView = new RecyclingImageView(activity);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(layoutParams);

                    // The thumbnail fills a quarterWidth square, and the play overlay, added after
                    // it, is centred on top of it.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(activity.quarterWidth, activity.quarterWidth);
                    ImageView imageView1 = new ImageView(activity);
                    imageView1.setLayoutParams(layoutParams1);
                    imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    panel.removeAllViews();
                    panel.addView(imageView1);
                    panel.addView(imageView);
                    imageView.setImageResource(R.drawable.av_play_over_video_holo_dark);
                    // Glide loads a frame from the video only when the file exists and
                    // VideoPreviewSupport allows it; otherwise the activity's video placeholder is
                    // shown.
                    if (exists && VideoPreviewSupport.isSupported()) {
                        Glide.with(activity).load(filePath).centerCrop().error(R.drawable.file_broken).sizeMultiplier(0.6f).into(imageView1);
                    } else {
                        imageView1.setImageBitmap(activity.placeholderVideo);
                    }
                } else if (type == MESSAGE_TYPE_AUDIO) {
                    // One playback item per path, registered so openFile can find it. A later
                    // bind for the same path binds the registered item, with its play state, to
                    // this row's views.
                    AudioPlayback item = activity.audioPlaybacks.get(filePath);
                    if (item == null) {
                        item = new AudioPlayback(activity, filePath);
                    }

                    // Sent audio uses the "me" controls, received audio the "he" controls. The
                    // multimedia panel is hidden in favour of the audio group.
                    if (messageType == MESSAGE_TYPE_SENT) {
                        item.bindPlayIcon(holder.mePlayPauseIcon);
                        item.bindPlayPauseText(holder.mePlayPauseText);
                        item.bindDurationText(holder.meDurationText);
                        holder.meAudioLayout.setVisibility(View.VISIBLE);
                        holder.meMultimedia.setVisibility(View.GONE);
                    } else {
                        item.bindPlayIcon(holder.hePlayPauseIcon);
                        item.bindPlayPauseText(holder.hePlayPauseText);
                        item.bindDurationText(holder.heDurationText);
                        holder.heAudioLayout.setVisibility(View.VISIBLE);
                        holder.heMultimedia.setVisibility(View.GONE);
                    }
                    // Put runs for new and existing items alike, so a later openFile on this path
                    // can find the item.
                    activity.audioPlaybacks.put(filePath, item);
                } else {
                    // Any other file type shows the activity's generic file icon; a tap opens it
                    // through openFile.
                    panel.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    panel.removeAllViews();
                    panel.addView(imageView);
                    imageView.setImageBitmap(activity.fileIcon);
                }
                // Audio groups are hidden for every other type, because a recycled row may still
                // show them from an audio message.
                if (type != MESSAGE_TYPE_AUDIO) {
                    holder.heAudioLayout.setVisibility(View.GONE);
                    holder.meAudioLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Location messages have the form location:{{lat,lng,address}}, where the address may
            // itself contain commas.
            if (messageText.startsWith("location:{{") && messageText.endsWith("}}")) {
                RelativeLayout panel = null;
                if (messageType == MESSAGE_TYPE_SENT) {
                    panel = holder.meMultimedia;
                } else {
                    panel = holder.heMultimedia;
                }
                panel.setVisibility(View.VISIBLE);

                TextView textView = new TextView(activity);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(activity.halfWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(rlp);
                // The id lets the map image below be placed under this text through the BELOW
                // rule.
                textView.setId(com.elvalio.itelimdialer.R.id.address_info);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(activity.getResources().getColor(com.elvalio.itelimdialer.R.color.signup_black_text_color));
                ImageView imageView = new RecyclingImageView(activity);
                // The map view keeps the 4:3 ratio of the 240x180 static map requested below.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(activity.halfWidth, activity.halfWidth * 3 / 4);
                layoutParams.setMargins(0, activity.smallPadding, 0, 0);
                layoutParams.addRule(RelativeLayout.BELOW, com.elvalio.itelimdialer.R.id.address_info);
                imageView.setLayoutParams(layoutParams);
                double lat = 0;
                double lang = 0;
                StringBuilder address = new StringBuilder();

                try {
                    // Every "location:{{" and "}}" is stripped. The first two comma-separated
                    // parts are the coordinates and the rest is rejoined with commas. E.g.
                    // "location:{{12.5, 45.25,Main St,Block 4}}" gives lat 12.5, lng 45.25 and the
                    // address "Main St,Block 4".
                    messageText = messageText.replace("location:{{", "").replace("}}", "");
                    String[] split = messageText.split(",");
                    if (split.length >= 2) {
                        lat = Double.parseDouble(split[0].trim());
                        lang = Double.parseDouble(split[1].trim());
                        for (int i = 2; i < split.length; i++) {
                            address.append(split[i]);
                            if (i < split.length - 1) address.append(",");
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged. A coordinate not yet parsed stays 0, so the
                    // map is still requested with those values.
                    e.printStackTrace();
                }
                // With no address parts the text view is hidden and only the map shows.
                if (address.length() > 0) {
                    textView.setText(address);
                } else textView.setVisibility(View.GONE);
                panel.removeAllViews();
                panel.addView(textView);
                panel.addView(imageView);
                LatLng loc = new LatLng(lat, lang);
                imageView.setOnClickListener(new LocationClickListener(this, loc));
                // Static map request: zoom 14, 240x180 pixels, one red mid-size marker at the
                // parsed point.
                String url = "https://maps.googleapis.com/maps/api/staticmap?zoom=14&size=240x180&markers=size:mid|color:red|" + loc.latitude + "," + loc.longitude + "&sensor=false";
                Glide.with(activity).load(Uri.parse(url)).asBitmap().centerCrop().into(imageView);
                holder.heAudioLayout.setVisibility(View.GONE);
                holder.meAudioLayout.setVisibility(View.GONE);
                holder.heMessageText.setVisibility(View.GONE);
                holder.meMessageText.setVisibility(View.GONE);
            } else {
                // Plain text rows clear every multimedia and audio view a recycled row may still
                // show.
                holder.meMultimedia.setVisibility(View.GONE);
                holder.heMultimedia.setVisibility(View.GONE);
                holder.heAudioLayout.setVisibility(View.GONE);
                holder.meAudioLayout.setVisibility(View.GONE);
            }
        }
        // Binding row 0 before activity.initialLoadDone is set triggers a loader restart and counts
        // it in loaderRestartCount.
        if (cursor.getPosition() == 0 && !activity.initialLoadDone) {
            Log.v("onLoadFinished", "loader restart");
            activity.loaderRestartCount++;
            SendMessageActivity.setInitialLoadDone(activity);
            activity.getSupportLoaderManager().restartLoader(0, null, activity);
        }

        if (messageType == MESSAGE_TYPE_RECEIVED) {
            // A number listed in pendingIds (a new picture) bypasses the cache once and is then
            // removed, so later binds use the cache again.
            if (activity.pendingIds.contains(number)) {
                loadContactImage(number, holder, context, true);
                activity.pendingIds.remove(number);
            } else {
                loadContactImage(number, holder, context, false);
            }
        } else if (messageType == MESSAGE_TYPE_SENT) {
            // The own thumbnail is looked up on each sent bind and is not cached when found. The
            // first lookup that returns null stores null under "ownimage", and from then on sent
            // rows show defaultImageIm without another lookup.
            if (!drawableCache.containsKey("ownimage")) {

                Bitmap bitmap = ProfileHelper.getOwnThumbnail(context, activity.contactImageSize, activity.contactImageSize);
                if (bitmap != null) {
                    Log.d("MobileDialer", "bitmap me width " + bitmap.getWidth() + " height " + bitmap.getHeight());
                    android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable1 = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                    // The corner radius is the larger side divided by 2.5, e.g. 100 px for a 250 ×
                    // 250 thumbnail.
                    drawable1.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.5f);
                    holder.meContactImage.setImageDrawable(drawable1);
                } else {
                    holder.meContactImage.setImageBitmap(defaultImageIm);
                    drawableCache.put("ownimage", null);
                }
            } else {
                drawableCache.get("ownimage");
                holder.meContactImage.setImageBitmap(defaultImageIm);
            }
        }
    }

    /**
     * Sets the received bubble's avatar. Without reset, a cached drawable is reused, while a
     * cached null, meaning no picture was found earlier, goes straight to defaultImage with no new
     * lookup. On a cache miss or with reset, ProfileHelper is asked for a thumbnail at
     * contactImageSize. A bitmap that is found is rounded, cached and shown; a missing one caches
     * null and shows defaultImage.
     */
    private void loadContactImage(String number, MessageViewHolder holder, Context context, boolean reset) {
        if (drawableCache.containsKey(number) && !reset) {
            android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable = drawableCache.get(number);
            if (drawable != null) {
                holder.heContactImage.setImageDrawable(drawable);
                return;
            }
        } else {
            Bitmap bitmap = ProfileHelper.loadProfileThumbnail(context, number, activity.contactImageSize, activity.contactImageSize);
            if (bitmap != null) {
                Log.d("MobileDialer", "bitmap he width " + bitmap.getWidth() + " height " + bitmap.getHeight());
                android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable1 = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                drawable1.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.5f);
                drawableCache.put(number, drawable1);
                holder.heContactImage.setImageDrawable(drawable1);
                return;
            } else {
                drawableCache.put(number, null);
            }
        }
        holder.heContactImage.setImageBitmap(defaultImage);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each view that bindView touches is looked up once here and kept in the holder tagged on
        // the row.
        View view = activity.getLayoutInflater().inflate(R.layout.ims_message_row, null);
        MessageViewHolder holder = new MessageViewHolder();
        holder.heLayout = (RelativeLayout) view.findViewById(R.id.he);
        holder.meLayout = (RelativeLayout) view.findViewById(R.id.me);
        holder.dateHeader = (LinearLayout) view.findViewById(R.id.time_header);
        holder.dateHeaderText = (TextView) view.findViewById(R.id.time_header_text);
        holder.heMessageText = (TextView) view.findViewById(R.id.message_he);
        // LinkMovementMethod makes links in the formatted message text tappable.
        holder.heMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.heTimeText = (TextView) view.findViewById(R.id.time_he);
        holder.meMessageText = (TextView) view.findViewById(R.id.message_me);
        holder.meMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.meTimeText = (TextView) view.findViewById(R.id.time_me);
        holder.deliveryStatusText = (TextView) view.findViewById(R.id.delivery_status);
        holder.meContactImage = (ImageView) view.findViewById(R.id.contact_image_me);
        holder.heContactImage = (ImageView) view.findViewById(R.id.contact_image_he);
        holder.systemMessageText = (TextView) view.findViewById(R.id.system_message_text_view);
        holder.heContactName = (TextView) view.findViewById(R.id.contact_name_he);
        holder.meMultimedia = (RelativeLayout) view.findViewById(R.id.message_multimedia_me);
        holder.heMultimedia = (RelativeLayout) view.findViewById(R.id.message_multimedia_he);
        holder.meAudioLayout = (LinearLayout) view.findViewById(R.id.audio_file_content_layout_me);
        holder.heAudioLayout = (LinearLayout) view.findViewById(R.id.audio_file_content_layout_he);
        holder.mePlayPauseIcon = (ImageView) view.findViewById(R.id.audio_play_pause_icon_me);
        holder.hePlayPauseIcon = (ImageView) view.findViewById(R.id.audio_play_pause_icon_he);
        holder.mePlayPauseText = (TextView) view.findViewById(R.id.play_pause_textview_me);
        holder.hePlayPauseText = (TextView) view.findViewById(R.id.play_pause_textview_he);
        holder.meDurationText = (TextView) view.findViewById(R.id.duration_and_message_textview_me);
        holder.heDurationText = (TextView) view.findViewById(R.id.duration_and_message_textview_he);
        view.setTag(holder);
        return view;
    }

    private CachedImageSize getCachedImage(String filePath) {
        return imageCache.get(filePath);
    }

    /**
     * Guesses the MIME type from the extension of the file's URL form. An unknown extension gives
     * null, and a MalformedURLException or NullPointerException is logged and also gives null,
     * which callers treat as an unknown type.
     */
    private static String detectMimeType(File file) {
        String fileType = null;
        // Mime type from the file extension
        try {
            String fileExt = MimeTypeMap.getFileExtensionFromUrl(file.toURI()
                    .toURL().toString());
            fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("MobileDialer", "Eexeption in determineFileMimeType");
        }
        return fileType;
    }

    // Plays audio files in place, opens other files with a matching app
    void openFile(File file) {
        // A null MIME type ends in the can-not-determine-file-type toast at the bottom.
        String mimeType = detectMimeType(file);
        Log.d("Rmoore", "File Name " + file.getName() + " Type " + mimeType);
        if (mimeType != null) {
            if (mimeType.contains("audio")) {
                try {
                    String filename = file.getAbsolutePath();
                    Log.i("alex", "filePath: " + filename);
                    // The lookup key is the absolute path, so an item registered in bindView is
                    // found only when its stored path is already absolute; with no item the tap
                    // does nothing.
                    AudioPlayback item = activity.audioPlaybacks.get(filename);
                    if (item != null) {
                        // A tap on the item that is playing stops it through saveAndStop;
                        // otherwise the item starts playing.
                        if (item.playing) {
                            activity.voicePlayer.saveAndStop(item);
                        } else {
                            // The shared player is created on the first play and then reused for
                            // every clip.
                            if (activity.voicePlayer == null) {
                                activity.voicePlayer = new VoicePlayer(activity);
                            }
                            VoicePlayer player = activity.voicePlayer;
                            try {
                                // Another clip that is still playing is stopped first, so only one
                                // plays at a time.
                                if (player.isPlaying()) {
                                    player.saveAndStop(player.currentItem);
                                }
                                player.currentItem = item;
                                player.setDataSource(item.filePath);
                                player.setOnCompletionListener(new PlaybackCompletionListener(player, item));
                                player.activity.voicePlayer.prepare();
                                // continue from the saved position
                                int startPosition = new BigDecimal(item.position).intValueExact();
                                // startPosition comes from intValueExact, which throws
                                // ArithmeticException when the saved position is not an exact int;
                                // that case is caught below.
                                player.activity.voicePlayer.seekTo(startPosition);
                                player.activity.voicePlayer.start();
                                if (player.activity.countdown != null) {
                                    player.activity.countdown.cancel();
                                }
                                // The old progress timer is cancelled and a new one runs for the
                                // remaining time. E.g. a duration of 30000 and a position of 12000
                                // give a timer of 18000 starting at 12000.
                                player.activity.countdown = new PlaybackProgressTimer(player, item.duration - startPosition, startPosition, item).start();
                                item.playing = true;
                                item.playIcon.setImageDrawable(item.context.getResources()
                                        .getDrawable(R.drawable.ic_message_audio_pause));
                                item.playPauseText.setText(item.context.getResources().getString(R.string.pause_audio_im));
                            } catch (IOException e) {
                                // The player is reset so the next clip can play, and the user told.
                                e.printStackTrace();
                                player.reset();
                                Toast.makeText(activity.getApplicationContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            } catch (ArithmeticException e) {
                                e.printStackTrace();
                                player.reset();
                                Toast.makeText(activity.getApplicationContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other failure while toggling audio is only logged.
                    e.printStackTrace();
                    Log.e("Alex", "Exception in opening audio file");
                }

            } else {
                // Non-audio files are handed to any app that can view the guessed MIME type;
                // with none, a toast says so.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                // The file goes out as a file URI with the guessed type, so only apps that handle
                // that type are offered.
                intent.setDataAndType(Uri.fromFile(file), mimeType);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity.getApplicationContext(), R.string.no_app_to_open_file, Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Log.d("Rmoore", "Showing alert dialog: can not determine file type");
            Toast.makeText(activity.getApplicationContext(), R.string.can_not_determine_file_type, Toast.LENGTH_SHORT).show();
        }
    }
}
