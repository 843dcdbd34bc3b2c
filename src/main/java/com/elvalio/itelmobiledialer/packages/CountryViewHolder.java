/*
 * Caches a country row's name and flag views; each row keeps it as its tag.
 */
package com.elvalio.itelmobiledialer.packages;

import android.widget.ImageView;
import android.widget.TextView;

final class CountryViewHolder
{
    TextView countryText;
    ImageView flagImage;
}
