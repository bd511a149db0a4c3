package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoOpenPayQrScanResult extends AbstractDoWebAction {

    public DoOpenPayQrScanResult(MainActivity activity) {
        super(activity);
    }

    public String buildScript(String args) {
        return "mbank.native.webCall(\"openPayQrScanResult\"," + args + ");";
    }

}
