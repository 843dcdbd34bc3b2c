package com.elvalio.itelmobiledialer.counters;

/**
 * One phone number of a contact, as shown in a row of the contact details: the number, its type
 * label (e.g. "Mobile") and the row type.
 */
public class ContactNumber {
    public String number;
    public CharSequence type;
    public int rowType;

    public ContactNumber(String number, CharSequence type, int rowType) {
        this.number = number;
        this.type = type;
        this.rowType = rowType;
    }
}
