/*
 * Fetches the advertised app list from the API on a background thread and, when the response has
 * success equal to 1, stores its app_list array in AdConfig.adApps for the exit dialog's adapter.
 * Each entry's icon URL is then requested through the shared image loader, so the images are
 * fetched before the list is shown. doInBackground copies its arguments into a String array and
 * calls fetchAppList, and onPostExecute passes that null result to the empty onAppListLoaded hook.
 */
package com.melvalia.face.lock;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class AppListTask extends AsyncTask {
    private ApiClient apiClient = new ApiClient();
    private static String apiUrl;
    private ImageLoader imageLoader;

    public AppListTask() {
        super();

        apiUrl = ApiClient.getApiUrl();
        imageLoader = ImageLoader.getInstance();
    }

    protected String fetchAppList(String... params) {
        String appListResult = apiClient.request(apiUrl, 1);
        JSONObject appListJsonResponse = null;

        try {
            appListJsonResponse = new JSONObject(appListResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A response that failed to parse leaves the object null and counts as 0, so
            // AdConfig.adApps keeps whatever it held before.
            int appListSuccess = appListJsonResponse != null ? appListJsonResponse.getInt("success") : 0;
            if (appListSuccess == 1) {
                AdConfig.adApps = appListJsonResponse.getJSONArray("app_list");

                // preload the app icons
                for(int i=0; i < AdConfig.adApps.length(); i++) {
                    // The array is stored before this loop, so a bad entry throws and stops
                    // preloading the remaining icons but leaves the list in place.
                    JSONObject app = AdConfig.adApps.getJSONObject(i);
                    imageLoader.loadImage(app.getString("icon_url"), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }
                    });
                }
            }
        } catch (JSONException|NullPointerException e) {
            e.printStackTrace();
        }

        // The result is always null, so onAppListLoaded never receives data and callers read
        // AdConfig.adApps instead.
        return null;
    }

    protected void onAppListLoaded(String result) {
    }

    protected Object doInBackground(Object[] args) {
        // An argument that is not a String would make the copy into a String array throw; the
        // settings screen passes an empty array.
        return fetchAppList(Arrays.copyOf(args, args.length, String[].class));
    }

    protected void onPostExecute(Object result) {
        onAppListLoaded((String) result);
    }

    protected void onPreExecute () {
        super.onPreExecute();
    }
}
