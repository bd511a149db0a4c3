/*
 * Fetches the menu item counts on a background thread, then stores the open e-invoice count in the
 * client info and refreshes the navigation menu. The request URL comes from the application's base
 * URI plus the path, and it is sent as a GET through AppHttpConnection. Any failure in building or
 * sending the request is logged and becomes a null result. A null result makes Gson return null,
 * so no update happens. A parse failure is logged and ends the update quietly.
 */
package com.dratarel.mobile.hybrid.menu.request;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

import java.net.URL;

/**
 * Requests menu item counts and updates the open e-invoice count shown in the navigation menu.
 */
public class MenuBadgeCount extends AsyncTask<Void, Void, String> {

    private static final String MENU_ITEMS_COUNT_PATH = "mobile/getMenuItemsCount";

    MainActivity mainActivity;

    public MenuBadgeCount(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Uri.Builder uriBuilder = mainActivity.getApp().buildUri(MENU_ITEMS_COUNT_PATH);
            Uri uri = uriBuilder.build();
            URL url = new URL(uri.toString());
            AppHttpConnection conn = new AppHttpConnection(mainActivity);
            // The raw response body is handed to onPostExecute unchanged; no status or format
            // check happens here.
            return conn.get(url);
        } catch (Exception ex) {
            AppLogger.logException(ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        JsonData jsonData;
        try {
            // Unparseable text throws JsonSyntaxException and is logged as a failure.
            jsonData = new Gson().fromJson(result, JsonData.class);
        } catch (JsonSyntaxException jex) {
            AppLogger.logInfo("Failure parsing Json response during getMenuItemsCount request" + jex);
            return;
        }

        if (jsonData != null) {

            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String ne = jsonData.getString("userOpenEinvoices");
                    
                    try {
                        // A numeric value such as "3" sets the count to 3 and redraws the menu. A
                        // missing or non-numeric value throws NumberFormatException, so the stored
                        // count and the menu stay as they were.
                        int count = Integer.parseInt(ne);
                        mainActivity.getApp().getClientInfo().setOpenEinvoicesCount(count);

                        mainActivity.refreshNavigationMenu();
                    } catch (NumberFormatException nfex) {
                        AppLogger.logInfo("Failure parsing String during getMenuItemsCount request" + nfex);
                    }
                }
            });

        }
    }
}
