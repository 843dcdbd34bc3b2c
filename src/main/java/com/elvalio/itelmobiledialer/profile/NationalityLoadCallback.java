package com.elvalio.itelmobiledialer.profile;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Fills the nationality spinner from the country list ([names, ids]) and then fetches the profile
 * info (action 1002), which ProfileInfoHandler shows.
 */
final class NationalityLoadCallback implements CountryListCallback
{
    final ProfileActivity activity;

    NationalityLoadCallback(ProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCountriesLoaded(ArrayList<ArrayList<String>> countries)
    {
        activity.nationalities = countries.get(0);
        activity.nationalityIds = countries.get(1);
        activity.nationalitySpinner.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, activity.nationalities));
        new ProfileUpdateTask(activity.helper, new ProfileInfoHandler(this))
                .execute(ProfileActivity.profileUrl(), activity.userName, activity.password);
    }
}
