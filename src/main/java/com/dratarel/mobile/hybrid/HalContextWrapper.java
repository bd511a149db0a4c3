/*
 * Builds a context whose resources use a given locale, choosing one of three ways by platform
 * support. The first sets a locale list that also becomes the process default, the second creates
 * a configuration context with a single locale, and the oldest updates the passed context's
 * resources in place.
 */
package com.dratarel.mobile.hybrid;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.dratarel.mobile.hybrid.utils.VersionUtils;

import java.util.Locale;

/**
 * Wrapper class for context in order to dynamically set locale
 *
 */
public class HalContextWrapper extends ContextWrapper {

    public HalContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapWithLocale(Context context, Locale locale) {

        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();

        if (VersionUtils.supportsLocaleList()) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);

        } else {
            if (VersionUtils.supportsConfigurationContext()) {
                configuration.setLocale(locale);
                context = context.createConfigurationContext(configuration);

            } else {
                // This branch changes the passed context's own resources instead of creating a new
                // context, so the returned wrapper wraps the original context.
                configuration.locale = locale;
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
        }
        return new ContextWrapper(context);
    }
}
