/*
 * Base background task that fetches a server path as text off the main thread. doInBackground
 * resolves the path through the application's buildUri, appends the optional parameters as query
 * entries, performs a GET through AppHttpConnection and returns the body. Subclasses override
 * onPostExecute to use the result, which is null when anything failed.
 */
package com.dratarel.mobile.hybrid;

import android.net.Uri;
import android.os.AsyncTask;

import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Map;

public abstract class AppLoaderTask extends AsyncTask<Void, Void, String>
{
    public static final String MARKER_TYPES_PATH = "/mobile/geo-locator/marker-types";
    public static final String LOCATION_LIST_ALL_PATH = "/mobile/geo-locator/location-list-all";
    public static final String VERIFY_OTP_PATH = "mobile/oath/verifyOtp";
    public static final String ACCOUNTS_LIST_PATH = "accounts/accountsList";
    public static final String CODEBOOKS_PATH = "/mobile/getCodebooks";

    public enum Method { Get, Post };

    Method method;
    String path;
    Map<String, String> params;
    /**
     * Weak, so a pending task does not keep the activity alive; if the activity has been cleared,
     * the dereference below throws inside the try and the task returns null.
     */
    WeakReference<MainActivity> activityRef;

    public AppLoaderTask(MainActivity activity, Method method, String path){
        this(activity, method, path, null);
    }

    public AppLoaderTask(MainActivity activity, Method method, String path, Map<String, String> params)
    {
        activityRef = new WeakReference<>(activity);
        this.method = method;
        this.path = path;
        this.params = params;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        try {
            MainActivity activity = activityRef.get();
            Uri.Builder uriBuilder = activity.getApp().buildUri(path);

            if (this.params != null) {
                for (Map.Entry<String, String> entry : this.params.entrySet()) {
                    // Entries follow the map's iteration order, and Uri.Builder encodes each key
                    // and value.
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            String urlStr = uriBuilder.build().toString();
            URL url = new URL(urlStr);

            AppHttpConnection httpConnection = new AppHttpConnection(activity);
            String data = httpConnection.get(url);

            return data;
        } catch(Exception e){
            AppLogger.logException(e);
        }


        return null;
    }

    /**
     * Runs on the main thread with the string from doInBackground, which may be null; it is empty
     * here so that subclasses decide what to do with it.
     */
    @Override
    protected void onPostExecute(String data)
    {

    }
}
