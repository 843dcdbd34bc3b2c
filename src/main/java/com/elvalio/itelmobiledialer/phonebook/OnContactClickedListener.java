package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * Shows a picked contact. The bundle holds "name", "_id" (long), "number" and "is_default".
 */
public interface OnContactClickedListener
{
    void showContact(Bundle args);
}
