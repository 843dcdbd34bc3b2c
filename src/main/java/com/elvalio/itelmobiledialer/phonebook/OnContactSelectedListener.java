package com.elvalio.itelmobiledialer.phonebook;

/**
 * Implemented by the activity that hosts the contact lists: told which list a contact was picked
 * from (1 contacts, 2 favorites).
 */
public interface OnContactSelectedListener
{
    void onContactSelected(int source);
}
