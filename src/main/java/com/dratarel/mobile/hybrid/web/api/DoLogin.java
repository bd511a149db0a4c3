/*
 * Web action that submits login data to the page, plus static builders for that JSON payload.
 * Callers build the JSON with buildLoginJson or buildLoginJsonWithAuthType and pass it as args,
 * which buildScript inserts unquoted.
 */
package com.dratarel.mobile.hybrid.web.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppState;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Dictionary;
import java.util.Properties;

public class DoLogin extends AbstractDoWebAction {

    public DoLogin(MainActivity activity) {
        super(activity);
    }

    public static String buildLoginJson(final String user, final String password, final String serial, final String tokenType, String versionName) {
        Dictionary<Object, Object> args = new Properties();

        args.put("user", user);
        args.put("password", password);
        // A null serial is sent as an empty string; the other values must be non-null, since
        // Properties rejects null values.
        args.put("serialNumber", serial == null ? "" : serial);
        args.put("clientVersion", versionName);
        args.put("tokenType", tokenType);

        // The redirect key is added only when that settings constant is not empty.
        if (!AppSettings.PropertiesKeys.EMPTY_VALUE.equals(""))
            args.put("postLoginRedirectUrl", AppSettings.PropertiesKeys.EMPTY_VALUE);

        AppState appState = AppState.INSTANCE;
        // The system id is sent once: it is cleared from AppState right away, so the next login
        // JSON leaves it out.
        if (!TextUtils.isEmpty(appState.getSystemId())) {
            args.put("clientIdForLogin", appState.getSystemId());
            appState.setSystemId(null);
        }

        Gson gson = new Gson();
        String json = gson.toJson(args);

        return json;
    }

    public static String buildLoginJsonWithAuthType(final String user, final String password, final String serial, final String tokenType, String versionName, String authType) {
        String json = buildLoginJson(user, password, serial, "", versionName);

        // The finished JSON is re-parsed as a JsonObject, so {"user":...} gains an
        // authenticationType key.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        object.addProperty("authenticationType", authType);

        Gson gson = new Gson();
        json = gson.toJson(object);

        return json;
    }

    public String buildScript(String args) {
        return "mbank.native.webCall(\"login\"," + args + ");";
    }

}
