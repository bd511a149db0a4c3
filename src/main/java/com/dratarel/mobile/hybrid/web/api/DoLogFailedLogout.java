/*
 * Web action reporting a failed logout to the page; args are inserted raw and must already form a
 * JavaScript expression.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoLogFailedLogout extends AbstractDoWebAction {

    public DoLogFailedLogout(MainActivity activity) {
        super(activity);
    }

    public String buildScript(String args) {
        return "mbank.native.webCall(\"logFailedLogout\"," + args + ");";
    }

}
