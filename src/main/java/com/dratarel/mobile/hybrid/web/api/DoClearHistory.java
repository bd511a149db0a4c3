/*
 * Web action asking the page to clear its history; the argument is ignored and the script never
 * changes.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoClearHistory extends AbstractDoWebAction {

    public DoClearHistory(MainActivity activity) {
        super(activity);
    }

    public String buildScript(String args) {
        return "mbank.native.webCall('clearHistory');";
    }

}
