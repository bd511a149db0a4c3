/*
 * Reads Wi‑Fi and network identity for the device: the hardware address of the interface named by
 * LogMessages.wlan0, the BSSID and SSID of the connected access point, the first non-loopback IPv4
 * address, and a scan result's capabilities string. The BSSID and SSID getters return early unless
 * ACCESS_WIFI_STATE is declared and fine or coarse location is held. The SSID is found by matching
 * the connection's BSSID against the scan results list, the same lookup findCurrentScanResult uses
 * to return the whole ScanResult. Failures and missing services give an empty string or null
 * rather than an exception, and many outcomes are written through Logger.
 */
package com.talratia.otrf.device;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talratia.otrf.strings.LogMessages;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class NetworkInfo2 extends BaseInfoProvider {

    /**
     * Formats the hardware address of the first interface whose name matches LogMessages.wlan0,
     * ignoring case; returns "" when there is no interface list, no matching interface, no
     * hardware address, or a SocketException.
     */
    private static String getMacAddress(Context context) {
        String unknownMacAddress = "";

        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null)
                return unknownMacAddress;

            List<NetworkInterface> networkInterfaceList = Collections.list(networkInterfaces);
            for (Iterator<NetworkInterface> iterator = networkInterfaceList.iterator(); iterator.hasNext(); ) {
                NetworkInterface networkInterface = iterator.next();
                // Interfaces with other names are skipped, and the break below stops the loop at
                // the first match.
                if (!networkInterface.getName().equalsIgnoreCase(LogMessages.wlan0.get()))
                    continue;
                byte address[] = networkInterface.getHardwareAddress();
                // A null address returns at once, so the mac_address log at the end is not
                // written.
                if (address == null)
                    return "";

                StringBuilder buffer = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, and %X prints a negative
                // byte as its unsigned value: bytes 0x02 and 0xAB give "02:AB:", which the trim
                // and lowercasing turn into "02:ab".
                for (byte b : address)
                    buffer.append(String.format("%02X:", b));
                // The length check keeps an empty address from calling deleteCharAt(-1), which
                // would throw; an empty array yields "".
                if (buffer.length() > 0)
                    buffer.deleteCharAt(buffer.length() - 1);
                unknownMacAddress = buffer.toString().toLowerCase();
                break;
            }
        } catch (SocketException e) {
            String detail = LogMessages.err_get_mac_address.get() + e.getMessage();
            Logger.log(detail);
            return unknownMacAddress;
        }
        String returnMsg = LogMessages.mac_address.get() + unknownMacAddress;
        Logger.log(returnMsg);
        return unknownMacAddress;
    }

    /**
     * Returns "" when the permission gates fail or when the Wi‑Fi service or connection info is
     * missing.
     */
    private static String getBssid(Context context) {
        if (!ManifestPermissions.isDeclared(context, "android.permission.ACCESS_WIFI_STATE"))
            return "";

        if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") &&
                !PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))
            return "";

        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            Logger.log(LogMessages.wifi_manager_not_found.get());
            return "";
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            Logger.log(LogMessages.wifi_no_information.get());
            return "";
        }

        String bssid = wifiInfo.getBSSID();
        // The value is logged before the null check, so a missing BSSID shows as "null" in the log
        // but is returned as "".
        Logger.log(LogMessages.bssid.get() + bssid);
        return (bssid != null) ? bssid : "";
    }

    /**
     * Uses the same gates as getBssid, but the SSID comes from the scan result whose BSSID equals
     * the connected BSSID, not from WifiInfo.
     */
    private static String getSsid(Context context) {
        if (!ManifestPermissions.isDeclared(context, "android.permission.ACCESS_WIFI_STATE"))
            return "";

        if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") &&
                !PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))
            return "";

        String bssid;
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");

        if (wifiManager == null) {
            Logger.log(LogMessages.wifi_manager_not_found.get());
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            Logger.log(LogMessages.wifi_no_information.get());
            return "";
        }
        bssid = wifiInfo.getBSSID();
        // A null BSSID or null scan list ends in the wifi_no_network log, and a BSSID found in no
        // scan result ends in wifi_disconnected; both cases return "".
        if (bssid != null && wifiManager.getScanResults() != null) {
            for (ScanResult result : wifiManager.getScanResults()) {
                if (bssid.equals(result.BSSID)) {
                    Logger.log(LogMessages.ssid.get() + result.SSID);
                    return result.SSID;
                }
            }
            Logger.log(LogMessages.wifi_disconnected.get());
            return "";
        }
        Logger.log(LogMessages.wifi_no_network.get());
        return "";
    }

    /**
     * Performs the same BSSID-to-scan-result lookup as getSsid without permission checks of its
     * own, and returns null in every failure case.
     */
    private static ScanResult findCurrentScanResult(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            Logger.log(LogMessages.wifi_manager_not_found.get());
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            Logger.log(LogMessages.wifi_no_information.get());
            return null;
        }
        String bssid = wifiInfo.getBSSID();
        if (bssid != null && wifiManager.getScanResults() != null) {
            for (ScanResult scanResult : wifiManager.getScanResults()) {
                if (bssid.equals(scanResult.BSSID))
                    return scanResult;
            }
            Logger.log(LogMessages.wifi_disconnected.get());
            return null;
        }
        Logger.log(LogMessages.wifi_no_network.get());
        return null;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order as dotted text,
     * skipping IPv6 addresses; returns "" when none is found or a SocketException occurs.
     */
    private static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                        return inetAddress.getHostAddress().toString();
                }
            }
        } catch (SocketException e) {
            Logger.log(LogMessages.err_get_ip_address.get() + e.getMessage());
        }

        return "";
    }

    /**
     * scanResult must be non-null, and findCurrentScanResult can return null.
     */
    private static String getCapabilities(ScanResult scanResult) {
        return scanResult.capabilities;
    }
}
