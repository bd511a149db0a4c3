/*
 * Chooses and builds the instant payment implementation by reflection from a class name in string
 * resources. It falls back to the no-op class when the feature setting is off or the name is
 * empty.
 */
package com.dratarel.mobile.hybrid.instantpayment;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;

public class IPQRMobileInterfaceFactory {

    public IPQRMobileInterface createInterface(HalApplication halApplication, MainActivity activity) {
        String implClass = halApplication.getResources().getString(R.string.setting_ipqr_interface_class);

        try {
            //If class impl or settings to allow ipqr is not defined, we create the default noop interface
            if (!halApplication.getSettings().getBoolean("app.allow.ipqr", false) ||
                    implClass == null || implClass.isEmpty()) {
                implClass = "com.dratarel.mobile.hybrid.instantpayment.IPQRDefaultNoopInterface";
            }
            // The class needs a public no-argument constructor, and one not implementing the
            // interface fails the cast. Any exception here or in init is logged and the method
            // returns null, so callers must handle null.
            IPQRMobileInterface ipqrMobInterface = (IPQRMobileInterface) Class.forName(implClass).newInstance();
            ipqrMobInterface.init(halApplication, activity);
            return ipqrMobInterface;

        } catch (Exception e) {
            AppLogger.logException(e);
            AppLogger.logInfo("ERROR creating new instance of " + implClass + " authorization token.");
        }
        return null;
    }
}
