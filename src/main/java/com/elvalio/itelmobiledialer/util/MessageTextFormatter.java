package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the emoticon shortcuts of a message text (":)", ";)", ...) as their images.
 */
public class MessageTextFormatter {
    /** The emoticons in the order the picker shows them. */
    public static final ArrayList<Emoticon> emoticonItems = new ArrayList<Emoticon>();
    /** The emoticons by code. */
    public static final HashMap<Integer, Emoticon> emoticons = new HashMap<Integer, Emoticon>();

    static {
        add(":)", R.drawable.emo_smile);
        add(":(", R.drawable.emo_sad);
        add(";)", R.drawable.emo_wink);
        add(":D", R.drawable.emo_laugh);
        add(":P", R.drawable.emo_tongue);
        add(":O", R.drawable.emo_surprise);
        add(":*", R.drawable.emo_kiss);
        add("B)", R.drawable.emo_cool);
    }

    private static void add(String shortcut, int iconResId) {
        Emoticon emoticon = new Emoticon(emoticonItems.size(), shortcut, iconResId);
        emoticonItems.add(emoticon);
        emoticons.put(emoticon.code, emoticon);
    }

    /** The text with each emoticon shortcut drawn as its image, sized to the text. */
    public static CharSequence format(Context context, CharSequence text) {
        if (text == null)
            return "";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
        String plain = text.toString();
        for (int i = 0; i < plain.length(); i++) {
            for (Emoticon emoticon : emoticonItems) {
                if (plain.startsWith(emoticon.shortcut, i)) {
                    Drawable drawable = context.getResources().getDrawable(emoticon.iconResId);
                    drawable.setBounds(0, 0, size, size);
                    builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + emoticon.shortcut.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i += emoticon.shortcut.length() - 1;
                    break;
                }
            }
        }
        return builder;
    }

    /**
     * A message for a one-line preview: a sent file ("[file]:/path/name.jpg") shows as its file
     * name, and emoticons as images.
     */
    public static CharSequence formatMessage(Context context, String message) {
        if (message == null)
            return "";
        int file = message.indexOf("[file]:");
        if (file >= 0) {
            String path = message.substring(file + 7);
            message = message.substring(0, file) + path.substring(path.lastIndexOf('/') + 1);
        }
        return format(context, message);
    }
}
