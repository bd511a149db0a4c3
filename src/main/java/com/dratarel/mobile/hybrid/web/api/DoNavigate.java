/*
 * Web action asking the page to load the page named by args.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoNavigate extends AbstractDoWebAction {

    public DoNavigate(MainActivity activity) {
        super(activity);
    }

    public String buildScript(String args) {
        return "mbank.native.webCall('loadPage', " + toJsString(args) + ");";
    }

    private static String toJsString(String value) {
        return new Gson().toJson(value).replace("%", "\\u0025");
    }


}
