/*
 * Web event that logs out natively, passing args as the reason; buildScript does this on the UI
 * thread and returns null.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoNativeLogout extends AbstractOnWebEvent {

    public DoNativeLogout(MainActivity activity) {
        super(activity);
    }

    @Override
    public String buildScript(String args) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.onLogoutWithReason(args);
            }
        });
        return null;
    }

}
