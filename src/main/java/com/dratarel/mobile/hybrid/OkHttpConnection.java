/*
 * Fetches WebView resource requests through one OkHttp client whose cookie jar is a
 * WebviewCookieHandler, and turns the responses into WebResourceResponse objects. The MIME type
 * comes from the URL or the Content-Type header. buildRequest copies a WebView request's headers
 * into an OkHttp request and keeps the header builder; fetchResource or executePost then runs the
 * call synchronously. Failures during construction are only logged, which leaves httpClient null.
 */
package com.dratarel.mobile.hybrid;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.ssl.WebviewCookieHandler;

import java.io.IOException;
import java.io.InputStream;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class OkHttpConnection {

    private int attempts = 0;

    MainActivity activity;

    HalApplication application;

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built in the constructor; it stays null if creating the client threw.
     */
    public OkHttpClient httpClient = null;

    final String contentTypeHeader = "Content-Type";

    public Headers.Builder headersBuilder = null;

    public OkHttpConnection(MainActivity activity) {
        try {
            this.activity = activity;
            this.application = activity.getApp();
            this.httpClient = this.createClient();
        }catch (Exception e) {
            AppLogger.logInfo("Error initializing OkHttpConnection");
        }
    }

    private OkHttpClient createClient() throws Exception {
        // An existing client is reused; called from the constructor, the field is still null, so a
        // new client is built there.
        OkHttpClient client = this.httpClient;
        if(client == null) {
            OkHttpClient.Builder clientBuilder;
            WebviewCookieHandler webviewCookieHandler;

            // The TLS 1.2-only connection spec is chosen when the HTTP_AUTHORITY setting equals
            // "https", ignoring case; otherwise OkHttp's default specs apply. Both branches attach
            // a new WebviewCookieHandler as the cookie jar.
            if (this.application.settings.getString(AppSettings.PropertiesKeys.HTTP_AUTHORITY).equalsIgnoreCase("https")) {
                ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                clientBuilder = new OkHttpClient.Builder()
                        .connectionSpecs(Arrays.asList(spec));

                webviewCookieHandler = new WebviewCookieHandler();

            } else {
                clientBuilder = new OkHttpClient.Builder();
                webviewCookieHandler = new WebviewCookieHandler();
            }

            client = clientBuilder.cookieJar(webviewCookieHandler).build();
        }
        return client;
    }

    /**
     * Runs the call on the current thread. A response with a Content-Type header is returned with
     * its body stream still open, for the WebView to read, and its encoding is always given as
     * UTF-8. A response without that header is closed and null is returned. Any failure is logged
     * and rethrown as a SignatureException without the cause.
     */
    public WebResourceResponse fetchResource(String url, Request request) throws Exception {

        try {
            AppLogger.logInfo("Calling url with cert pinner: " + url);

            Response response = this.httpClient.newCall(request).execute();
            String headerType = response.header(this.contentTypeHeader);
            if (headerType != null) {
                InputStream res = response.body().byteStream();
                String mimeType = this.resolveMimeType(url, headerType);
                return new WebResourceResponse(mimeType, "UTF-8", res);
            }
            response.close();
        } catch (SSLPeerUnverifiedException ex) {
            AppLogger.logExceptionWithTag("Okhttp SSLPeerUnverifiedException Pinning server certificate FAILED for url " + url, ex);
            throw new SignatureException();
        } catch (Exception ex) {
            AppLogger.logExceptionWithTag("Okhttp Exception Pinning server certificate FAILED for url " + url, ex);
            throw new SignatureException();
        }
        return null;
    }

    /**
     * SSLPeerUnverifiedException is rethrown; any other failure is only logged and null is
     * returned, so callers must check the result for null.
     */
    public Response executePost(String url, Request request) throws IOException, SSLPeerUnverifiedException {
        Response response = null;
        try{
            response = this.httpClient.newCall(request).execute();
        }catch (SSLPeerUnverifiedException e){
            AppLogger.logInfo("Error sending post request, SSL handshake");
            throw e;
        }catch(Exception e) {
            AppLogger.logInfo("Error sending post request");
        }
        return response;
    }

    public Headers.Builder getHeadersBuilder() {
        return this.headersBuilder;
    }

    /**
     * Six extensions get fixed types first, then the platform table is tried, then the header's
     * media type without its parameters, e.g. "text/html; charset=UTF-8" gives "text/html".
     * Returns null when all three give nothing.
     */
    public String resolveMimeType(String url, String headerType){
        String mimeType = null;

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if(extension != null) {
            if(extension.equals("js"))
                return "text/javascript";
            else if(extension.equals("woff"))
                return "application/font-woff";
            else if(extension.equals("woff2"))
                return "application/font-woff2";
            else if(extension.equals("ttf"))
                return "application/x-font-ttf";
            else if(extension.equals("eot"))
                return "application/vnd.ms-fontobject";
            else if(extension.equals("svg"))
                return  "image/svg+xml";

            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        if(mimeType == null &&  !TextUtils.isEmpty(headerType)) {
            String[] parts = headerType.split(";");
            mimeType = parts[0];
        }

        return mimeType;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Only the WebView request's headers and the given URL are used, so the request keeps OkHttp's
     * default GET method and has no body.
     */
    @TargetApi(21)
    public Request buildRequest(String url, WebResourceRequest request) {

        Headers.Builder headers = new Headers.Builder();

        for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
            headers.add(entry.getKey(), entry.getValue());
        }

        // The builder is stored so that getHeadersBuilder returns the headers of the most recently
        // built request.
        this.setHeadersBuilder(headers);

        return new Request.Builder()
                .headers(headers.build())
                .url(url)
                .build();
    }

    public void setHeadersBuilder(Headers.Builder headers) {
        this.headersBuilder = headers;
    }
}
