package com.dratarel.mobile.hybrid.web.api;

import android.content.Context;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;
import com.google.gson.Gson;

/**
 * The page that turns quick balance on hands over the token id ({"jwtId": ...}); it is kept in the
 * preferences file PREFERENCES_NAME under key JWT_ID_KEY, where QuickBalanceAsyncTask reads it before login.
 */
public class OnSetJwtToken extends AbstractOnWebEvent {

    public static final String PREFERENCES_NAME = "QuickBalancePreferences";
    public static final String JWT_ID_KEY = "jwtId";

    public OnSetJwtToken(MainActivity activity) {
        super(activity);
    }

    @Override
    public String buildScript(String data) {
        JsonData json = new Gson().fromJson(data, JsonData.class);
        activity.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(JWT_ID_KEY, json.getString(JWT_ID_KEY)).apply();
        return null;
    }
}
