package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoOpenPayQrScanResult extends AbstractDoWebAction {

    /**
     * The page's answer to the scan result: whether it took it, and the text to show.
     */
    public interface ResultCallback {
        void onResult(boolean success, String message);
    }

    public DoOpenPayQrScanResult(MainActivity activity) {
        super(activity);
    }

    public String buildScript(String args) {
        return "mbank.native.webCall(\"openPayQrScanResult\"," + args + ");";
    }

    /**
     * Hands the result to the page and passes its answer, {"success": ..., "message": ...}, to the
     * callback on the UI thread; any other answer counts as a failure with the answer as message.
     */
    public void sendWithCallback(String args, ResultCallback callback) {
        activity.runOnUiThread(() -> activity.getPrimaryWebView().evaluateJavascript(buildScript(args), value -> {
            boolean success = false;
            String message = value;
            try {
                JsonElement answer = JsonParser.parseString(value);
                if (answer.isJsonObject()) {
                    JsonObject result = answer.getAsJsonObject();
                    success = result.has("success") && result.get("success").getAsBoolean();
                    message = result.has("message") && !result.get("message").isJsonNull() ? result.get("message").getAsString() : "";
                }
            } catch (RuntimeException e) {
                // not JSON: reported as a failure with the raw answer
            }
            callback.onResult(success, message);
        }));
    }

}
