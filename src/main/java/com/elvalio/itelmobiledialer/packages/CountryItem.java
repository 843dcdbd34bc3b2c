/*
 * Immutable pairing of a country's display name with the drawable resource id of its flag.
 */
package com.elvalio.itelmobiledialer.packages;

public final class CountryItem
{
    private String name;
    private int flagResId;

    public CountryItem(String name, int flagResId)
    {
        this.name = name;
        this.flagResId = flagResId;
    }

    public final String getName()
    {
        return name;
    }

    public final int getFlagResId()
    {
        return flagResId;
    }
}
