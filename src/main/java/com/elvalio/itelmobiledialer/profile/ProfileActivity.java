package com.elvalio.itelmobiledialer.profile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The user's profile as the operator's server holds it: name, date of birth, e-mail, nationality,
 * state and the own picture. The nationality list loads first, then the profile info; Save sends
 * the edited info back.
 */
public final class ProfileActivity extends Activity
{
    List<String> nationalities;
    List<String> nationalityIds;
    String nationality;
    String nationalityId;
    Spinner nationalitySpinner;
    EditText fullNameInput;
    EditText dateOfBirthInput;
    EditText emailInput;
    EditText stateInput;
    ProfileHelper helper;
    String userName;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        nationalitySpinner = (Spinner) findViewById(R.id.profile_nationality);
        fullNameInput = (EditText) findViewById(R.id.profile_name);
        dateOfBirthInput = (EditText) findViewById(R.id.profile_date_of_birth);
        emailInput = (EditText) findViewById(R.id.profile_email);
        stateInput = (EditText) findViewById(R.id.profile_state);
        SharedPreferences preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        userName = preferences.getString("username", "");
        password = preferences.getString("password", "");
        helper = new ProfileHelper(this);

        Bitmap picture = ProfileHelper.getOwnThumbnail(this, 96, 96);
        if (picture != null)
        {
            ((ImageView) findViewById(R.id.profile_picture)).setImageBitmap(picture);
        }
        // The profile info is fetched once the nationality list is there (NationalityLoadCallback).
        // The addresses are read now: ProfileHelper's constants keep the base address of the time
        // their class loaded, which may come before the provisioning.
        new FetchCountryTask(helper, new NationalityLoadCallback(this))
                .execute(new String[]{SIPProvider.baseUrl + "/api/signupPin.jsp?type=country"});
        helper.downloadProfilePicture(ProfileHelper.getProfilePictureFile(this, null),
                profileUrl(), userName, password, null);
    }

    /** onClick of the Save button. */
    public void onSaveClicked(View view)
    {
        runOnUiThread(new ProfileUpdateRunnable(this));
    }

    /** Sends the edited profile to the server (action 1001). */
    void saveProfile()
    {
        int position = nationalitySpinner.getSelectedItemPosition();
        if (nationalities != null && position >= 0 && position < nationalities.size())
        {
            nationality = nationalities.get(position);
            nationalityId = nationalityIds.get(position);
        }
        new ProfileUpdateTask(helper).execute(profileUrl(), userName, password,
                fullNameInput.getText().toString(), emailInput.getText().toString(), nationality,
                formatDate(dateOfBirthInput.getText().toString(), "dd MMMM yyyy", "yyyyMMdd"),
                stateInput.getText().toString());
    }

    /** The profile web API's address, as the provisioning gives it. */
    static String profileUrl()
    {
        return SIPProvider.getInstance().profilePictureBaseUrl;
    }

    /** The date value in outFmt, or "" when it does not read as inFmt. */
    static String formatDate(String value, String inFmt, String outFmt)
    {
        try
        {
            return new SimpleDateFormat(outFmt, Locale.ENGLISH)
                    .format(new SimpleDateFormat(inFmt, Locale.ENGLISH).parse(value));
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
