package com.elvalio.itelmobiledialer.promotions;

/**
 * Receives a selected index; the sample loader passes 21.
 */
public interface IndexCallback
{
    void onSelected(int selectedIndex);
}
