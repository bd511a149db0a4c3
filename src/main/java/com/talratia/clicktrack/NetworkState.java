package com.talratia.clicktrack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talratia.otrf.device.Logger;
import com.talratia.otrf.device.PermissionUtils;
import com.talratia.taz.strings.StringTable;

public final class NetworkState extends NetworkStateBase {

    /**
     * Checks the mobile network only. A missing service, a missing ACCESS_NETWORK_STATE
     * permission, no mobile network or any exception all read as false, so false does not prove
     * the device is not roaming.
     */
    private static boolean isRoaming(final Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(StringTable.context_connectivity_service.value());
        if (cm == null)
            return false;
        try {
            boolean hasPerm = PermissionUtils.hasPermission(ctx, "android.permission.ACCESS_NETWORK_STATE");
            if (hasPerm) {
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                return ni == null ? false : ni.isRoaming();
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.debug(StringTable.err_in_roaming_check.value() + e.getMessage());
            return false;
        }
    }

    /**
     * Only the mobile network counts, so a device connected by Wi-Fi alone returns false. The same
     * failure cases as isRoaming also give false.
     */
    private static boolean isConnected(final Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(StringTable.context_connectivity_service.value());
        if (cm == null)
            return false;

        try {
            boolean hasPerm = PermissionUtils.hasPermission(ctx, "android.permission.ACCESS_NETWORK_STATE");
            if (hasPerm) {
                final NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                return ni == null ? false : ni.isConnected();
            } else {
                return false;
            }
        } catch (Exception e) {
           Logger.debug(StringTable.err_network_connection_check.value() + e.getMessage());
           return false;
        }
    }

}
