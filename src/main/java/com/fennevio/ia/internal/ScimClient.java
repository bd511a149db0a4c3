/*
 * Sends SCIM requests over HttpURLConnection to URLs built under a base URL, serializing payloads
 * to JSON with one shared ObjectMapper. The public post, put and get methods build the full URL
 * and hand it to execute. execute applies the TLS settings, headers and bearer token, retries when
 * no response code can be read, and returns the response body as a string on 2xx. Non-2xx
 * responses are parsed as an ErrorResponse and turned into an exception chosen by status code.
 * Requests and responses are logged in full only at debug level.
 */
package com.fennevio.ia.internal;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScimClient {
    private static final Logger log = LoggerFactory.getLogger(ScimClient.class);
    /**
     * Headers for requests with a JSON body; they are shared by all instances and only read after
     * class initialization.
     */
    private static Map<String, String> jsonHeaders = new HashMap<String, String>() {
        {
            this.put("Content-Type", "application/scim+json;charset=utf-8");
            this.put("Accept", "application/scim+json;charset=utf-8");
        }
    };
    /**
     * Headers for body-less GET requests: only Accept, with no Content-Type.
     */
    private static Map<String, String> acceptHeaders = new HashMap<String, String>() {
        {
            this.put("Accept", "application/scim+json;charset=utf-8");
        }
    };
    /**
     * Null here means each HTTPS connection uses the JVM-wide default verifier or socket factory.
     */
    private HostnameVerifier hostnameVerifier = null;
    private SSLSocketFactory sslSocketFactory = null;
    private URL baseUrl;
    private String accessToken;
    private ObjectMapper objectMapper;
    /**
     * Milliseconds, narrowed to int when applied to each connection, so values above
     * Integer.MAX_VALUE do not survive the cast.
     */
    private long connectTimeout;
    /**
     * Number of extra attempts allowed after failures to read a response code; the check in
     * execute gives the exact count.
     */
    private long retryLimit;

    public ScimClient(URL serverUrl, String path, String accessToken, HostnameVerifier hostnameVerifier, SSLSocketFactory sslSocketFactory, long connectTimeout, long retryLimit) throws MalformedURLException {
        this.baseUrl = new URL(serverUrl.toString() + (path.startsWith("/") ? "" : "/") + path);
        this.accessToken = accessToken;
        // The same mapper serializes request payloads and parses error responses, and
        // getObjectMapper exposes it.
        this.objectMapper = DERInteger.createObjectMapper();
        this.hostnameVerifier = hostnameVerifier;
        this.sslSocketFactory = sslSocketFactory;
        this.connectTimeout = connectTimeout;
        this.retryLimit = retryLimit;
    }

    /**
     * The text is built only when log.isDebugEnabled() is true. Authorization is never in this map, so the
     * token is not logged here.
     */
    private static void logRequest(URL url, String method, String body, Map<String, String> headers) {
        if (log.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder("Request: ");
            builder.append(method);
            builder.append(" ");
            builder.append(url.toString());
            builder.append(System.lineSeparator());
            builder.append(" Headers:");
            builder.append(System.lineSeparator());
            Iterator iterator = headers.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                builder.append("   ");
                builder.append((String)entry.getKey());
                builder.append(": ");
                builder.append((String)entry.getValue());
                builder.append(System.lineSeparator());
            }

            if (body != null) {
                builder.append(" Body:");
                builder.append(System.lineSeparator());
                builder.append(body);
                builder.append(System.lineSeparator());
            }

            log.debug(builder.toString());
        }
    }

    /**
     * Returns the raw body on any 2xx status, which may be null when the server sends no body, or
     * throws one of the SCIM exceptions for other statuses.
     */
    private String execute(URL url, String method, String body, Map<String, String> headers) throws IOException, ScimClientException, ScimException {
        if (log.isDebugEnabled()) {
            log.debug("Open connection with: " + url);
        }

        logRequest(url, method, body, headers);
        // -1 marks that no response code has been read yet and keeps the loop going.
        int responseCode = -1;
        int attempt = 0;
        HttpURLConnection connection;

        // Each attempt opens a new connection and resends the request until a response code is
        // read or the retry limit is exceeded
        do {
            connection = (HttpURLConnection)url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection)connection).setHostnameVerifier(this.hostnameVerifier == null ? HttpsURLConnection.getDefaultHostnameVerifier() : this.hostnameVerifier);
            ((HttpsURLConnection)connection).setSSLSocketFactory(this.sslSocketFactory == null ? HttpsURLConnection.getDefaultSSLSocketFactory() : this.sslSocketFactory);
        }

        connection.setConnectTimeout((int)this.connectTimeout);
        connection.setRequestMethod(method);
        // Output is enabled only for POST and PUT, the only methods the public callers give a
        // non-null body.
        if ("POST".equals(method) || "PUT".equals(method)) {
            connection.setDoOutput(true);
        }

        Iterator iterator;
        Map.Entry entry;
        if (headers != null) {
            iterator = headers.entrySet().iterator();

            while(iterator.hasNext()) {
                entry = (Map.Entry)iterator.next();
                connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
            }
        }

        // Set after the caller's headers, so the token replaces any Authorization value those
        // headers carry.
        if (this.accessToken != null) {
            connection.setRequestProperty("Authorization", "Bearer " + this.accessToken);
        }

        // The body is sent as UTF-8 bytes; opening or writing the output stream can throw
        // IOException, which sits outside the retry try block and leaves execute at once.
        if (body != null) {
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }

            try {
                responseCode = connection.getResponseCode();
            } catch (Throwable e) {
                // With retryLimit 0, the first failure (attempt 0) is retried and the second
                // (attempt 1) is thrown, so up to retryLimit + 2 connections are tried in all,
                // with no delay between tries.
                if ((long)attempt > this.retryLimit) {
                    log.error("Failed to connect to " + url.toString(), e);
                    throw new IOException(e.getMessage(), e);
                }

                // The failed connection is released before the loop opens a new one.
                connection.disconnect();
                log.warn("Failed to connect to " + url.toString() + "(" + e.getMessage() + "), retrying...");
            }

            ++attempt;
        } while(responseCode == -1);

        boolean successful = isSuccessful(responseCode);
        InputStream inputStream;
        if (successful) {
            inputStream = connection.getInputStream();
        } else {
            // On error statuses the body comes from the error stream, which can be null, leaving
            // responseBody null.
            inputStream = connection.getErrorStream();
        }

        String responseBody;
        if (inputStream != null) {
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            responseBody = null;

            String line;
            try {
                // Lines are joined with no separator, so the line breaks of a multi-line body are
                // dropped; a body with no lines leaves responseBody null.
                while((line = bufferedReader.readLine()) != null) {
                    if (responseBody != null) {
                        responseBody = responseBody + line;
                    } else {
                        responseBody = line;
                    }
                }
            } catch (IOException e) {
                throw e;
            } finally {
                bufferedReader.close();
                reader.close();
            }
        } else {
            responseBody = null;
        }

        logResponse(connection, responseCode, responseBody);
        connection.disconnect();
        if (successful) {
            return responseBody;
        } else {
            ErrorResponse errorResponse;
            try {
                // The error body must be a JSON ErrorResponse; a missing or non-JSON body ends
                // here as ScimClientException carrying the raw text, before any status mapping.
                errorResponse = (ErrorResponse)this.objectMapper.readValue(responseBody, new ErrorResponseTypeReference());
            } catch (IOException e) {
                log.error("Failed to parse: " + responseBody);
                throw new ScimClientException(responseBody, e);
            } catch (IllegalArgumentException e) {
                log.error("Failed to parse: " + responseBody);
                throw new ScimClientException(responseBody, e);
            }

            // Status mapping, checked in this order: 401 gives ScimException, 403
            // ForbiddenException, 400 DERGeneralString with scimType, 409 ConflictException and
            // 404 DERGenerator. Any other 4xx, such as 422, gives ScimException with the code, and
            // everything else, such as 503, gives ScimClientException.
            if (responseCode == 401) {
                throw new ScimException(errorResponse.getDetail());
            } else if (responseCode == 403) {
                throw new ForbiddenException(errorResponse.getDetail());
            } else if (responseCode == 400) {
                throw new DERGeneralString(errorResponse.getScimType(), errorResponse.getDetail());
            } else if (responseCode == 409) {
                throw new ConflictException(errorResponse.getScimType(), errorResponse.getDetail());
            } else if (responseCode == 404) {
                throw new DERGenerator(errorResponse.getDetail());
            } else if (responseCode > 400 && responseCode < 500) {
                throw new ScimException(responseCode, errorResponse.getDetail());
            } else {
                throw new ScimClientException(responseCode, errorResponse.getDetail(), (Throwable)null);
            }
        }
    }

    /**
     * Unlike the request log, this lists every header the server returned, each name followed by
     * its values one per line, then the body, which prints as null when absent.
     */
    private static void logResponse(HttpURLConnection connection, int responseCode, String body) {
        if (log.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder("Response: ");
            builder.append(responseCode);
            builder.append(System.lineSeparator());
            builder.append(" Headers:");
            builder.append(System.lineSeparator());
            Iterator headerIterator = connection.getHeaderFields().entrySet().iterator();

            while(headerIterator.hasNext()) {
                Map.Entry entry = (Map.Entry)headerIterator.next();
                builder.append("   ");
                builder.append((String)entry.getKey());
                builder.append(": ");
                builder.append(System.lineSeparator());

                for(Iterator valueIterator = ((List)entry.getValue()).iterator(); valueIterator.hasNext(); builder.append(System.lineSeparator())) {
                    String value = (String)valueIterator.next();
                    builder.append("        ");
                    builder.append(value);
                }
            }

            builder.append(body);
            builder.append(System.lineSeparator());
            log.debug(builder.toString());
        }

    }

    /**
     * True only for 200 to 299: 204 gives offset 4 and passes, while 199 gives -1 and 300 gives
     * 100, and both fail.
     */
    private static boolean isSuccessful(int responseCode) {
        int offset = responseCode - 200;
        return offset >= 0 && offset < 100;
    }

    /**
     * A checked IOException from serialization, a bad URL or the connection is rethrown as an
     * unchecked RuntimeException, while SCIM exceptions from execute pass through unchanged.
     */
    public final String post(String path, Object payload) throws ScimException, ScimException, ScimClientException {
        try {
            URL url = new URL(this.baseUrl.toString() + (path.startsWith("/") ? "" : "/") + path);
            StringWriter writer = new StringWriter();
            this.objectMapper.writeValue(writer, payload);
            return this.execute(url, "POST", writer.toString(), jsonHeaders);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final ObjectMapper getObjectMapper() {
        return this.objectMapper;
    }

    /**
     * Same flow as post, but the request is sent as PUT.
     */
    public final String put(String path, Object payload) throws ScimException, ScimException, ScimClientException {
        try {
            URL url = new URL(this.baseUrl.toString() + (path.startsWith("/") ? "" : "/") + path);
            StringWriter writer = new StringWriter();
            this.objectMapper.writeValue(writer, payload);
            return this.execute(url, "PUT", writer.toString(), jsonHeaders);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends no body and only the Accept header; IOException is wrapped the same way as in post.
     */
    public final String get(String path) throws ScimException, DERGenerator, ScimException, ScimClientException {
        try {
            URL url = new URL(this.baseUrl.toString() + (path.startsWith("/") ? "" : "/") + path);
            return this.execute(url, "GET", (String)null, acceptHeaders);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
