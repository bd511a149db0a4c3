package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.model.JsonData;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * The page shows its modal natively: {"data":[{"title":...,"message":...,"type":"Warning",
 * "buttons":[{"text":"Delete","buttonAction":"'deleteTemplate'"}],"input":[{"name":"reason",
 * "inputFieldPlaceholder":"Reason","value":"","maxLength":"40","mandatory":"true"}]}]}. A button
 * answers the page through DoModalResponse with its action and the input's values.
 */
public class OnShowModal extends AbstractOnWebEvent {

    public OnShowModal(MainActivity activity) {
        super(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public String buildScript(String args) {
        JsonData data = JsonData.fromJson(args);
        final List<LinkedTreeMap> buttons = (List<LinkedTreeMap>) data.get(0).get("buttons");
        final List<LinkedTreeMap> input = (List<LinkedTreeMap>) data.get(0).get("input");
        final String title = data.getString("title");
        final String message = data.getString("message");
        final DialogType type = data.getString("type") == null ? DialogType.Native : DialogType.valueOf(data.getString("type"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showModalFromWeb(buttons, input, title, message, type);
            }
        });
        return null;
    }
}
