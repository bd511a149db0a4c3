/*
 * Web action that submits a signed payment. args are inserted raw, so they must already be a JSON
 * or JS expression, such as the one buildDocumentTypeJson builds.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.util.Dictionary;
import java.util.Properties;

public class DoDratarelOneSignedPaymentSubmit extends AbstractDoWebAction {

    public DoDratarelOneSignedPaymentSubmit(MainActivity activity) {
        super(activity);
    }

    /**
     * Gives {"documentType":"..."}; a null type throws, since Properties rejects null values.
     */
    public static String buildDocumentTypeJson(final String documentType) {
        Dictionary<Object, Object> args = new Properties();

        args.put("documentType", documentType);

        Gson gson = new Gson();
        String json = gson.toJson(args);

        return json;
    }

    public String buildScript(String args) {
        return "mbank.native.webCall(\"dratarelOneSignedPaymentSubmit\"," + args + ");";
    }

}
