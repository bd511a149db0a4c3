package com.dratarel.mobile.hybrid.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/**
 * Formats a phone number for display in the convention of the current locale's country. A number
 * that cannot be formatted is shown as given.
 */
public class PhoneCountryConverter {

    public static String convert(Context context, String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry().isEmpty() ? locale.getLanguage().toUpperCase(Locale.ROOT) : locale.getCountry();
        String formatted = PhoneNumberUtils.formatNumber(phoneNumber, country);
        return formatted != null ? formatted : phoneNumber;
    }
}
