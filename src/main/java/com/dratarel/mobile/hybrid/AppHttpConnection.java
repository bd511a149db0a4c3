/*
 * Sends one GET or POST request to a URL and returns the response body as a string. get and post
 * call openRequest, which opens the connection, sets the cookie, JSON content type and timeouts,
 * and connects. They then read the body through readResponse, with post writing its data first.
 * Each ends in closeConnection from a finally block. The open connection lives in a single field
 * that every request replaces, so one instance serves one request at a time, and failures are
 * logged through AppLogger and rethrown.
 */
package com.dratarel.mobile.hybrid;

import android.net.Uri;
import android.text.TextUtils;

import com.dratarel.mobile.hybrid.activity.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class AppHttpConnection
{
    /**
     * Set by openRequest for each request and disconnected by closeConnection, so it only ever
     * refers to the latest request.
     */
    private HttpURLConnection connection;
    /**
     * Zero means no explicit timeout was given, so openRequest falls back to the configured value
     * or to 60 seconds.
     */
    private int timeoutMs = 0;
    private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    MainActivity activity;

    public AppHttpConnection(MainActivity activity)
    {
        this.activity = activity;
    }

    public AppHttpConnection(MainActivity activity, int timeoutMs){
        this.activity = activity;
        this.timeoutMs = timeoutMs;
    }

    private void openRequest(String method, URL url) throws Exception
    {
        connection = (HttpURLConnection) url.openConnection();
        // A stored session cookie is sent unchanged; without one, only a lang cookie carrying the
        // current language id is sent.
        String cookie = activity.getApp().getSessionCookie();
        if( TextUtils.isEmpty(cookie) )
            cookie = "lang=" + activity.getApp().getSettings().getLanguages().getLanguageId();

        connection.setRequestProperty("Cookie", cookie);

        if( "HTTPS".equalsIgnoreCase(url.getProtocol())){
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection)connection;
        }

        connection.setRequestMethod(method);
        // post writes a body, which the connection accepts only when told before connecting
        connection.setDoOutput("POST".equals(method));
        connection.setUseCaches(false);
        connection.setRequestProperty("User-Agent", "MOBAND");
        connection.setRequestProperty("Content-Type", "application/json");

        String timeoutMsStr = activity.getApp().getSettings().getString(AppSettings.PropertiesKeys.HTTP_TIMEOUT_MS);

        // Explicit timeout first, then the configured one, else 60 seconds
        int defaultConnectionTimeout = 60000;
        // Example: with timeoutMs 0 and the property set to 15000, both the connect and read
        // timeouts become 15000 ms; if the property is missing or empty they stay 60000. A
        // non-numeric property makes Integer.valueOf throw, which aborts the request through the
        // caller's catch.
        if (timeoutMs != 0) {
            defaultConnectionTimeout = timeoutMs;
        }
        else if( timeoutMsStr != null && ! "".equals( timeoutMsStr ) )
            defaultConnectionTimeout = Integer.valueOf(timeoutMsStr);

        connection.setConnectTimeout(defaultConnectionTimeout);
        connection.setReadTimeout(defaultConnectionTimeout);
        // close the connection after processing
        connection.setRequestProperty("Connection", "Close");
        // Every request property above must be set before this call, because HttpURLConnection
        // rejects header changes once it is connected.
        connection.connect();
    }

    /**
     * Decodes the body with the platform default charset and joins the lines without their
     * terminators, so a multi-line reply comes back as one line.
     */
    private String readResponse() throws IOException
    {
        StringBuffer response = new StringBuffer(1000);

        AppLogger.logInfo("Content-Type=" + connection.getHeaderField("Content-Type"));
        AppLogger.logInfo("charset:" + Charset.defaultCharset());

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.defaultCharset()));

        String line = "";
        while( (line=bufferedReader.readLine()) != null ){
            response.append(line);
        }

        bufferedReader.close();
        return response.toString();
    }

    public void closeConnection()
    {
        // The input stream is closed before disconnect; a failure while closing is only logged, so
        // disconnect still runs.
        if( connection != null )
            try{
                InputStream dataInputStream = connection.getInputStream();
                dataInputStream.close();
            } catch(Exception e){
                AppLogger.logException(e);
            } finally {
                connection.disconnect();
            }
    }

    /**
     * Builds the URL from the builder and delegates to get; a malformed URL is logged and rethrown
     * in the same way as request failures.
     */
    public String getWithBuilder(Uri.Builder uriBuilder) throws Exception
    {
        try{
            URL url = new URL(uriBuilder.build().toString());
            return get(url);
        } catch(Exception e){
            AppLogger.logException(e);
            throw e;
        }
    }

    public  String get(URL url) throws Exception
    {
        try {
            openRequest("GET", url);
            return readResponse();
        } catch(Exception e){
            AppLogger.logException(e);
            throw e;
        } finally {
            closeConnection();
        }
    }

    /**
     * Null before any request; after get or post returns, it is the connection that
     * closeConnection has already disconnected.
     */
    public HttpURLConnection getConnection()
    {
        return connection;
    }

    public  String post(URL url, String data) throws Exception
    {
        String response = "";
        try {

            openRequest("POST", url);

            // The body uses the platform default charset and is flushed before readResponse asks
            // for the reply, so the full body has been sent before the response is read.
            BufferedWriter dataWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
            dataWriter.write(data);
            dataWriter.flush();

            response = readResponse();

            dataWriter.close();

        } catch(Exception e){
            AppLogger.logException(e);
            throw e;
        } finally {
            closeConnection();
        }

        return response;
    }
}
