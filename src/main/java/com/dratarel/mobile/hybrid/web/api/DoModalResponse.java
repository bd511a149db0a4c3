/*
 * Web action returning a modal's result to the page. buildModalResponseArgs assembles the full
 * argument list, callback first, and buildScript places it inside webCall.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.List;
import java.util.Properties;

public class DoModalResponse extends AbstractDoWebAction {

    public DoModalResponse(MainActivity activity) {
        super(activity);
    }

    public static String buildModalResponseArgs(final String callbackString, final List<LinkedTreeMap> data, final String keysToFill) {
        // A null callback becomes the text null here.
        String rawArgs = callbackString + "";

        Properties contentProperty = new Properties();
        if (data != null && data.size() > 0) {
            for (LinkedTreeMap lm : data) {
                String isHiddenValue = (String) lm.get("hidden");
                // Hidden fields keep their own value, and every other field gets keysToFill; when
                // a name repeats, the last value wins.
                if(isHiddenValue != null && isHiddenValue.equalsIgnoreCase("true")) {
                    contentProperty.setProperty((String) lm.get("name"), (String) lm.get("value"));
                } else {
                    contentProperty.setProperty((String) lm.get("name"), keysToFill);
                }
            }
            Gson contentGson = new Gson();
            String properties = contentGson.toJson(contentProperty);
            // The JSON is escaped into a JS string literal: callback 'cb' with one hidden field
            // a=1 gives 'cb', "{\"a\":\"1\"} ".
            String contentString = "\"" + properties.replace("\\", "\\\\").replace("\"", "\\\"") + " \"" ;
            rawArgs = rawArgs.isEmpty() ? contentString : rawArgs + ", " + contentString;
        } else {
            // With no data, an empty object string is still sent, so a second argument always
            // follows a non-empty callback.
            String emptyPropsString = "\"{}\"";
            rawArgs = rawArgs.isEmpty() ? emptyPropsString : rawArgs + ", " + emptyPropsString;
        }

        return rawArgs;
    }

    public String buildScript(String args) {
        return "mbank.native.webCall(" + args + ");";
    }

}
