/*
 * Web action for the login variant that sends only the user, the client version and the
 * dratarelOnePresent flag, through the same page login call as DoLogin.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Dictionary;
import java.util.Properties;

public class DoLoginDratarelOne extends AbstractDoWebAction {

    public DoLoginDratarelOne(MainActivity activity) {
        super(activity);
    }

    public static String buildDratarelOneLoginJson(final String login, String versionName, Boolean dratarelOnePresent) {
        Dictionary<Object, Object> args = new Properties();

        args.put("user", login);

        // The Boolean becomes a JSON true or false; null throws, since Properties rejects null
        // values.
        args.put("dratarelOnePresent", dratarelOnePresent);
        args.put("clientVersion", versionName);

        Gson gson = new Gson();
        String json = gson.toJson(args);

        return json;
    }

    public static String buildDratarelOneLoginJsonWithAuthType(final String login, String versionName, Boolean dratarelOnePresent, String authType) {
        String json = buildDratarelOneLoginJson(login, versionName, dratarelOnePresent);

        // Adds authenticationType by re-parsing the finished JSON, so {"user":"u",...} gains
        // "authenticationType":"t".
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
