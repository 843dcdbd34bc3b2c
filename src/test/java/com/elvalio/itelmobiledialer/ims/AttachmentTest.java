/*
 * Exercises the chat screen's attachments and media: emoticons, location, voice recording, gallery
 * and local files, fullscreen camera capture, voice clip playback, and opening received files.
 * Most tests open a chat through SendMessageTest.chatWith, act on views or call onActivityResult
 * directly, and then read what the screen broadcast to the service through DialerCommands.last.
 * That method idles the main looper first, so queued broadcasts arrive before it is read. setUp
 * sets the static SIP registered flag, mounts external storage and grants the needed permissions.
 * tearDown clears the flag because static state outlives each test.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.GridView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
    private Application app;
    /**
     * Created before any chat opens, so it records every command broadcast during the test.
     */
    private DialerCommands commands;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        commands = new DialerCommands(app);
        // With external storage unmounted a chat finishes at once (see
        // withoutMountedStorageTheChatClosesAtOnce), so storage is mounted before any chatWith.
        SendMessageTest.mountStorage();
        // While this static flag is false, a send only shows the not-registered toast and
        // broadcasts nothing (see nothingIsSentWhileNotRegisteredOrForBlankText).
        SIPProvider.registered = true;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        SIPProvider.registered = false;
    }

    /**
     * Clicks a page button, runs the resulting fragment transaction, and returns the first
     * attached fragment of the requested type. The test fails if none is attached. The isInstance
     * check keeps the unchecked cast sound.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(SendMessageActivity activity, int button, Class<T> type) {
        activity.findViewById(button).performClick();
        // Fragment commits run later on the main looper, so the new page is not in getFragments()
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void tappedEmoticonIsAddedToTheInputAsImage() {
        SendMessageActivity activity = SendMessageTest.chatWith("1002");
        activity.messageInput.setText("hi ");
        EmoticonsFragment emoticons = page(activity, R.id.button_emoticon, EmoticonsFragment.class);
        // The cell is built straight from the adapter rather than taken from a laid-out grid, so
        // its click handler runs without any measuring of the pad.
        GridView grid = (GridView) emoticons.getView().findViewById(R.id.emo_pad);
        // The expected input "hi :)" shows that the first cell appends the ":)" text after the
        // existing "hi ".
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("hi :)", activity.messageInput.getText().toString());
        // The span range 0 to 5 covers all of "hi :)"; finding exactly one ImageSpan means only
        // the emoticon is drawn as an image.
        assertEquals(1, ((Spanned) activity.messageInput.getText()).getSpans(0, 5, ImageSpan.class).length);
    }

    @Test
    public void currentLocationIsSentAsLocationText() {
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Enables GPS and stores a last known fix at latitude 23.5, longitude 90.25, timestamped
        // with the current time, so the page can read the fix without waiting for an update.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.5);
        fix.setLongitude(90.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        SendMessageActivity activity = SendMessageTest.chatWith("1002");
        LocationFragment location = page(activity, R.id.button_location, LocationFragment.class);
        // A second idle lets work the page posted after it appeared run, placing one marker for
        // the fix on its map.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, location.googleMap.markers.size());
        location.getView().findViewById(R.id.location_send_button).performClick();
        // The location text puts latitude before longitude and prints each with the double's
        // default toString: 23.5 and 90.25.
        assertArrayEquals(new String[]{"1002", "location:{{23.5,90.25}}"}, (String[]) commands.last("outgoingmessage"));
    }

    @Test
    public void heldRecordButtonSendsTheVoiceClip() {
        SendMessageActivity activity = SendMessageTest.chatWith("1002");
        SoundRecorderFragment recorder = page(activity, R.id.button_audio, SoundRecorderFragment.class);
        android.view.View button = recorder.getView().findViewById(R.id.recorder_button);
        // ACTION_DOWN at event time 0 starts recording; while the button stays down no
        // outgoingfile command exists.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNull(commands.last("outgoingfile"));
        // ACTION_UP at event time 10 ends the hold, and the clip is sent to the peer under an .m4a
        // file name.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        String[] sent = (String[]) commands.last("outgoingfile");
        assertEquals("1002", sent[0]);
        assertTrue(sent[1].endsWith(".m4a"));
    }

    @Test
    public void galleryPicturesGoWithTheNextSendAndLocalFilesAtOnce() throws Exception {
        SendMessageActivity activity = SendMessageTest.chatWith("1002");
        // The two gallery paths are only queued here; they go out with the next press of send.
        activity.onGalleryImages(new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        activity.messageInput.setText("look");
        activity.findViewById(R.id.button_send).performClick();
        // The last outgoingfile is b.jpg, the second queued picture. The total of three commands
        // covers the typed text and one per picture.
        assertArrayEquals(new String[]{"1002", "/sdcard/b.jpg"}, (String[]) commands.last("outgoingfile"));
        assertEquals(3, commands.received.size());

        File file = new File(app.getFilesDir(), "notes.txt");
        // An empty file is enough, because only its path is checked.
        new FileOutputStream(file).close();
        // Request code 104 with a file URI sends that file at once, under its absolute path.
        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertArrayEquals(new String[]{"1002", file.getAbsolutePath()}, (String[]) commands.last("outgoingfile"));
        // An http URI has no local file behind it, so the same request code ends in the
        // not-locally-stored toast.
        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().setData(Uri.parse("http://example.org/x.pdf")));
        assertEquals(app.getString(R.string.selected_file_is_not_locally_stored), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullscreenVideoStopsAfterTwentyFiveSecondsWithItsFile() {
        FullscreenCameraCaptureActivity camera = Robolectric.buildActivity(FullscreenCameraCaptureActivity.class).setup().get();
        // Switches the capture activity to video mode before the capture click, so that click
        // starts a recording rather than a photo.
        camera.findViewById(R.id.capture_mode_button).performClick();
        camera.findViewById(R.id.capture_button).performClick();
        assertTrue(camera.isRecording);
        // idleFor advances the main looper's clock. After 24 seconds the recording is still
        // running and the activity is still open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(24));
        assertEquals(false, camera.isFinishing());
        // Two more seconds bring the total to 26, past the 25-second limit. The activity then ends
        // with RESULT_OK, an .mp4 path under resultFilePath, and recording stopped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(shadowOf(camera).getResultIntent().getStringExtra("resultFilePath").endsWith(".mp4"));
        assertEquals(false, camera.isRecording);
    }

    @Test
    public void receivedVoiceClipPlaysAndPausesInItsBubble() throws Exception {
        File clip = new File(app.getFilesDir(), "clip.m4a");
        new FileOutputStream(clip).close();
        String path = clip.getAbsolutePath();
        // The clip's 5000 ms duration is registered with both the metadata retriever and the media
        // player shadows, so the bubble can show a length and the player can play the empty file.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("m4a", "audio/mp4");
        // Stores an incoming message whose text is the [file]: prefix plus the path. The chat
        // shows it as a file bubble in the peer's views, the ones with ids ending in _he.
        com.elvalio.itelmobiledialer.counters.ContactDirectory.getInstance(app).addMessage("1002", null, "[file]:" + path, 1, 200);

        SendMessageActivity activity = SendMessageTest.chatWith("1002");
        android.view.View bubble = activity.messageList.getChildAt(0).findViewById(R.id.audio_file_content_layout_he);
        android.widget.TextView label = (android.widget.TextView) bubble.findViewById(R.id.play_pause_textview_he);
        assertEquals(android.view.View.VISIBLE, bubble.getVisibility());
        // 5000 ms formats as 00:05, and the position starts at 00:00.
        assertEquals("00:00 / 00:05", ((android.widget.TextView) bubble.findViewById(R.id.duration_and_message_textview_he)).getText().toString());
        bubble.performClick();
        assertTrue(activity.voicePlayer.isPlaying());
        assertEquals(app.getString(R.string.pause_audio_im), label.getText().toString());
        bubble.performClick();
        assertEquals(false, activity.voicePlayer.isPlaying());
        assertEquals(app.getString(R.string.play_audio_im), label.getText().toString());

        // a tap after the list is bound again while the clip plays still pauses it
        bubble.performClick();
        activity.messageAdapter.notifyDataSetChanged();
        // After notifyDataSetChanged, the ListView builds its rows again only when it is measured
        // and laid out. Without this, getChildAt(0) could still return the row from before the
        // rebind.
        activity.messageList.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        activity.messageList.layout(0, 0, 480, 800);
        activity.messageList.getChildAt(0).findViewById(R.id.audio_file_content_layout_he).performClick();
        assertEquals(false, activity.voicePlayer.isPlaying());
    }

    @Test
    public void aFileThatNoAppCanOpenIsToldAndNothingCrashes() throws Exception {
        File doc = new File(app.getFilesDir(), "doc.pdf");
        new FileOutputStream(doc).close();
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        com.elvalio.itelmobiledialer.counters.ContactDirectory.getInstance(app).addMessage("1002", null, "[file]:" + doc.getAbsolutePath(), 1, 200);
        // checkActivities(true) makes startActivity fail when no activity resolves the intent.
        // That failure is the condition the chat must turn into the no-app toast instead of
        // crashing.
        shadowOf(app).checkActivities(true);
        SendMessageActivity activity = SendMessageTest.chatWith("1002");
        activity.messageList.getChildAt(0).findViewById(R.id.message_multimedia_he).performClick();
        assertEquals(app.getString(R.string.no_app_to_open_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoResultWithoutAReadablePathSendsNothing() {
        SendMessageActivity activity = SendMessageTest.chatWith("1002");
        // Request code 103 with a content URI under the media store has no file path the screen
        // can read, so no outgoingfile command is broadcast.
        activity.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertNull(commands.last("outgoingfile"));
    }

    @Test
    public void fullscreenPhotoIsStoredUprightAndSentFromTheCameraPage() throws Exception {
        FullscreenCameraCaptureActivity camera = Robolectric.buildActivity(FullscreenCameraCaptureActivity.class).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG is 40 wide by 20 high. The stored file decodes as 20 by 40, so the capture
        // activity turns the picture a quarter turn before saving it.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.findViewById(R.id.capture_button).performClick();
        // Hands the JPEG bytes straight to the activity's picture callback, as the camera would
        // after the capture click.
        camera.photoCallback.onPictureTaken(jpeg.toByteArray(), null);
        String path = shadowOf(camera).getResultIntent().getStringExtra("resultFilePath");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Bitmap stored = BitmapFactory.decodeFile(path);
        assertEquals(20, stored.getWidth());
        assertEquals(40, stored.getHeight());

        SendMessageActivity activity = SendMessageTest.chatWith("1002");
        ImageCaptureFragment page = page(activity, R.id.button_camera, ImageCaptureFragment.class);
        // The camera page's fullscreen button starts the capture activity for result. Returning
        // RESULT_OK with a resultFilePath then sends that file to the peer.
        page.getView().findViewById(R.id.preview_full_screen_button).performClick();
        Intent fullscreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(fullscreen, Activity.RESULT_OK, new Intent().putExtra("resultFilePath", path));
        assertArrayEquals(new String[]{"1002", path}, (String[]) commands.last("outgoingfile"));
    }
}
