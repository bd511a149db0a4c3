/*
 * Web action asking the page to poll the login state; the static builders produce its JSON
 * payload.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Properties;

public class DoPollDratarelOneLogin extends AbstractDoWebAction {

    public DoPollDratarelOneLogin (MainActivity activity) {
        super(activity);
    }

    /**
     * An empty Properties serializes to {}, so the plain poll carries no fields.
     */
    public static String buildPollJson() {
        Properties args = new Properties();

        Gson gson = new Gson();
        String json = gson.toJson(args);

        return json;
    }

    public static String buildPollJsonWithAuthType(String authType) {
        String json = buildPollJson();

        // The empty object is re-parsed so authenticationType can be added, giving
        // {"authenticationType":"t"}.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        object.addProperty("authenticationType", authType);

        Gson gson = new Gson();
        json = gson.toJson(object);

        return json;
    }

    public String buildScript(String args) {
        return "mbank.native.webCall(\"pollDratarelOneLogin\"," + args + ");";
    }

}
