package com.elvalio.itelmobiledialer.util;

/**
 * An emoticon: the text shortcut typed in a message, its image and its code in
 * MessageTextFormatter.emoticons.
 */
public class Emoticon {
    public final int code;
    public final String shortcut;
    public final int iconResId;

    public Emoticon(int code, String shortcut, int iconResId) {
        this.code = code;
        this.shortcut = shortcut;
        this.iconResId = iconResId;
    }
}
