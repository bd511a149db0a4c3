package com.dratarel.mobile.hybrid.web.api;

import android.content.Context;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

/**
 * The page hands over the id of the token that lets the prelogin quick balance be read
 * ({"data":[{"jwtId":"..."}]}); it is kept in the preferences file d under the key e.
 */
public class OnSetJwtToken extends AbstractOnWebEvent {
    public static final String d = "QuickBalancePreferences";
    public static final String e = "jwtId";

    public OnSetJwtToken(MainActivity activity) {
        super(activity);
    }

    @Override
    public String buildScript(String args) {
        JsonData data = JsonData.fromJson(args);
        String jwtId = data == null ? null : data.getString(e);
        activity.getApp().getSharedPreferences(d, Context.MODE_PRIVATE).edit().putString(e, jwtId).apply();
        return null;
    }
}
