/*
 * Web action asking the page to log out; the argument is ignored.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoLogout extends AbstractDoWebAction {

    public DoLogout(MainActivity activity) {
        super(activity);
    }

    public String buildScript(String args) {
        return "mbank.native.webCall('doLogout');";
    }

}
