/*
 * Fills the profile form from fetched profile data. It selects the spinner entry whose nationality
 * text equals the received one and reformats the birth date from yyyyMMdd to day, full month name
 * and year. The literal string "null" is shown as an empty name, email or state.
 */
package com.elvalio.itelmobiledialer.profile;

import android.util.Log;

final class ProfileInfoHandler implements ProfileInfoListener {
    final NationalityLoadCallback owner;

    ProfileInfoHandler(NationalityLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onProfileFetched(ProfileInfo profileInfo) {
        Log.d("ProfileDebug", "Received Profile info Name :" + profileInfo.name + "\nDOB :" + profileInfo.dateOfBirth + "\nEmail :" + profileInfo.email + "\nCountryID :" + profileInfo.nationality);
        // Only the first matching entry is selected. Nationality and its id are copied from the
        // same index, and only when an id list exists, so the two lists are treated as parallel.
        // An empty or unmatched nationality leaves the spinner unchanged.
        if(profileInfo.nationality.length() > 0) {
            for(int index = 0; index < this.owner.activity.nationalities.size(); ++index) {
                if(this.owner.activity.nationalities.get(index).equals(profileInfo.nationality)) {
                    this.owner.activity.nationalitySpinner.setSelection(index);
                    if(this.owner.activity.nationalityIds != null) {
                        this.owner.activity.nationality = this.owner.activity.nationalities.get(index);
                        this.owner.activity.nationalityId = this.owner.activity.nationalityIds.get(index);
                    }
                    break;
                }
            }
        }

        if("null".equals(profileInfo.name)) {
            this.owner.activity.fullNameInput.setText("");
        } else {
            this.owner.activity.fullNameInput.setText(profileInfo.name);
        }

        this.owner.activity.dateOfBirthInput.setText(ProfileActivity.formatDate(profileInfo.dateOfBirth, "yyyyMMdd", "dd MMMM yyyy"));
        if("null".equals(profileInfo.email)) {
            this.owner.activity.emailInput.setText("");
        } else {
            this.owner.activity.emailInput.setText(profileInfo.email);
        }

        if("null".equals(profileInfo.state)) {
            this.owner.activity.stateInput.setText("");
        } else {
            this.owner.activity.stateInput.setText(profileInfo.state);
        }

    }
}
