package com.elvalio.itelmobiledialer.util;

/**
 * A contacts data row: its contact's name, the number, the row's mime type and its two display
 * texts (summary and details).
 */
public class ResolvedData {
    public String name;
    public String number;
    public String mimeType;
    public String summary;
    public String details;
}
