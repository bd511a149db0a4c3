/*
 * Web action forwarding a POS payment result; args are inserted raw and must already be a valid
 * JavaScript expression.
 */
package com.dratarel.mobile.hybrid.web.api;

import com.dratarel.mobile.hybrid.activity.MainActivity;

public class DoFlikQRResult extends AbstractDoWebAction {

    public DoFlikQRResult(MainActivity activity) {
        super(activity);
    }

    public String buildScript(String args) {
        return "mbank.native.webCall(\"flikPosPaymentResult\"," + args + ");";
    }

}
