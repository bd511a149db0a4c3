/*
 * Gathers SIM, subscription, phone number and call details from the platform telephony services
 * and returns them as strings or ints. Several getters go through getTelephonyManager, which hands
 * back the phone service only when READ_PHONE_STATE is both granted and declared; others fetch the
 * service directly. The per-slot getters accept slots 0 to 2 and report a bad slot or a missing
 * permission as ErrorCode2 values, either as an int or as its decimal string. The other getters
 * fall back to an empty string, and the phone number leaves only as a hash.
 */
package com.talratia.otrf.device;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.talratia.otrf.strings.LogMessages;
import com.talratia.otrf.util.ContentReader;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public final class TelephonyInfo {

    /**
     * Labels returned by getCallState, read from LogMessages once, when this nested class is first
     * initialised.
     */
    public static final class CallStateStrings {
        private static String value = "";
        public static final String YES = LogMessages.yes.get();
        public static final String NO = LogMessages.no.get();
        public static final String RINGING = LogMessages.ringing.get();

        private static void init() {}
    }

    private static final int INDEX_START = 0;
    /**
     * The per-slot methods accept slot indexes 0 to 2, the same count getSlotCount reports.
     */
    private static final int MAX_SLOT_COUNT = 3;

    /**
     * Each code is a distinct single bit; as the decimal strings returned by the String getters,
     * WRONG_SLOT_INDEX 0x40000 reads "262144" and NO_PERMISSION 0x80000 reads "524288".
     */
    private enum ErrorCode2 {
        GENERAL_ERROR(0x10000),
        UNSUPPORTED_API(0x20000),
        WRONG_SLOT_INDEX(0x40000),
        NO_PERMISSION(0x80000);

        private final int code;

        ErrorCode2(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }


    /**
     * Returns null unless READ_PHONE_STATE is both granted and declared, so callers treat a
     * missing permission the same as a missing service.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        return PermissionUtils.isGranted(context, "android.permission.READ_PHONE_STATE") && ManifestPermissions.isDeclared(context, "android.permission.READ_PHONE_STATE") ? (TelephonyManager) context.getSystemService("phone") : null;
    }

    /**
     * Fetches the phone service directly, with no permission gate. Returns GENERAL_ERROR (65536)
     * when there is no service and WRONG_SLOT_INDEX (262144) for a slot outside 0 to 2, such as
     * slot 3; otherwise returns the platform SIM state for that slot.
     */
    private static int getSimStateForSlot(Context context, int slotIndex) {
        int j = ErrorCode2.GENERAL_ERROR.getCode();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null) {
            Logger.log(LogMessages.no_telephony_manager.get());
            return j;
        }
        int i;
        if (slotIndex >= 0 && slotIndex < 3) {
            i = telephonyManager.getSimState(slotIndex);
        } else {
            i = ErrorCode2.WRONG_SLOT_INDEX.getCode();
        }
        return i;
    }

    /**
     * Returns the operator string, or "" when the gated manager is null or the operator is null or
     * empty; the result is logged under the location_area_id label.
     */
    private static String getSimOperator(Context context, boolean flag) {
        String logMessage;
        String simOperator = "";
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            logMessage = LogMessages.no_telephony_manager.get();
        } else {
            String operator = telephonyManager.getSimOperator();
            if (operator != null && !operator.equals("")) {
                simOperator = "".concat(operator);
            }
            logMessage = LogMessages.location_area_id.get() + simOperator;
        }
        Logger.log(logMessage);
        return simOperator;
    }

    /**
     * Goes straight to the phone service, skipping the READ_PHONE_STATE gate of
     * getTelephonyManager.
     */
    private static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null) {
            Logger.log(LogMessages.no_telephony_manager.get());
            return "";
        }
        // 5 is TelephonyManager.SIM_STATE_READY
        return (telephonyManager.getSimState() != 5) ? "" : telephonyManager.getSimOperatorName();
    }

    private static int getSlotCount() {
        return 3;
    }


    /**
     * Checks run in a fixed order: the permission first, giving "524288"; then the subscription
     * service, giving "" when absent; then the slot range, giving "262144". A slot with no active
     * subscription also gives "".
     */
    private static String getIccIdForSlot(Context context, int slotIndex) {
        if (PermissionUtils.isGranted(context, "android.permission.READ_PHONE_STATE") && ManifestPermissions.isDeclared(context, "android.permission.READ_PHONE_STATE")) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
            if (subscriptionManager == null) {
                Logger.log(LogMessages.no_subscriber_manager.get());
                return "";
            }
            if (slotIndex >= 0 && slotIndex < 3) {
                SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
                return (subscriptionInfo != null) ? subscriptionInfo.getIccId() : "";
            }
            return Integer.toString(ErrorCode2.WRONG_SLOT_INDEX.getCode());
        }
        return Integer.toString(ErrorCode2.NO_PERMISSION.getCode());
    }

    private static String getMccForSlot(Context context, int slotIndex) {
        if (PermissionUtils.isGranted(context, "android.permission.READ_PHONE_STATE") && ManifestPermissions.isDeclared(context, "android.permission.READ_PHONE_STATE")) {
            int i = Build.VERSION.SDK_INT;
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
            if (subscriptionManager == null) {
                Logger.log(LogMessages.no_subscriber_manager.get());
                return "";
            }
            if (slotIndex >= 0 && slotIndex < 3) {
                SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
                // On API 29 and above the MCC string is used, with null mapped to ""; below that,
                // the int from getMcc is turned into decimal text.
                return (subscriptionInfo != null) ? ((i >= 29) ? (subscriptionInfo.getMccString() != null) ? subscriptionInfo.getMccString() : "" : String.valueOf(subscriptionInfo.getMcc())) : "";
            }
            return Integer.toString(ErrorCode2.WRONG_SLOT_INDEX.getCode());
        }
        return Integer.toString(ErrorCode2.NO_PERMISSION.getCode());
    }


    private static String getMncForSlot(Context context, int slotIndex) {
        if (PermissionUtils.isGranted(context, "android.permission.READ_PHONE_STATE") && ManifestPermissions.isDeclared(context, "android.permission.READ_PHONE_STATE")) {
            int i = Build.VERSION.SDK_INT;
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
            if (subscriptionManager == null) {
                Logger.log(LogMessages.no_subscriber_manager.get());
                return "";
            }
            if (slotIndex >= 0 && slotIndex < 3) {
                SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
                // The two paths can differ for codes with a leading zero: an MNC of "01" comes
                // back as "01" from getMncString on API 29 and above, but as "1" from the int
                // getMnc below it.
                return (subscriptionInfo != null) ? ((i >= 29) ? (subscriptionInfo.getMncString() != null) ? subscriptionInfo.getMncString() : "" : String.valueOf(subscriptionInfo.getMnc())) : "";
            }
            return Integer.toString(ErrorCode2.WRONG_SLOT_INDEX.getCode());
        }
        return Integer.toString(ErrorCode2.NO_PERMISSION.getCode());
    }

    /**
     * Returns true when coarse or fine location is granted, 0 being the granted result. On API 29+
     * with target 29+, a missing background location permission is only logged and does not change
     * the result.
     */
    private static boolean hasLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ResourceUtils.getTargetSdkVersion(context) >= 29 &&
                context.checkCallingOrSelfPermission(LogMessages.permission_access_background_location.get()) != 0)
            Logger.log(LogMessages.info_no_access_background_location_granted.get());
        // Trace: a denied coarse check gives a nonzero value, so fine is checked next; a granted
        // fine check sets i to 0 and returns true, while a second denial sets i to 1 and returns
        // false.
        int i = context.checkCallingOrSelfPermission((LogMessages.permission_coarse_location.get()));
        if (i != 0) {
            i = context.checkCallingOrSelfPermission((LogMessages.permission_fine_location.get()));
            if (i != 0) {
                i = 1;
            } else {
                i = 0;
            }
        } else {
            i = 0;
        }
        return (i == 0);
    }

    /**
     * The permission that unlocks the number depends on both the device and the target SDK: API
     * 30+ with target 30+ needs READ_PHONE_NUMBERS, and otherwise READ_PHONE_STATE or READ_SMS is
     * enough. Without it, or when there is no number, "" is returned.
     */
    private static String getPhoneNumberHash(Context context) {
        String phoneNumber;
        boolean bool;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                ResourceUtils.getTargetSdkVersion(context) >= 30) {
            bool = PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_NUMBERS");
        } else {
            bool = (PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE") || PermissionUtils.hasPermission(context, "android.permission.READ_SMS")) ? Boolean.TRUE.booleanValue() :
                    Boolean.FALSE.booleanValue();
        }
        if (bool) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager == null) {
                Logger.log(LogMessages.no_telephony_manager.get());
                return "";
            }
            phoneNumber = telephonyManager.getLine1Number();
        } else {
            return "";
        }
        if (phoneNumber != null)
            try {
                // The number is encoded with the charset named by LogMessages.utf_8 and hashed
                // with the algorithm named by LogMessages.sha_256, so the raw number is never
                // returned; an unsupported charset falls through to "".
                return ContentReader.hash(new ByteArrayInputStream(phoneNumber.getBytes(LogMessages.utf_8.get())), LogMessages.sha_256.get());
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
            }
        return "";
    }

    private static String getCallState(Context context) {
        String callState = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null) {
            Logger.log(LogMessages.call_in_progress_no_telephony_manager.get());
            return "";
        }
        // Platform call states 0 (idle), 1 (ringing) and 2 (off-hook) map to NO, RINGING and YES;
        // any other value is logged and leaves "".
        int state = telephonyManager.getCallState();
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    Logger.log(LogMessages.call_state_unknown.get() + state);
                } else {
                    Logger.log(LogMessages.call_state_offhook.get());
                    callState = CallStateStrings.YES;
                }
            } else {
                Logger.log(LogMessages.call_state_running.get());
                callState = CallStateStrings.RINGING;
            }
        } else {
            Logger.log(LogMessages.call_state_idle.get());
            callState = CallStateStrings.NO;
        }
        Logger.log(LogMessages.call_in_progress_returned.get() + callState);
        return callState;
    }

    /**
     * Gated through getTelephonyManager; on API 29 (Q) and above it returns "" without asking the
     * platform.
     */
    private static String getSubscriberId(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            Logger.log(LogMessages.no_telephony_manager.get());
            return "";
        }
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ? telephonyManager.getSubscriberId() : "";
    }

    // Joins the emergency numbers with ';', each cut to at most four characters
    private static String getEmergencyNumbers(Context context) {
        // The ro_ril_ecclist property is read only when ril_ecclist is null or empty.
        String systemProperty = DeviceInfo.getSystemProperty(context, LogMessages.ril_ecclist.get());
        if (systemProperty == null || systemProperty.isEmpty())
            systemProperty = DeviceInfo.getSystemProperty(context, LogMessages.ro_ril_ecclist.get());
        String result = "";
        if (systemProperty != null && !systemProperty.isEmpty()) {
            // For example, "112,911,99999" becomes "112;911;9999"; the substring after the loop
            // removes the ";" added on the last pass.
            String[] numbers = systemProperty.split(",");
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i].length() > 4)
                    numbers[i] = numbers[i].substring(0, 4);
                result = result + numbers[i] + ";";
            }
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Uses the same gate and the same API 29 cut-off as getSubscriberId.
     */
    private static String getSimSerialNumber(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            Logger.log(LogMessages.no_telephony_manager.get());
            return "";
        }
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ? telephonyManager.getSimSerialNumber() : "";
    }
}
