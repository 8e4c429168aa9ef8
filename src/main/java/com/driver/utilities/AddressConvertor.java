/*
 * Turns a Location into a LocationModel through the Google Geocoding API. getAddress builds the
 * request URL, records the flag and starts a DownloadTask. The task runs downloadUrl off the main
 * thread, parses the first result in onPostExecute and hands the model with the flag to an
 * OnNotifyData listener. getInstance keeps one shared instance and stores the context and listener
 * in static fields on every call. So the most recent caller's listener receives every later
 * result.
 */
package com.driver.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.driver.OnNotifyData;
import com.driver.Rest.ApiUrls;
import com.driver.model.LocationModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressConvertor {


    private static AddressConvertor instance = null;
    private static Context context;
    private static OnNotifyData onNotifyData;
    public static final String APIKEY = "YOUR_GOOGLE_MAPS_API_KEY";
    int flag = 0;

    Double latude, longtude;


    private AddressConvertor() {
    }

    /**
     * Each call replaces the stored context and listener even when the instance already exists.
     */
    public static AddressConvertor getInstance(Context ctx, OnNotifyData listener) {
        context = ctx;
        onNotifyData = listener;
        if (instance == null) {
            instance = new AddressConvertor();
        }

        return instance;
    }


    /**
     * Example: latitude 12.5 and longitude 77.25 give ApiUrls.GOOGLE_APIS +
     * "maps/api/geocode/json?latlng=12.5,77.25&key=" followed by APIKEY. The flag is kept in a
     * field and read when the task finishes, so overlapping calls all report the latest flag.
     */
    public void getAddress(Location location, int flag) {

        this.flag = flag;
        latude = location.getLatitude();
        longtude = location.getLongitude();
        String url = ApiUrls.GOOGLE_APIS + "maps/api/geocode/json?";
        String address = "latlng=" + latude + "," + longtude;
        String key = "key=" + APIKEY;
        url += address + "&" + key;
        DownloadTask downloadTask = new DownloadTask();
        // Start downloading json data from Google Geocoding API
        downloadTask.execute(url);


    }


    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        // Stays empty if connecting or reading throws, because that exception is caught below and
        // the empty string is returned.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine drops the line breaks, so the lines are joined with no separator, which
            // still leaves valid JSON.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {

        } finally {
            // Runs on success and failure. An IOException from closing the stream propagates to
            // the caller.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }


    private class DownloadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog proDialog;
        String data = null;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            try {
                // data stays null only if downloadUrl throws, which can happen only while closing
                // the stream.
                data = downloadUrl(url[0]);
            } catch (Exception downloadUrlException) {
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            LocationModel locationModel = null;
            // An empty body passes this null check. JSONObject then throws, the exception is
            // caught and locationModel stays null.
            if (result != null) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A model is built only when status equals "OK", ignoring case, and the
                    // results array has at least one entry. Only the first entry is used.
                    if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
                        JSONArray arryResult = jsonObj.getJSONArray("results");
                        if (arryResult.length() > 0) {
                            JSONObject objaddress = arryResult.getJSONObject(0);
                            JSONObject objlocation = objaddress.getJSONObject("geometry").getJSONObject("location");
                            locationModel = new LocationModel();
                            locationModel.formattedAddress = objaddress.getString("formatted_address");
                            // Coordinates are read as strings.
                            locationModel.lat = objlocation.getString("lat");
                            locationModel.longi = objlocation.getString("lng");

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On any download or parse failure the listener gets a null model together with the
            // flag.
            if (onNotifyData != null) {
                onNotifyData.notifyData(locationModel, flag);
            }


        }
    }
}
