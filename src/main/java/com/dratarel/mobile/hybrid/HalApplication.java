/*
 * Holds the process-wide state of the hybrid app. onCreate calls initialize, which registers the
 * static instance and then builds, in order, the shared-preferences wrapper, the run-time
 * properties selection, the settings, client and photo-pay holders, and the base URL. The inner
 * classes read the outer instance's fields, so AppRunTime needs preferences to exist first and
 * BaseUrlHolder needs settings to exist first. Request paths are turned into URIs against that
 * base URL. Session state (the active flag, the last activity time and the WebView cookies) and
 * the auth token created later by setupAuthToken are kept here for the activities to query.
 */
package com.dratarel.mobile.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.instantpayment.IPQRMobileInterface;
import com.dratarel.mobile.hybrid.instantpayment.IPQRMobileInterfaceFactory;
import com.dratarel.mobile.hybrid.otp.AuthToken;
import com.dratarel.mobile.hybrid.otp.AuthTokenFactory;
import com.dratarel.mobile.model.JsonData;
import com.dratarel.mobile.model.web.ClientType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;

public class HalApplication extends MultiDexApplication {

    public static String mobileBand = "MOBAND";

    AppPreferences preferences;
    AppRunTime runTime;
    AppNetworkStat networkStat;
    AppSettings settings;
    PhotoPayData photoPayData;
    BaseUrlHolder baseUrls;
    AuthToken authToken;
    ClientInfo clientInfo;
    AppConfig appConfig;
    public static String userAgentParam = "PARAM_USER_AGENT";
    // instance

    private static HalApplication instance;

    public PhotoPayData getPhotoPayData() {
        return this.photoPayData;
    }

    /**
     * Null until initIpqrInterface is called with the activity.
     */
    private IPQRMobileInterface ipqrInterface;

    private String sessionKey;

    private String demoSession;

    private String demoMode;

    private String presetOtp;

    /**
     * Starts false; clearing it through setSessionActive also wipes all WebView cookies.
     */
    private boolean sessionActive = false;

    private boolean secureFlag = false;

    /**
     * Reset to null by initialize and changed only through setCurrentUrl.
     */
    private String currentUrl;

    /**
     * Request paths are relative to the server context: buildUri strips a leading base path, then
     * appends them to the configured scheme, authority and context.
     */
    public static String versionSupportedPath = "/mobile/is-version-supported";

    public static String preloginInformationPath = "/mobile/prelogin-information";

    public static String flikSettingsPath = "/flik/settings";
    public static String flikOpenRequestPath = "/flik/open_request";

    public static String flikPaymentPath = "/flik/payment";
    public static String flikPaymentRequestPath = "/flik/payment/request";

    public static String preloginBannersPath = "/mobile/prelogin_banners";

    public static String loginPath = "/auth/login";

    public static String homePath = "/home";
    public static String logoutPath = "/auth/logout";

    public static String csrfTokenPath = "/getCsrfToken";

    public static String forexPreloginPath = "/forex/prelogin";

    public static String otherBanksPath = "/otherBanks";

    public static String extendSessionPath = "/extendSession";

    public static String paymentSelectorPath = "/payments/paymentSelector";

    public static String notificationRegisterPath = "/mobile/notification_register";

    public static String notificationSettingsPath = "/mobile/notification_settings";

    public static String modifyNotificationSettingsPath = "/mobile/modify_notification_settings";

    public static String quickBalanceSummaryPath = "/accounts/prelogin/quickBalance/getAccountSummary";

    /**
     * Zero until recordActivityTime is first called, and isSessionExpired treats zero as not
     * expired.
     */
    protected long lastActivityTime; //In epoch time (ms)
    /**
     * Starts false; toggleConsumedFlag sets it to true once, and nothing here sets it back.
     */
    Boolean consumedFlag = false;

    public static final String defaultPropertiesFile = "default.properties";
    /**
     * Milliseconds, passed to isSessionExpired as the default when BACKGROUND_TIMEOUT_MS is not
     * configured.
     */
    public static final int defaultSessionTimeout = 1000;

    /**
     * Name of the private SharedPreferences file that AppPreferences opens.
     */
    public static String preferencesFileName = "HalMobilePreferences";


    public AppNetworkStat getNetworkStat() {
        return this.networkStat;
    }

    /**
     * Copies until read() returns no more bytes. Exceptions are rethrown unchecked and leave
     * whatever was already written in targetFile.
     */
    private void copyStream(InputStream input, File targetFile) {
        try (OutputStream output = new FileOutputStream(targetFile)) {
            // The data is copied in 4 KiB chunks; read returns -1 at the end of the stream, which
            // ends the loop.
            byte[] buffer = new byte[4 * 1024]; // or other buffer size
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // methods

    public static HalApplication getInstance() {
        // Once initialize has run, this returns the instance registered there; the lock only
        // matters while the field is still null.
        if (HalApplication.instance == null) {
            synchronized (HalApplication.class) {
                if (HalApplication.instance == null) {
                    HalApplication.instance = new HalApplication();
                }
            }

        }
        return HalApplication.instance;
    }

    /**
     * Uses only the URL's extension, e.g. "a/b.pdf" is looked up as "pdf"; returns null when the
     * platform table has no entry for it.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Nullable
    public String getStoredSummary(){

        // The value is keyed by SIMULATION_USERNAME plus the selected properties file name, so
        // each environment keeps its own entry. When ENVIRONMENT_ENABLED is false (it defaults to
        // true), null is returned without reading preferences.
        if(settings.getBoolean(AppSettings.PropertiesKeys.ENVIRONMENT_ENABLED, true))
            return getPreferences().getString(AppSettings.PreferencesKeys.SIMULATION_USERNAME + getRunTime().getSelectedFileName(), null);
        return null;
    }


    /**
     * Gets id of a string resource by name
     *
     * @param resourceName Name of string resource to look for
     * @return Returns the id of the resource. If not found returns the id of "common_label_error"
     * string resource
     */
    public int getStringId(String resourceName) {
        return lookupStringId(resourceName, true);
    }

    /**
     * Gets id of a string resource by name
     *
     * @param resourceName Name of string resource to look for
     * @param returnDefault Whether the default resource should be returned if the required string
     *                      was not found
     * @return Returns the id of the resource. If not found returns the id of "common_label_error"
     * string resource if @param returnDefault is <code>true</code>, otherwise returns 0
     */
    public int lookupStringId(String resourceName, boolean returnDefault) {
        // A null name yields the error string id whatever the value of returnDefault.
        if (resourceName == null) {
            return R.string.common_label_error;
        }

        // Resource names cannot contain dots, so "common.label.error" is looked up as
        // "common_label_error".
        resourceName = resourceName.replace(".", "_");
        // getIdentifier returns 0 when no string has that name; the lookup runs a second time to
        // return the id when one is found.
        return this.getResources().getIdentifier(resourceName, "string", this.getPackageName()) == 0 ?
                returnDefault ? R.string.common_label_error : 0 :
                this.getResources().getIdentifier(resourceName, "string", this.getPackageName());
    }

    /**
     * Get configuration system ID
     *
     * @return System ID
     */
    public String getConfiguredValue(){
        return getSettings().getString(AppSettings.PropertiesKeys.SYSTEM_ID);
    }

    /**
     * Gets localized string from application context
     *
     * @return The localized string, or the resource name itself if no such string resource exists
     */
    public String getLocalizedString(Context context, String resourceName) {
        int resID = this.getStringId(resourceName);

        // getStringId maps an unknown name to the error id, so a request for common_label_error
        // itself also takes this check's else branch and returns the name.
        if (resID != R.string.common_label_error) {
            return context.getString(resID);
        } else {
            return resourceName;
        }
    }

    /**
     * Builds request <URI> from request path. Authority and scheme extracted from loaded run time
     * properties
     *
     * @param requestPath Request path without authority, scheme and basePath (context)
     * @return URI builder
     */
    public Uri.Builder buildUri(String requestPath) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(baseUrls.scheme);
        uriBuilder.encodedAuthority(baseUrls.authority);
        uriBuilder.appendPath(baseUrls.basePath);

        //Remove basePath or context from request uri
        String basePath = "/" + baseUrls.basePath;
        // Example with basePath "app": "/app/home?x=1" becomes "/home?x=1" before the split.
        if (requestPath.startsWith(basePath)) {
            requestPath = requestPath.replaceFirst(basePath, "");
        }

        //Split query parameters and encode them explicitly instead of auto encoding
        String[] requestUrl = requestPath.split("\\?");
        // The part before the first '?' is appended as an already-encoded path. The query is set,
        // unencoded, only when the split yields exactly two parts, e.g. "/home?x=1" gives path
        // "/home" and query "x=1".
        uriBuilder.appendEncodedPath(requestUrl[0]);
        if (requestUrl.length == 2) {
            uriBuilder.encodedQuery(requestUrl[1]);
        }

        return uriBuilder;
    }

    /**
     * The token stays null until setupAuthToken runs, so this returns false before then.
     */
    public boolean isAuthenticated() {
        AuthToken authToken = this.authToken;
        return authToken != null && authToken.isValid();
    }

    /**
     * Called from onCreate. The order matters: AppRunTime saves its selection through preferences,
     * so preferences must exist first, and initBaseUrls and applyLocale read settings, so they
     * must follow AppSettings.
     */
    public void initialize() {

        HalApplication.instance = this;

        this.preferences = new AppPreferences();
        this.runTime = new AppRunTime();
        this.networkStat = new AppNetworkStat();
        this.settings= new AppSettings(this);
        this.clientInfo = new ClientInfo();
        this.photoPayData = new PhotoPayData();

        initBaseUrls();

        // Applies the configured language to the base context; it needs settings, so it runs after
        // they are created.
        this.settings.getLanguages().applyLocale(getBaseContext());

        currentUrl = null;

        // Remote WebView debugging is turned on only when the installed app carries the debuggable
        // flag.
        if(isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Creates a new token through the factory, replacing any earlier one, then runs both migration
     * steps on it in this order on every setup.
     */
    public void setupAuthToken(MainActivity activity) {
        this.authToken = new AuthTokenFactory().createAuthToken(this);

        this.authToken.doMigrationFromSDK2x();

        this.authToken.migrateForAndroidQ();

    }

    public void initIpqrInterface(MainActivity activity) {
        // Replaces any earlier interface; getIpqrInterface returns null until this runs.
        this.ipqrInterface = new IPQRMobileInterfaceFactory().createInterface(this, activity);
    }

    /**
     * Expired means more than the configured background timeout has passed since
     * recordActivityTime. With the default of 1000 ms, a gap of 1001 ms counts as expired and a
     * gap of exactly 1000 ms does not. Before any activity is recorded, it returns false.
     */
    public synchronized boolean isSessionExpired() {
        if(lastActivityTime == 0) return false;

        long currentTime = System.currentTimeMillis();
        int timeout = getSettings().getInt(AppSettings.PropertiesKeys.BACKGROUND_TIMEOUT_MS, defaultSessionTimeout);
        return currentTime - lastActivityTime > timeout;
    }

    public boolean isDebuggable() {
        return (0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public boolean isSessionActive() {

        return this.sessionActive;
    }

    /**
     * Check if MBNK system is loaded
     * @return <code>true</code> if configuration system ID starts with "MBNK", <code>false</code> otherwise
     */
    public boolean isMbnkSystem() {
        return getSettings().getString("systemId").startsWith("MBNK");
    }

    public boolean isNetworkAvailable() {

        // getActiveNetworkInfo is null when no network is active, which counts as unavailable; a
        // network that is still connecting counts as available.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Whether pages may not upload files (the chooser's result is dropped); setting
     * "app.file_upload.disabled", default false.
     */
    public boolean isFileUploadDisabled() {
        return getSettings().getBoolean("app.file_upload.disabled", false);
    }

    public boolean isSecureFlag() {
        return secureFlag;
    }

    /**
     * Each line is appended with "\n", so non-empty text ends with a newline. On any error the
     * text read so far is returned and the error is only logged, so the returned buffer is never
     * null.
     */
    public StringBuffer readAsset(String fileName) {
        StringBuffer resultStringBuffer = new StringBuffer();
        try (InputStream fileInputStream = getAssets().open(fileName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream))) {
            if (fileInputStream != null) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    resultStringBuffer.append(line + "\n");
                }
            }
        } catch (Exception e){
            AppLogger.logException(e);
        }

        return resultStringBuffer;
    }


    /**
     * Parses the whole text of the asset as JSON through JsonData.fromJson.
     */
    public JsonData readAssetJson(String fileName) {
        JsonData jsonData = null;
        StringBuffer buffer = this.readAsset(fileName);
        if (buffer != null) {
            jsonData = JsonData.fromJson(buffer.toString());
        }
        return jsonData;
    }

    @SuppressLint("Range")
    public String getFileName(Context context, Uri uri) {
        // The query has no projection, so all columns come back. It returns null when the provider
        // gives no cursor, has no DISPLAY_NAME column or has no rows.
        Cursor returnCursor =
                context.getContentResolver().query(uri, null, null, null, null);
        if (returnCursor == null) {
            return null;
        }
        /*
         * Get the column index of the display name in the Cursor,
         * move to the first row in the Cursor and get the data.
         */
        try {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameIndex < 0 || !returnCursor.moveToFirst()) {
                return null;
            }
            return returnCursor.getString(nameIndex);
        } finally {
            // The cursor is closed in finally, so the early null returns also release it.
            returnCursor.close();
        }
    }


    // getters / setters

    public AppPreferences getPreferences() {
        return this.preferences;
    }

    public AppRunTime getRunTime() {
        return this.runTime;
    }

    public AppSettings getSettings() {
        return this.settings;
    }

    /**
     * Keeps the text before the first '-', e.g. "3.4.1-beta" gives "3.4.1". A name with no '-' is
     * returned whole, and an empty name gives "".
     */
    public String getBaseVersion() {
        String version = this.getFullVersionName();
        String[] parts = version.split("-");

        return parts[0];
    }

    /**
     * Returns the integer version code as text, or "" if the package lookup fails.
     */
    public String getVersionCode() {
        String version;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(),0);
            version = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
            AppLogger.logException(e);
        }

        return version;
    }

    /**
     * Returns the version name exactly as declared, or "" if the package lookup fails.
     */
    public String getFullVersionName() {
        String version;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logException(e);
            version = "";
        }
        return version;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    /**
     * A demo session, its mode and a preset one-time password replace the token's own codes
     * (the OTP screens then show fixed codes). Nothing in this build starts a demo session, so
     * these stay null.
     */
    public String getDemoSession() {
        return demoSession;
    }

    public String getDemoMode() {
        return demoMode;
    }

    public String getPresetOtp() {
        return presetOtp;
    }

    /**
     * Returns the same token as getAuthToken, under another name.
     */
    public AuthToken getOathToken() {
        return getAuthToken();
    }

    /**
     * True once a token is activated on this device.
     */
    public boolean hasProvisionedToken() {
        return authToken != null && authToken.isProvisioningCompleted();
    }

    public boolean isOtpActivated() {
        return hasProvisionedToken();
    }

    public Uri.Builder getServiceUri(String requestPath) {
        return buildUri(requestPath);
    }

    public int getStringResourceId(String resourceName) {
        return getStringId(resourceName);
    }

    public AppConfig getAppConfig() {
        return this.appConfig;
    }

    public String getBaseUrl(){
        return this.baseUrls.baseUrl;
    }

    public BaseUrlHolder getBaseUrls() {
        return this.baseUrls;
    }

    /**
     * Formats a fixed epoch-millisecond value with the device's default time zone, so the same
     * constant can print different wall-clock text on different devices. A formatting error is
     * logged and "" is returned.
     */
    public String getBuildTimestamp() {
        String formattedDate = "";
        try {
            final String dateFormat = "yyyy-MM-dd HH:mm:ss";
            final Date date = new Date();
            date.setTime(1699429645404L);

            final DateFormat ddMMyyyyFormat = new SimpleDateFormat(dateFormat);
            formattedDate = ddMMyyyyFormat.format(date);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return formattedDate;
    }

    /**
     * initialize runs after the framework's onCreate, so the base context attached in
     * attachBaseContext is available for preferences, assets and resources.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        this.initialize();
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }


    /**
     * Returns 0 when no color resource has that name; unlike the string lookups, there is no
     * fallback.
     */
    public int getColorId(String colorName) {
        return this.getResources().getIdentifier(colorName, "color", this.getPackageName());
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getSessionCookie(){
        return CookieManager.getInstance().getCookie(this.baseUrls.baseUrl + HalApplication.homePath);
    }

    public String getDeviceDescription() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Capitalize the manufacturer's name
        manufacturer = manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1);

        StringBuilder builder = new StringBuilder();
        // Produces text such as "Maker Model Android 14 (API 34)", with only the first letter of
        // the manufacturer upper-cased.
        builder.append(manufacturer).append(" ")
                .append(model).append(" Android ")
                .append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")");
        return builder.toString();
    }


    /**
     * The display name from the provider is reduced to its last path element, so "../../x.txt"
     * becomes "x.txt". The canonical-path check then rejects any name that still resolves outside
     * filesDir. The trailing separator keeps a sibling such as "files2" from passing the prefix
     * test. Copy failures are thrown as IOException; the target file may then be empty or partial.
     */
    public File copyUriToFile(Context context, Uri uri) throws IOException {

        String fileName = getFileName(context,uri);
        // When the provider gives no name, fileName stays null and the target path ends in "null".
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }

        File filesDir = context.getFilesDir();
        File fileToCopyTo = new File(filesDir.getPath()
                + File.separatorChar + fileName);

        if (!fileToCopyTo.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }

        // try-with-resources closes the provider's input stream whether copyStream returns or
        // throws.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            copyStream(input, fileToCopyTo);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return fileToCopyTo;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public int getDrawableId(String drawableName) {
        return this.getResources().getIdentifier(drawableName, "drawable", this.getPackageName());
    }

    public IPQRMobileInterface getIpqrInterface() {
        return ipqrInterface;

    }

    public String getSessionKey() {

        return sessionKey;
    }

    /**
     * Ending a session also removes every WebView cookie, so getSessionCookie finds nothing
     * afterwards.
     */
    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
        if (!sessionActive)
            clearCookies();
    }

    public void setSecureFlag(boolean secureFlag) {
        this.secureFlag = secureFlag;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Marks the flag as consumed.
     * @return <code>true</code> only on the first call while the flag was not yet consumed
     */
    public Boolean toggleConsumedFlag() {
        Boolean result = Boolean.FALSE;
        if(Boolean.FALSE.equals(consumedFlag)){
            result = Boolean.TRUE;
            consumedFlag = result;
        }
        return result;
    }

    /**
     * Lists the non-empty .properties assets and makes sure preferences name one of them as the
     * selected run-time file.
     */
    public class AppRunTime {

        List<String> supportedFiles;

        public AppRunTime() {
            this.supportedFiles = new ArrayList<String>();
            try {
                // Only the asset root is listed; names are stored in lower case so that later
                // checks ignore case.
                String[] files = getAssets().list("");
                if (files.length > 0) {
                    for (String file : files) {
                        if (file.endsWith(".properties")) {
                            InputStream is = getAssets().open(file);
                            // available() is used to skip empty files; each stream is opened only
                            // for this check and is then closed.
                            if(is.available() != 0) {

                                AppRunTime.this.supportedFiles.add(file.toLowerCase());
                            }
                            is.close();
                        }
                    }
                }
            } catch (IOException e) {
                AppLogger.logException(e);
            }

            // This runs after the list is built, because resolveSelectedFile checks the selection
            // against it.
            this.resolveSelectedFile();

        }

        private boolean isSupportedFile(String name) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }

            // The check ignores case because both the stored list and the name are lower-cased.
            return supportedFiles.contains(name.toLowerCase());
        }

        /**
         * Check if user has selected one of supported properties file
         * Set default properties file if selected file is not supported
         */
        private void resolveSelectedFile() {
            // Example: a stored "test.properties" with no such asset is replaced by
            // "default.properties" and saved. The default name itself is not checked against the
            // list.
            String selectedFileName = this.getSelectedFileName();
            boolean needsSave = false;

            if (TextUtils.isEmpty(selectedFileName)) {
                selectedFileName = defaultPropertiesFile;
                needsSave = true;
            }

            if (!isSupportedFile(selectedFileName)) {
                selectedFileName = defaultPropertiesFile;
                needsSave = true;
            }

            if (needsSave) {
                saveSelectedFile(selectedFileName);
            }
        }

        public List<String> getSupportedFiles() {
            return this.supportedFiles;
        }

        public String getSelectedFileName() {
            // Null until a file is saved; resolveSelectedFile saves one while AppRunTime is being
            // constructed.
            return HalApplication.this.preferences.getString(AppSettings.PreferencesKeys.RUN_TIME_PROPERTIES, null);
        }

        // Other names callers use for the selected file: the run-time environment.
        public String getEnvironment() { return getSelectedFileName(); }

        public String getEnvironmentName() { return getSelectedFileName(); }

        public String getPropertiesFile() { return getSelectedFileName(); }

        public String getId() { return getSelectedFileName(); }

        public void saveSelectedFile(String fileName) {
            // Written through AppPreferences.putString, which commits synchronously.
            HalApplication.this.preferences.putString(AppSettings.PreferencesKeys.RUN_TIME_PROPERTIES, fileName);
        }
    }

    public class BaseUrlHolder{
        public String scheme;
        public String authority;
        public String basePath;
        public String baseUrl;


        public BaseUrlHolder(){
            scheme = HalApplication.this.settings.getString(AppSettings.PropertiesKeys.HTTP_SCHEME);
            authority = HalApplication.this.settings.getString(AppSettings.PropertiesKeys.HTTP_AUTHORITY);
            basePath = HalApplication.this.settings.getString(AppSettings.PropertiesKeys.HTTP_CONTEXT);
            baseUrl = scheme +"://" + authority +"/"+ basePath;
        }
    }
    /**
     * Holds the client details set by callers; setting the client id also pushes its numeric form
     * to AppState.
     */
    public class ClientInfo {

        private String clientName;
        private Integer clientTypeId;
        private Integer platformId;
        private Integer majorVersion;

        private Integer buildNumber;

        private String appVersion;

        private String clientId;

        private String deviceId;

        private int openEinvoicesCount;

        /**
         * The client id as a number (the Flik calls take it so); null when unset or not numeric.
         */
        public Integer getCurrentClientId() {
            try {
                // For example, "123" gives 123, while "abc" or "99999999999" (beyond the int
                // range) give null.
                return clientId == null ? null : Integer.valueOf(clientId);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public void setOpenEinvoicesCount(int openEinvoicesCount) {
            this.openEinvoicesCount = openEinvoicesCount;
        }

        public String getClientName() {
            return this.clientName;
        }

        public ClientType getClientType() {
            // Maps the stored id through ClientType's lookup; the stored id may be null.
            return ClientType.Companion.findClientTypeById(this.clientTypeId);
        }
        public Integer getClientTypeId() {
            return this.clientTypeId;
        }

        public Integer getMajorVersion() {
            return this.majorVersion;
        }

        public String getAppVersion() {
            return this.appVersion;
        }

        public String getClientId() {
            return this.clientId;
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public Integer getPlatformId() {
            return this.platformId;
        }

        public Integer getBuildNumber() {
            return this.buildNumber;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public void setClientTypeId(Integer clientTypeId) {
            this.clientTypeId = clientTypeId;
        }

        public void setMajorVersion(Integer majorVersion) {
            this.majorVersion = majorVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
            // The Flik and security-question calls name the current client as the contract owner.
            AppState.instance.setContractOwnerId(getCurrentClientId());
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setPlatformId(Integer platformId) {
            this.platformId = platformId;
        }

        public void setBuildNumber(Integer buildNumber) {
            this.buildNumber = buildNumber;
        }
    }

    /**
     * Starts with the separator "," and a maximum count of 2; both setters ignore null, so a
     * default is never replaced by null.
     */
    public class PhotoPayData{

        private String separator;
        private Integer maxCount;

        public Integer getMaxCount() {
            return this.maxCount;
        }
        public String getSeparator() {
            return separator;
        }

        public void setMaxCount(Integer maxCount) {
            if(maxCount != null){
                this.maxCount = maxCount;
            }
        }
        public void setSeparator(String separator) {
            if(separator != null){
                this.separator = separator;
            }
        }

        public PhotoPayData(){
            separator = ",";
            maxCount = 2;
        }
    }

    /**
     * Wraps the private SharedPreferences file named by preferencesFileName.
     */
    public class AppPreferences {
        SharedPreferences prefs;

        public AppPreferences() {
            prefs =  HalApplication.this.getSharedPreferences(HalApplication.preferencesFileName, Context.MODE_PRIVATE);
        }

        public Boolean hasKey(String key) {
            return prefs.contains(key);
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        public void putString(String key, String value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously, so the value is on disk when putString returns.
            editor.commit();
        }

        public void remove(String key){
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Clear all cookies HAL and from ALL webviews
     */
    public void clearCookies(){
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies with a null callback runs without reporting when it finishes; when the
        // store is empty, nothing is removed.
        if (cookieManager.hasCookies()) {
             cookieManager.removeAllCookies(null);
        }
    }

    /**
     * Return whether biometric prompt is enabled in config/properties file.
     * Set to <code>true</code> if configuration key 'mobile.use.biometric.prompt' is missing.
     */
    public boolean isBiometricPromptEnabled() {
        return getSettings().getBoolean("mobile.use.biometric.prompt", true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex right after the base context is attached lets classes from secondary
        // dex files load on older Android versions.
        MultiDex.install(this);
    }

    /**
     * Must run after settings exist; calling it again picks up changed URL settings.
     */
    public void initBaseUrls() {
        this.baseUrls = new BaseUrlHolder();
    }

    /**
     * Record an activity (time). Used for checking inactivity timeout.
     *
     */
    public void recordActivityTime() {
        // Each call restarts the inactivity window that isSessionExpired measures.
        this.lastActivityTime = System.currentTimeMillis();
    }
}
