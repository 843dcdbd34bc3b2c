/*
 * Delivers the country names and their ids once a country list download finishes.
 */
package com.elvalio.itelmobiledialer.profile;

import java.util.ArrayList;

public interface CountryListCallback {
    void onCountriesLoaded(ArrayList<ArrayList<String>> countries);
}
