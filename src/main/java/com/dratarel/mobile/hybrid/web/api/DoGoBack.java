/*
 * Web action asking the page to go back; the argument is ignored.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoGoBack extends AbstractDoWebAction {

    public DoGoBack(MainActivity activity) {
        super(activity);
    }

    public String buildScript(String args) {
        return "mbank.native.webCall('back');";
    }

}
