/*
 * Web event that shows a native fragment named by the page. buildScript parses the JSON args,
 * takes the view name, and hands both to NativeFragmentLoader.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.web.NativeFragmentLoader;
import com.dratarel.mobile.model.JsonData;

public class DoNativeFragmentLoad extends AbstractOnWebEvent {

    public DoNativeFragmentLoad(MainActivity activity) {
        super(activity);
    }

    private void loadNativeFragment(String args) {

        Gson gson = new Gson();
        JsonData data = gson.fromJson(args, JsonData.class);

        String viewName = data.getString("view");
        NativeFragmentLoader fragmentLoader = new NativeFragmentLoader(viewName, activity, data);
        fragmentLoader.load();
    }

    public String buildScript(String args) {
        // runOnUiThread runs at once when already on the UI thread, as under executeWithListener;
        // null is returned because OnWebEvent ignores the script.
        activity.runOnUiThread(() -> loadNativeFragment(args));
        return null;
    }

}
