package com.dratarel.mobile.hybrid.web.api;

import android.content.Context;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;
import com.google.gson.Gson;

/**
 * The page that turns quick balance on hands over the token id ({"jwtId": ...}); it is kept in the
 * preferences file d under key e, where QuickBalanceAsyncTask reads it before login.
 */
public class OnSetJwtToken extends AbstractOnWebEvent {

    public static final String d = "QuickBalancePreferences";
    public static final String e = "jwtId";

    public OnSetJwtToken(MainActivity activity) {
        super(activity);
    }

    @Override
    public String buildScript(String data) {
        JsonData json = new Gson().fromJson(data, JsonData.class);
        activity.getApp().getSharedPreferences(d, Context.MODE_PRIVATE).edit()
                .putString(e, json.getString(e)).apply();
        return null;
    }
}
