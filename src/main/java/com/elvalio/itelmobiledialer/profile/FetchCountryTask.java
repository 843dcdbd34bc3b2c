/*
 * Downloads the country list on a background thread and hands it to a CountryListCallback when the
 * download completes. The caller executes the task with the list URL as its first parameter.
 * fetchCountryList reads the plain-text body, splits it into id,name rows and returns two parallel
 * lists. onPostExecute passes those lists to the callback unchanged.
 */
package com.elvalio.itelmobiledialer.profile;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

final class FetchCountryTask extends AsyncTask {
    final ProfileHelper profileHelper;
    private CountryListCallback callback;

    @Override
    protected final Object doInBackground(Object[] params) {
        // AsyncTask passes execute's arguments here as an Object array that must really be a
        // String array; only the first element is used, as the URL.
        return fetchCountryList((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList countries = (ArrayList)result;
        // Runs on the thread AsyncTask delivers results to. The result is the two-element list
        // built by fetchCountryList, with names first and ids second.
        this.callback.onCountriesLoaded(countries);
    }

    FetchCountryTask(ProfileHelper profileHelper, CountryListCallback callback) {
        super();
        this.profileHelper = profileHelper;
        this.callback = callback;
    }

    /**
     * Always returns a list holding exactly two lists. A failed request, an exception or a non-200
     * status therefore yields two empty lists rather than null.
     */
    private static ArrayList<ArrayList<String>> fetchCountryList(String... urls) {
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        ArrayList<String> countryNames = new ArrayList<>();
        ArrayList<String> countryIds = new ArrayList<>();
        String url = urls[0];
        HttpURLConnection connection = null;
        ProfileHelper.disableKeepAliveOnOldDevices();

        try {
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            Log.i("ProfileDebug", "HTTP status code " + responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();

                while(true) {
                    String line = reader.readLine();
                    if(line == null) {
                        break;
                    }

                    builder.append(line.trim());
                    builder.append("\n");
                }

                reader.close();
                String body = builder.toString().trim();
                Log.v("countryData", body);
                // Rows are separated by "<br/>" and each must be id,name, so
                // "1,Afghanistan<br/>2,Albania" gives names [Afghanistan, Albania] and ids [1, 2].
                // A row with any other number of commas is skipped in both lists, which keeps the
                // two lists the same length.
                String[] rows = body.split("<br/>");
                for(int index = 0; index < rows.length; ++index) {
                    String[] columns = rows[index].split(",");
                    if(columns.length == 2) {
                        countryNames.add(columns[1]);
                        countryIds.add(columns[0]);
                    }
                }
            } else {
                Log.e("ProfileDebug", "HTTP status code is not http ok!!!. status code : " + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProfileDebug", "Exception in FetchCountryAsynTask " + e.getMessage());
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        result.add(countryNames);
        result.add(countryIds);
        return result;
    }
}
