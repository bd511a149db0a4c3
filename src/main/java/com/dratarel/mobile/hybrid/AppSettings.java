/*
 * Holds the app configuration from two sources. One is a properties file in the assets, loaded at
 * construction into a static Properties object; the other is the application's preferences store,
 * which keeps user choices such as the language and first-run flags across starts. Typed getters
 * read the properties and fall back to a default when a key is missing or does not parse. The
 * inner AppLanguages and AppFirstRun objects work on the preferences, and AppLanguages prefers a
 * saved language over the properties default. The nested key classes hold the string keys used
 * with each source.
 */
package com.dratarel.mobile.hybrid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.utils.AfterLoginRedirect;
import com.dratarel.mobile.model.JsonData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

public class AppSettings
{
    HalApplication app;
    /**
     * Static, so all instances share the last loaded file; each constructor call reloads and
     * replaces it.
     */
    protected static Properties properties;
    AppLanguages languages;
    AppFirstRun firstRun;

    public AppSettings(HalApplication app)
    {
        this.app = app;

        // The asset name is whatever file the application's run-time object reports as selected.
        String propFile = this.app.getRunTime().getSelectedFileName();
        // Try-with-resources closes the reader whether loading succeeds or fails.
        try(InputStreamReader reader = new InputStreamReader(this.app.getAssets().open(propFile))) {
            properties = new Properties();
            properties.load(reader);
        } catch(IOException e){
            AppLogger.logInfo("MISSING default.properties FILE. APP CAN NOT START");
            AppLogger.logException(e);
            // The error is logged and the process ends with exit status 0; nothing after this line
            // runs on failure.
            System.exit(0);
        }

        languages = new AppLanguages();
        firstRun = new AppFirstRun();
    }

    public AppFirstRun getFirstRun(){
        return firstRun;
    }

    public AppLanguages getLanguages(){
        return languages;
    }


    /**
     * A missing key yields defaultValue; any present value other than true, in any letter case,
     * yields false, so yes gives false.
     */
    public Boolean getBoxedBoolean(String key, Boolean defaultValue) {
        Boolean result = defaultValue;
        try{
            if( null != properties.getProperty(key) ){
                result = Boolean.valueOf( properties.getProperty(key) );
            }
        } catch(Exception e){
        }

        return result;
    }
    
    /**
     * Same rules as getBoxedBoolean, but the boxed local is unboxed to a primitive on return.
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        Boolean result = defaultValue;
        try{
            if( null != properties.getProperty(key) ){
                result = Boolean.parseBoolean( properties.getProperty(key) );
            }
        } catch(Exception e){
        }

        return result;
    }

    /**
     * For a missing key parseDouble throws on null, and an unparsable value throws too; both are
     * swallowed and defaultValue is returned.
     */
    public double getDouble(String key, double defaultValue)
    {
        double result = defaultValue;
        try {
            result = Double.parseDouble(properties.getProperty(key));
        } catch(Exception e){
        }
        return result;
    }

    /**
     * Example: 30 gives 30, while 30.5 or a missing key gives defaultValue, since parseInt accepts
     * only whole decimal integers.
     */
    public int getInt(String key, int defaultValue)
    {
        int result = defaultValue;
        try {
            result = Integer.parseInt(properties.getProperty(key));
        } catch(Exception e){
        }
        return result;
    }

    public Properties getProperties(){
        return properties;
    }

    /**
     * Returns null for a missing key; callers such as AppHttpConnection check for null and empty
     * themselves.
     */
    public String getString(String key)
    {
        return properties.getProperty(key);
    }

    public String getStringOrDefault(String key, String defaultStr)
    {
        String name = properties.getProperty(key);

        if( name != null )
            return name;
        else
            return defaultStr;
    }

    /**
     * Splits on commas without trimming, so the value x, y gives x and " y" with its leading
     * space; a missing or blank value gives an empty array rather than null.
     */
    public String[] getStringArray(String key)
    {
        String value = properties.getProperty(key);

        String[] parts = new String[]{};

        if( value != null && !value.trim().equals("") )
            parts = value.split(",");

        return parts;
    }

    /**
     * Changes only the in-memory Properties shared by all instances, so the next constructor call
     * reloads the file and drops the change, unlike put, which writes to the preferences.
     */
    public void setProperty(String key, String value)
    {
        properties.put(key, value);
    }

    /**
     * Answers from the application's token state, not from any properties key.
     */
    public boolean isOathProvisioned()
    {
        return app.hasProvisionedToken();
    }

    /**
     * Stores a value of the app's preferences (PreferencesKeys), kept across starts.
     */
    public void put(String key, String value)
    {
        app.getPreferences().putString(key, value);
    }

    /**
     * A non-static inner class, so it reaches the preferences through the enclosing instance's
     * app.
     */
    public class AppFirstRun
    {
        public void markFirstRunDone(){
            app.getPreferences().putString(PreferencesKeys.FIRST_RUN, "true");
        }

        public void markOldPhoneRun(){
            app.getPreferences().putString(PreferencesKeys.FIRST_RUN_OLD_PHONE, "true");
        }

        /**
         * True until FIRST_RUN holds a non-empty value; markFirstRunDone stores true, but any
         * other non-empty string would also end the first run.
         */
        public boolean isFirstRun(){
            String firstRun = app.getPreferences().getString(PreferencesKeys.FIRST_RUN, null);
            return TextUtils.isEmpty(firstRun);
        }

        /**
         * Opposite sense to isFirstRun: it stays false until markOldPhoneRun stores a non-empty
         * value under its own key.
         */
        public boolean isOldPhoneRun(){
            String firstRun = app.getPreferences().getString(PreferencesKeys.FIRST_RUN_OLD_PHONE, null);
            return !TextUtils.isEmpty(firstRun);
        }
    }

    public class AppLanguages
    {
        /**
         * Changes both the JVM default locale and the given context's resource configuration, so
         * string lookups through that context follow the saved language.
         */
        public void applyLocale(Context context)
        {
            String langId = getLanguageId();

            Locale locale = new Locale(langId);
            Locale.setDefault(locale);

            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            config.locale = new Locale(langId);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        public String getLanguageId()
        {
            // The properties default is passed as the preference fallback, so a language that was
            // never saved reads as default.language.id from the asset file.
            String languageId = app.getPreferences().getString(PreferencesKeys.LANGUAGE_ID,
                    properties.getProperty(PropertiesKeys.DEFAULT_LANGUAGE_ID));

            // just in case it was saved as an empty string
            if (TextUtils.isEmpty(languageId))
                languageId = properties.getProperty(PropertiesKeys.DEFAULT_LANGUAGE_ID);

            return languageId;
        }

        /**
         * Reads the language list asset and maps its JSON onto JsonData with Gson; malformed JSON
         * makes fromJson throw to the caller.
         */
        public JsonData loadLanguageList()
        {
            StringBuffer buffer = app.readAsset(AssetsFiles.LANGUAGE_LIST);
            Gson gson = new Gson();
            return gson.fromJson(buffer.toString(), JsonData.class);
        }

        /**
         * Both this and getLocale build a new Locale from the current language id on every call.
         */
        public Locale getCurrentLocale()
        {
            return getLocale();
        }

        public Locale getLocale()
        {
            Locale loc = new Locale(getLanguageId());
            return loc;
        }

        /**
         * True once the user chose a language; until then getLanguageId answers the properties
         * default and the first start offers the choice.
         */
        public boolean hasSavedLanguage() {
            // Reads with a null fallback, unlike getLanguageId, so the properties default never
            // counts as a saved choice.
            String languageId = app.getPreferences().getString(PreferencesKeys.LANGUAGE_ID, null);

            return !TextUtils.isEmpty(languageId);
        }

        /**
         * The id is saved before applyLocale runs, because applyLocale reads it back from the
         * preferences through getLanguageId.
         */
        public void setLanguage(String languageId, Context context)
        {
            app.getPreferences().putString(PreferencesKeys.LANGUAGE_ID, languageId);
            applyLocale(context);
        }
    }

    /**
     * The keys used here with app.getPreferences() come from this class, while PropertiesKeys
     * names entries of the asset properties file.
     */
    public static class PreferencesKeys
    {
        public static String LANGUAGE_ID = "language.id";
        public static String FIRST_RUN = "first.run";
        public static String FIRST_RUN_OLD_PHONE = "first.run.old.phone";
        public static String RUN_TIME_PROPERTIES = "run.time.properties";
        public static String FINGERPRINT = "fingerprint";
        public static String NOTIFICATION_DATA = "notificationData";
        public static String LOGOUT_FAILED_DATA = "logoutFailedData";
        public static String IPQR_ENABLED = "ipqr.enabled";
        public static String REACTIVATION_ENABLED = "reactivation.enabled";
        public static String SIMULATION_USERNAME = "user.simulation.username";
        public static String IPQR_OTP_JWT = "ipqr.otp.jwt";
        public static String DRATAREL_ONE_USERNAME = "dratarel.one.username";
        public static String DRATAREL_ONE_RESULT = "dratarel.one.result";
        public static String DRATAREL_ONE_REQUEST_TYPE = "dratarel.one.request.type";
        public static String DRATAREL_ONE_DOC_ID = "dratarel.one.doc.id";
        public static String DRATAREL_ONE_DOCUMENT_TYPE = "dratarel.one.document.type";
        public static String DRATAREL_ONE_DOCUMENT_RESPONSE_ID = "dratarel.one.document.response.id";
        public static String DRATAREL_ONE_POLL_INTERVAL = "dratarel.one.document.poll.interval";
        public static String DRATAREL_ONE_RESPONSE_PROCESSED = "dratarel.one.response.processed";
        public static String QR_FILE_IMPORT = "qr.file.import";
    }


    public static class DratarelOneKeys
    {
        public static String IS_ENABLED = "dratarelOne.isEnabled";
    }

    /**
     * Keys for entries of the asset properties file, read through the getters above;
     * HTTP_TIMEOUT_MS, for example, is read by AppHttpConnection as milliseconds.
     */
    public static class PropertiesKeys
    {
        public static String LOCKED_POLICY = "mobile.locked.policy";
        public static String ROOTED_POLICY = "mobile.rooted.policy";
        public static final String USE_NEW_VERSION_CHECK = "mobile.use.new.version.check";

        public static final String GEO_START_LATITUDE = "geo.locator.start.latitude";
        public static final String GEO_START_LONGITUDE = "geo.locator.start.longitude";
        public static final String GEO_START_ZOOM = "geo.locator.start.zoom";
        public static final String GEO_MY_LOCATION_ZOOM = "geo.locator.my.location.zoom";
        public static final String GEO_MAX_LOADING_ZOOM = "geo.locator.max.loading.zoom";

        public static final String GEO_SEARCH_SOUTHWEST_LATITUDE = "geo.locator.search.region.southwest.latitude";
        public static final String GEO_SEARCH_SOUTHWEST_LONGITUDE = "geo.locator.search.region.southwest.longitude";
        public static final String GEO_SEARCH_NORTHEAST_LATITUDE = "geo.locator.search.region.northeast.latitude";
        public static final String GEO_SEARCH_NORTHEAST_LONGITUDE = "geo.locator.search.region.northeast.longitude";

        public static final String GEO_DYNAMIC_MARKER_LOADING = "geo.locator.dynamic.marker.loading";

        public static final String DEMO_APP_URL = "mobile.demo.app.url";

        public static String AMOUNT_DECIMAL_SEPARATOR = "app.amount.decimal_separator";
        public static String AMOUNT_GROUP_SEPARATOR = "app.amount.group_separator";
        public static final String PREVENT_SCREENSHOTS = "app.prevent_screenshots_and_background_view";

        public static final String ALLOW_FINGERPRINT = "app.allow.fingerprint";
        public static final String USE_BIOMETRIC_PROMPT = "mobile.use.biometric.prompt";

        public static final String SECURITY_TIME_SYNC = "security.time_sync";

        public static final String LOGIN_AND_SIGNATURE_MANAGER = "loginAndSignatureManager";

        public static final String ALLOW_IPQR = "app.allow.ipqr";
        public static final String SESSION_TERMINATION_ENABLED = "app.session_termination.enabled";
        public static final String DOM_STORAGE_ENABLED = "app.dom.storage.enabled";

        public static final String SESSION_TOTAL_TIME = "sessionTermination.totalTime";
        public static final String SESSION_DIALOG_TIME = "sessionTermination.dialogTime";
        public static final String SESSION_DIALOG_BUFFER_TIME = "sessionTermination.dialogBufferTime";
        public static final String SESSION_EXPIRED_NOTIFICATION_BANNER = "sessionTermination.expired.show_notification_banner";

        public static final String PUSH_NOTIFICATIONS_ENABLED = "mobile.pushnotifications.enabled";
        public static final String DEVELOPMENT = "mobile.development";
        public static String SYSTEM_ID = "systemId";

        public static final String SIMULATION_USERS = "mobile.simulation.users";

        /**
         * Fallback language id that getLanguageId uses whenever no non-empty language is saved in
         * the preferences.
         */
        public static String DEFAULT_LANGUAGE_ID = "default.language.id";
        public static final String TALRATIA_ENABLED = "ibmTalratia.enabled";
        public static String HTTP_SCHEME = "mobile.http.scheme";
        public static String HTTP_AUTHORITY = "mobile.http.authority";
        public static String HTTP_CONTEXT = "mobile.http.context";
        /**
         * Parsed by AppHttpConnection and applied to both the connect and read timeouts when no
         * explicit timeout is passed.
         */
        public static String HTTP_TIMEOUT_MS = "mobile.http.timeout_ms";
        public static String HTTP_ISSUER_CERT_SHA256 = "mobile.http.issuer.server.cert.sha256";
        public static String HTTP_ISSUER_CERT_SHA1 = "mobile.http.issuer.server.cert.sha1";
        public static String BACKGROUND_TIMEOUT_MS = "mobile.app.background.timeout_ms";
        public static String WATCHDOG_TIMEOUT_MS = "mobile.watchdog.timeout_ms";

        public static String WRITE_TO_LOG = "environment.writeToLog";

        public static final String PRELOGIN_BANNERS_ENABLED = "prelogin.banners.enabled";

        public static final String PSD2_SERVER_URL = "mobile.applinks.psd2.server.url";
        public static final String IPS_SERVER_URL = "mobile.applinks.ips.server.url";

        public static final String PSD2_ISSUER_CERT_SHA256 = "mobile.applinks.psd2.issuer.server.cert.sha256";
        public static final String PSD2_REQUEST_TIMEOUT_SECONDS = "mobile.applinks.psd2.request.timeout.seconds";

        public static final String FAILED_LOGOUT_REQUESTS = "log.failedLogoutRequests";

        public static final String PERMISSIONS = "mobile.permissions";

        public static final String QUICK_BALANCE_MINUS_PREFIX_TYPES = "quickBalance.transaction.types.with.minus.prefix";

        public static String ENVIRONMENT = "environment";
        public static String ENVIRONMENT_ENABLED = "environment.enabled";
        public static String ENVIRONMENT_CHANGE = "enviroment.change";

        public static String EMPTY_VALUE = "";

        /**
         * Not a key but a static object slot shared across the app; it is null until something
         * assigns it.
         */
        public static AfterLoginRedirect afterLoginRedirect;

        public static String OTP_PROVISION_SERVER_URL = "mobile.otp.provision.server.url";
        public static String OTP_PROVISION_SERVER_KEY_ID = "mobile.otp.provision.server.key.id";
        public static String OTP_PROVISION_SERVER_KEY_HEXDATA = "mobile.otp.provision.server.key.hexdata";
        public static String OTP_PROVISION_SERVER_EXP_HEXDATA = "mobile.otp.provision.server.exp.hexdata";

        public static final String OTP_PROVISION_LINK_ENABLED = "mobile.otp.provision.link.enabled";

        public static String OTP_BLOCKING_PIN_RULES = "mobile.otp.blocking.pin.rules";
        public static String OTP_TIME_INTERVAL_SECONDS = "mobile.otp.time.interval.seconds";
        public static String OTP_HID_DEVICE_STORAGE_DATE = "mobile.otp.hid.device.storage.date";

        public enum PinRuleOptions
        {
            Identical,
            Length,
            Uniform,
            Palindrome,
            Series
        }
    }

    /**
     * File names inside the app's assets; LANGUAGE_LIST is the one that loadLanguageList reads
     * through app.readAsset.
     */
    public static class AssetsFiles
    {
        public static String LANGUAGE_LIST = "list-language.json";
        public static String CONTACT_US_LIST = "list-contact-us.json";
        public static String HOW_TO_JOIN_LIST = "list-how-to-join.json";
        public static String NATIVE_VIEW_MAPPER_MENU = "menu-native-view-mapper.json";
        public static String PRELOGIN_MENU = "menu-prelogin.json";
        public static String SETTINGS_WEBVIEW_ACTION_BAR_STATE = "settings-webview-action-bar-state.json";
        public static String DASH_MENU = "menu-dash.json";
        public static String INFO_AND_SHARE_MENU = "menu-info-and-share.json";
        public static String SETTINGS_MENU = "menu-settings.json";
        public static String OTP_GENERATORS_MENU = "menu-otp-generators.json";
        public static String TERMS_OF_USE_DATA = "data-terms-of-use.json";
        public static String SHARE_APP_DATA = "data-share-app.json";
    }
}
