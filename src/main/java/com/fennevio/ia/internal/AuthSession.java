/*
 * Acts as an OAuth and OpenID Connect client for one authentication server. It finds the token and
 * revocation endpoints from a discovery document, sends password-grant requests for login,
 * transaction retrieval, sync and signing, and revokes tokens. Calls share state: the cached
 * provider metadata and its raw JSON, a stale flag that forces a new download, and a flag that
 * selects the legacy endpoint path. The second constructor restores these from a protected
 * persistent store, and storeOpenId and revokeToken write them back. The retrieval, sync and sign
 * calls resolve their endpoint through resolveEndpoint and fetchOpenIdMetadata and send through
 * executeRequest, and a 404 marks the metadata stale and repeats the call once.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.exception.CredentialsExpiredException;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerAuthenticationException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerUnsupportedOperationException;
import com.fennevio.ia.service.exception.TransactionExpiredException;
import com.nimbusds.oauth2.sdk.AccessTokenResponse;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.ResourceOwnerPasswordCredentialsGrant;
import com.nimbusds.oauth2.sdk.Response;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.TokenRevocationRequest;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.token.AccessToken;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.JsonMap;

/**
 * Client session with the authentication server.
 *
 * The OpenID configuration is fetched from the server and kept in the session storage; token
 * requests use a resource owner password credentials grant.
 */
public class AuthSession {

    private static final Logger LOG = LoggerFactory.getLogger(AuthSession.class);

    /**
     * Appended after the base URL, the endpoint path and the server domain to form the discovery
     * URL; fetchOpenIdMetadata shows a worked example.
     */
    private static final String AUTHN_URI_WELL_KNOWN_SUFFIX = "/authn/.well-known/openid-configuration";

    /**
     * Sent as the OAuth client id in every token and revocation request this class builds.
     */
    private static final String CLIENT_ID = "mobileclient";

    /**
     * Storage alias of the raw discovery JSON; the second constructor reads it, and storeOpenId
     * writes it together with the reload flag under OPEN_ID_RELOAD_PARAM.
     */
    private static final String OPEN_ID_CONFIG_PARAM = "openidconfig";
    /**
     * Storage alias of the reload flag, stored as the text true or false; the second constructor
     * treats true, in any letter case, as meaning the stored metadata is stale.
     */
    private static final String OPEN_ID_RELOAD_PARAM = "reloadopenidconfig";
    
    /**
     * Storage aliases read by the second constructor; their position in its property array fixes
     * the index used to read each value back.
     */
    private static final String PROP_TRANSACTION_URI = "PROPERTY_transactionURI";
    private static final String PROP_SERVER_DOMAIN = "PROPERTY_serverDomain";
    private static final String PROP_SERVER_CHANNEL = "PROPERTY_serverChannel";
    private static final String PROP_USER_ID = "PROPERTY_userId";

    /**
     * Storage alias whose presence, whatever its value, makes the second constructor select the
     * legacy path; revokeToken adds it with LEGACY_OAUTH_ENDPOINT_VALUE and resolveEndpoint
     * deletes it when the legacy path fails.
     */
    private static final String LEGACY_OAUTH_ENDPOINT_KEY = "legacyOauthEndpoint";
    private static final String LEGACY_OAUTH_ENDPOINT_VALUE = "true";
    /**
     * Alternative path segments placed between the base URL and the server domain; login tries
     * OPEN_ID_OAUTH_ENDPOINT_PATH first and falls back to the legacy one on any failure.
     */
    private static final String LEGACY_OAUTH_ENDPOINT_PATH = "/ac.4tress.samlidp/";
    private static final String OPEN_ID_OAUTH_ENDPOINT_PATH = "/idp/";

    /**
     * Hostname verifier and socket factory built by configureSsl and passed to each request;
     * socketFactory stays null when no trust manager is configured.
     */
    private CertificateHostnameVerifier sslSettings;
    private FilteringSSLSocketFactory socketFactory;
    /**
     * Connect and read timeout for each request, and the number of extra attempts executeRequest
     * makes after a failed send; both stay 0 when no configuration is given.
     */
    private long timeoutMillis;
    private long retryCount;

    private ClientID clientId;
    private Context context;
    private String baseUrl;
    private String serverDomain;
    private String serverChannel;
    private String userId;
    /**
     * Raw JSON of the cached metadata, kept so storeOpenId can persist it again with a changed
     * reload flag after a 404.
     */
    private String openIdJson;
    /**
     * Alias of the persistent store used for every read and write; the first constructor leaves it
     * null, and revoke replaces it.
     */
    private String storageKey;

    /**
     * Cached provider metadata; fetchOpenIdMetadata returns it with no network call while it is
     * non-null and openIdStale is false.
     */
    private OIDCProviderMetadata openIdMetadata;
    /**
     * When true, the next fetchOpenIdMetadata downloads the discovery document again; it is set
     * after a 404 and cleared by a successful download.
     */
    private boolean openIdStale;

    /**
     * Chooses the legacy path in resolveEndpoint and revokeToken; it only changes which URL is
     * used when the metadata is actually downloaded again.
     */
    private boolean useLegacyEndpoint;


    /**
     * Builds a session from explicit server settings with nothing cached, so the first endpoint
     * lookup downloads the metadata; no storage key or user id is set, and configureSsl gets no
     * entropy.
     */
    public AuthSession(Context context, String transactionURI, String serverDomain, String serverChannel, ConnectionConfiguration connectionConfiguration) throws Exception {
        this.clientId = new ClientID(CLIENT_ID);
        this.context = context;
        // Only the url part of the parsed endpoint is kept, as the base of every discovery URL.
        this.baseUrl = ParameterUtils.parseEndpoint(transactionURI).url;
        this.serverDomain = serverDomain;
        this.serverChannel = serverChannel;
        this.openIdStale = false;
        this.openIdMetadata = null;
        this.useLegacyEndpoint = false;

        configureSsl(connectionConfiguration, null, null);
    }

    /**
     * Rebuilds a session from values persisted under storageKey; a non-null transactionUri takes
     * precedence over the stored base URL.
     */
    public AuthSession(Context context, String storageKey, ConnectionConfiguration connectionConfiguration, String transactionUri) throws Exception {

        this.clientId = new ClientID(CLIENT_ID);
        this.context = context;
        this.storageKey = storageKey;
        // Starts false; only the stored legacy marker read below can turn it on.
        this.useLegacyEndpoint = false;
        // The order of this array matters because the code below reads values back by index: 0 to
        // 3 hold the server settings and user id, 5 and 6 the entropy, 7 and 8 the OpenID JSON and
        // its reload flag, and 9 the legacy marker.
        final String[] properties = new String[] {
                                                  PROP_TRANSACTION_URI,
                                                  PROP_SERVER_DOMAIN,
                                                  PROP_SERVER_CHANNEL,
                                                  PROP_USER_ID,
                                                  "PROPERTY_tdsContext",
                                                  "devicesn", 
                                                  "serverEntropy",
                                                  OPEN_ID_CONFIG_PARAM, 
                                                  OPEN_ID_RELOAD_PARAM,
                                                  LEGACY_OAUTH_ENDPOINT_KEY};

        // retrieve properties
        Protector algorithm = ProtectorFactory.getDefault(context, storageKey);
        // Returned items are not assumed to follow the order of the requested aliases, so each one
        // is matched by alias below.
        DataItem[] results = KeyStoreManager.getPersistentKey(context, storageKey).readDataItems(properties, algorithm);
        ArrayList<char[]> params = new ArrayList<char[]>();
        String entryKeyRef;
        if (results != null) {
            // For each requested alias, the results are scanned for a case-insensitive alias
            // match; inserting at index i while the list holds exactly i entries appends, so
            // params stays aligned with properties, with null for any alias not found.
            for (int i = 0; i < properties.length; i++) {
                boolean found = false;
                for (int j = 0; j < properties.length; j++) {
                    if (results[j] != null && results[j].getAlias().equalsIgnoreCase(properties[i])) {
                        char[] values = StoreDataUtils.bytesToChars(results[j].getData());
                        params.add(i, values);
                        found = true;
                        break;
                    }
                }
                entryKeyRef = properties[i];
                if (!found) {
                    LOG.debug("Property " + entryKeyRef + " is not defined");
                    params.add(i, null);
                } else {
                    // entropy values are not written to the log
                    if (LOG.isDebugEnabled()) LOG.debug("Property " + entryKeyRef + " = " + (i == 5 || i == 6 ? "****" : (params.get(i) != null ? new String(params.get(i)) : null)));
                }
            }
        }

        // base URL
        if (transactionUri != null) 
            baseUrl = ParameterUtils.parseEndpoint(transactionUri).url;
        else if (params.get(0) != null) {
            // The stored transaction URI is used as the base URL as it is, without going through
            // parseEndpoint as the argument does.
            entryKeyRef = String.copyValueOf((char[]) params.get(0));
            baseUrl = entryKeyRef;
        }

        // server Domain
        if (params.get(1) != null) {
            entryKeyRef = String.copyValueOf((char[]) params.get(1));
            serverDomain = entryKeyRef;
        }

        // server Channel
        if (params.get(2) != null) {
            entryKeyRef = String.copyValueOf((char[]) params.get(2));
            serverChannel = entryKeyRef;
        }

        // user Id
        if (params.get(3) != null) {
            entryKeyRef = String.copyValueOf((char[]) params.get(3));
            userId = entryKeyRef;
        }

        // Entries 5 and 6 are turned into bytes with the platform default charset and become the
        // entropy for the random generator built in configureSsl; the second may be null when it
        // is not stored.
        char[] values = (char[]) params.get(5);
        String tmp = String.copyValueOf(values);
        final byte[] staticEntropy = tmp.getBytes();

        values = (char[]) params.get(6);
        final byte[] staticDerivedEntropy = values != null ? String.copyValueOf(values).getBytes() : null;

		// load the stored openId configuration
        openIdStale = false;
        // Stored metadata is parsed now so later calls can reuse it with no network call, unless
        // the reload flag below marks it stale.
        if (params.get(7) != null) {
            values = (char[]) params.get(7);
            openIdJson = String.copyValueOf(values);
            openIdMetadata = OIDCProviderMetadata.parse(openIdJson);
            LOG.debug("OpendID already defined");
            // The reload flag is only consulted when a stored configuration exists.
            if (params.get(8) != null) {
                values = (char[]) params.get(8);
                if (String.valueOf(values).equalsIgnoreCase("true")) {
                    LOG.debug("OpendID should be reloaded.");
                    openIdStale = true;
                }
            }
        }
        else {
            // Without stored metadata the session starts stale, so the first endpoint lookup
            // downloads it.
            LOG.debug("OpendID has not be defined.");
            openIdStale = true;
            openIdMetadata = null;
        }

        // retrieve the legacy token endpoint parameter (if any)
        if(null != params.get(9)){
            LOG.debug("legacy endpoint found");
            this.useLegacyEndpoint = true;
        }



        // The entropy read above goes to configureSsl, which seeds the TLS random generator with
        // it when a trust manager is configured.
        configureSsl(connectionConfiguration, staticEntropy, staticDerivedEntropy);
    }

    /**
     * Connect the user using the OpenID Connect protocol. Get the OAuth token.
     * 
     * @param userId - the user id
     * @param credentials - user password
     * @param otp - optionnal one time password if user has 2FA
     * @return AccessTokenResponse the access token response
     * @throws ServerOperationFailedException - if a server operation failed
     * @throws GooglePlayServicesObsoleteException if security provider obsolote
     * @throws ServerAuthenticationException - if the resource owner credentials grant has not been 
     * sent with valid username of password
     * @throws InternalException - if a client error occurred
     * @throws IOException - if a network problem occurred.
     * @throws ParseException - if the server response could not be parsed.
     */
    public final AccessTokenResponse login(final char[] userId, final char[] credentials, final char[] otp) 
        throws ServerOperationFailedException, GooglePlayServicesObsoleteException, 
        ServerAuthenticationException, InternalException, IOException, ParseException {

        // The security provider update is tried first; a repairable failure, or services that are
        // updating or need an update, gives GooglePlayServicesObsoleteException, network-type
        // codes give RemoteException, and any other code is logged and ignored so the login goes
        // on.
        try {
            // Check security provider
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException gpe) {
            throw new GooglePlayServicesObsoleteException(gpe);
        } catch (GooglePlayServicesNotAvailableException e) {
            LOG.debug("Is Google Play Services Not Available: " + e.errorCode);
            if (e.errorCode == ConnectionResult.SERVICE_UPDATING || e.errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                // Play services is updating or must be updated
                LOG.debug("Install security provider failed , the upgrade operation should be attempted :  " + e.errorCode);
                throw new GooglePlayServicesObsoleteException(e, e.errorCode);
            }
            else if (e.errorCode == ConnectionResult.NETWORK_ERROR || e.errorCode == ConnectionResult.RESOLUTION_REQUIRED ||
                    e.errorCode == ConnectionResult.TIMEOUT || e.errorCode == ConnectionResult.CANCELED) {
                
                LOG.debug("Install security provider failed , network failure :  " + e.errorCode);
                // throwing something like a remote exception
                throw new RemoteException(e.getMessage());
            }
        }

        // The user id and password char arrays become Strings here for the password grant.
        ResourceOwnerPasswordCredentialsGrant passwordCredentialsGrant = new ResourceOwnerPasswordCredentialsGrant(String.valueOf(userId), new Secret(String.valueOf(credentials)));

        // The /idp/ discovery document is tried first, without storing it. When metadata is
        // already cached and not stale, this returns the cache with no network call, and the
        // legacy fallback is never reached.
        try {
            this.openIdMetadata = fetchOpenIdMetadata(OPEN_ID_OAUTH_ENDPOINT_PATH, false);
        }catch(Exception e){
            this.openIdMetadata = fetchOpenIdMetadata(LEGACY_OAUTH_ENDPOINT_PATH, false);

            // Only the in-memory flag changes here; revokeToken is where it gets persisted.
            this.useLegacyEndpoint = true;
        }

        // Sends retrieveIssuanceInfo set to true as a service parameter in the request context of
        // the login token request.
        ServiceParameter parameter = new ServiceParameter("retrieveIssuanceInfo", "true");
        List<ServiceParameter> params = new ArrayList<ServiceParameter>();
        params.add(parameter);
        RequestContext serviceParameters = new RequestContext(params);

        ExtendedTokenRequest tokenRequest = new ExtendedTokenRequest(openIdMetadata.getTokenEndpointURI(), clientId,
                passwordCredentialsGrant, serviceParameters, null, "SYNCHRONOUS");

        // This request sets noToken to false, unlike the retrieval and sync requests, which set it
        // to true.
        tokenRequest.setNoToken(false);
        // The one-time password travels through setAuthType even though the noToken flag is
        // false.
        tokenRequest.setAuthType(otp != null ? String.valueOf(otp) : null);
        tokenRequest.setChannel(serverChannel);
        HTTPResponse httpResponse = executeRequest(tokenRequest.toHTTPRequest());

        // Only a 200 is parsed as a token. A 400 maps to ServerAuthenticationException for
        // invalid_grant or the matching nested codes, else RemoteException. A 500 gives
        // ServerOperationFailedException with the status message, and any other status gives
        // RemoteException.
        if (httpResponse.getStatusCode() == 200) {
            return AccessTokenResponse.parse(httpResponse);
        } else {
            LOG.debug("Http status : " + httpResponse.getStatusCode());
            if (httpResponse.getStatusCode() == 400){
                net.minidev.json.JSONObject body = httpResponse.getContentAsJSONObject();
                ErrorObject errorObject = ErrorObject.parse(body);

                if(OAuth2Error.INVALID_GRANT.getCode().equals(errorObject.getCode())) {
                    throw new ServerAuthenticationException("Invalid username or bad OTP");
                } else if(DEREnumerated.HID_SPECIFIC.getCode().equals(errorObject.getCode())) {
                    // The server-specific error carries a nested object under the same key as its
                    // error code; the code field of that object, 1200 or 1270, selects the
                    // credentials case.
                    Map<String, Object> mapError = (Map<String, Object>) body.get(DEREnumerated.HID_SPECIFIC.getCode());
                    if(mapError != null) {
                        String errorCode = (String) mapError.get("code");
                        if(errorCode.equals("1200") || errorCode.equals("1270")) {
                            throw new ServerAuthenticationException("Invalid username or bad OTP");
                        }
                    }
                }
                // Reached for any 400 that is not one of the credentials cases, including one
                // whose nested object is missing.
                throw new RemoteException("Failed to open a session with the server");

            } else if (httpResponse.getStatusCode() == 500) {
                throw new ServerOperationFailedException(httpResponse.getStatusMessage());
            } else {
                throw new RemoteException("Failed to open a session with the server");
            }
        }
    }


    /**
     * Revoke the given token, using the storage identified by the given suffix.
     * 
     * @throws Exception if the revocation or the storage access fails
     */
    public final void revoke(AccessToken token, String revocationDescription) throws Exception  {
        // Changes the storage alias for the rest of the session, so every later read and write,
        // including the OpenID and legacy entries written during revocation, uses the store named
        // by this prefix and the description.
        this.storageKey = "hid_"+revocationDescription;

        this.revokeToken(token, true);
    }

    /**
     * Sends a password grant for the stored user id, with noToken set to true, carrying deviceSns
     * as transaction data and devicePwd as auth type. It returns the encAuthData string from the
     * context parameter of the token response. A 400 with reason 49 is retried after a delay, and
     * a 404 repeats the whole call once with freshly downloaded metadata.
     */
    private String requestAuthData(String password, String deviceSns, String devicePwd, String remoteAccountType, Long retryCount, Long timeout, boolean retry) throws ServerAuthenticationException, TransactionExpiredException, InternalException, RemoteException, ServerOperationFailedException {

        // Resolved on every call, so the recursive call after a 404 picks up the rediscovered
        // endpoint.
        final URI tokenEndpointUri = this.resolveEndpoint();
        final ResourceOwnerPasswordCredentialsGrant resourceOwnerGrant = new ResourceOwnerPasswordCredentialsGrant(userId, new Secret(password));
        final DeviceId authParams = new DeviceId();
        authParams.setTransactionData(deviceSns);

        final ExtendedTokenRequest retrievalRequest = new ExtendedTokenRequest(tokenEndpointUri, clientId, resourceOwnerGrant);
        retrievalRequest.setDeviceId(authParams);
        retrievalRequest.setMode("SYNCHRONOUS");
        retrievalRequest.setAuthType(devicePwd);
        retrievalRequest.setNoToken(true);
        retrievalRequest.setChannel(remoteAccountType);

        // Built once and sent again unchanged on each retry below.
        final HTTPRequest httpRequest = retrievalRequest.toHTTPRequest();

        Map<String, Object> contextJsonMap;

        try {

            // Defaults are two retries and a delay of 3; the delay is in seconds and is multiplied
            // by 1000 for Thread.sleep.
            long actualRetryCount = retryCount != null ? retryCount.longValue() : 2;
            long actualRetryDelay = timeout != null ? timeout.longValue() : 3;
            int currentRetryCount = 0;
            boolean retryNeeded;
            HTTPResponse httpResponse;

            do {

                LOG.debug("Send auth request to retrieve transaction");

                httpResponse = executeRequest(httpRequest);

                switch (httpResponse.getStatusCode()) {
                    case 200: {

                        retryNeeded = false;

                        break;
                    }
                    case 400: {

                        // A 400 body is decoded into an ErrorInfo, and its numeric reason decides
                        // the outcome.
                        final ErrorInfo errorDetail = ErrorInfo.fromJson(new JsonMap(httpResponse.getContentAsJSONObject()));
                        switch (errorDetail.getReason()) {
                            // transaction expired
                            case 22: {
                                LOG.error("<-- TransactionExpiredException: Transaction Expired:" + errorDetail + " with " + errorDetail.getReasonDescription());
                                throw new com.fennevio.ia.service.exception.TransactionExpiredException(null, errorDetail.toString());
                            }
                            // challenge not found
                            case 49: {

                                // With the defaults, the first two reason-49 answers raise the
                                // counter to 1 and 2, and each sleeps 3 s; the third raises it to
                                // 3, which exceeds 2, so it throws after three requests in all.
                                retryNeeded = true;
                                LOG.debug("Challenge not found: check retry counter");
                                currentRetryCount++;
                                if (currentRetryCount > actualRetryCount) {
                                    LOG.debug("<-- Challenge not found: max tries reached, fail");
                                    throw new com.fennevio.ia.service.exception.ServerAuthenticationException(errorDetail.toString());
                                }
                                LOG.debug("Wait a little before trying again");
                                // An interruption during this sleep surfaces as InternalException
                                // through the catch below.
                                Thread.sleep(actualRetryDelay * 1000);
                                break;
                            }
                            default: {
                                LOG.error("<-- Unhandled failure reason: " + errorDetail + " with " + errorDetail.getReasonDescription());
                                throw new com.fennevio.ia.service.exception.ServerAuthenticationException(errorDetail.toString());
                            }
                        }

                        break;
                    }
                    case 404: {
                        if (retry) {
                            LOG.debug("Retry with OpenId regeneration");
                            // The stored JSON is rewritten with its reload flag true before the
                            // single recursive retry, so a session later restored from storage
                            // also downloads the metadata again.
                            this.openIdStale = true;
                            this.storeOpenId(this.openIdJson, String.valueOf(true));
                            return requestAuthData(password, deviceSns, devicePwd, remoteAccountType, retryCount, timeout, false);
                        } else {
                            throw new ServerOperationFailedException(httpResponse.getStatusMessage());
                        }
                    }
                    case 500: {
                        throw new ServerOperationFailedException(httpResponse.getStatusMessage());
                    }
                    default: {

                        LOG.error("<-- Unhandled HTTP code: " + httpResponse.getStatusCode());
                        throw new com.fennevio.ia.service.exception.ServerAuthenticationException("Unhandled HTTP code: " + httpResponse.getStatusCode());
                    }
                }
            } while (retryNeeded && currentRetryCount <= actualRetryCount);

            LOG.debug("Parse auth response");

            // The context object is taken from the custom parameters of the parsed token response;
            // a missing encAuthData key in it gives a null result.
            contextJsonMap = (Map<String, Object>) AccessTokenResponse.parse(httpResponse).getCustomParameters().get("context");
            if (contextJsonMap == null) {
                throw new com.fennevio.ia.service.exception.ServerAuthenticationException("Retrieve transaction response has no context parameter");
            }
        } catch (ServerOperationFailedException sof) {
            throw sof;
        } catch (TransactionExpiredException e) {
            throw e;
        } catch (ServerAuthenticationException u) {
            throw u;
        } catch (IOException u) {
            throw new RemoteException(u.getMessage());
        } catch (ParseException e) {
            throw new com.fennevio.ia.service.exception.ServerAuthenticationException(e.getMessage());
        } catch (InterruptedException e) {
            throw new InternalException(e.getMessage());
        }

        return (String) contextJsonMap.get("encAuthData");
    }

    /**
     * Entry point for transaction retrieval; it enables the single 404 retry with metadata
     * rediscovery.
     */
    public final String authenticate(String password, String deviceSns, String devicePwd, String remoteAccountType, Long retryCount, Long timeout) throws ServerAuthenticationException, TransactionExpiredException, InternalException, RemoteException, ServerOperationFailedException {

        return requestAuthData(password, deviceSns, devicePwd, remoteAccountType, retryCount, timeout, true);
    }



    /**
     * Entry point for sync; password1 is passed on as the device password sent through
     * setAuthType.
     */
    public final boolean syncRequest(String password, String transactionRecord, String password1, String remoteAccountType) throws ServerAuthenticationException, TransactionExpiredException, InternalException, RemoteException, ServerOperationFailedException {

        return sendSyncRequest(password, transactionRecord, password1, remoteAccountType, true);
    }


    /**
     * Sends one SIGN_SYNCHRONOUS password grant with noToken set to true, carrying the transaction
     * data, and reports whether the parsed token response shows success. Unlike requestAuthData,
     * no reason code is retried; only a 404 repeats the call, once, after marking the metadata
     * stale.
     */
    private boolean sendSyncRequest(String password, String transactionData, String devicePwd, String remoteAccountType, boolean retry) throws ServerAuthenticationException, TransactionExpiredException, InternalException, RemoteException, ServerOperationFailedException {

        final URI tokenEndpointUri = this.resolveEndpoint();
        final ResourceOwnerPasswordCredentialsGrant resourceOwnerGrant = new ResourceOwnerPasswordCredentialsGrant(userId, new Secret(password));

        final DeviceId authParams = new DeviceId();
        authParams.setTransactionData(transactionData);

        // Mode and device id go through the constructor here, with no request context.
        final ExtendedTokenRequest retrievalRequest = new ExtendedTokenRequest(tokenEndpointUri, clientId, resourceOwnerGrant, null, authParams, "SIGN_SYNCHRONOUS");
        retrievalRequest.setNoToken(true);
        retrievalRequest.setAuthType(devicePwd);
        retrievalRequest.setChannel(remoteAccountType);

        final HTTPRequest httpRequest = retrievalRequest.toHTTPRequest();
        Response tokenResponse;

        try {

            HTTPResponse httpResponse = executeRequest(httpRequest);
            switch (httpResponse.getStatusCode()) {

                case 200: {
                    tokenResponse = TokenResponse.parse(httpResponse);
                    break;
                }
                case 400: {

                    final ErrorInfo errorDetail = ErrorInfo.fromJson(new JsonMap(httpResponse.getContentAsJSONObject()));
                    // Reason 22 maps to TransactionExpiredException and any other reason to
                    // ServerAuthenticationException, so this case never falls through into the 404
                    // case.
                    switch (errorDetail.getReason()) {
                        // transaction expired
                        case 22: {
                            LOG.error("<-- TransactionExpiredException: Transaction Expired:" + errorDetail +
                                    " with " + errorDetail.getReasonDescription());
                            throw new com.fennevio.ia.service.exception.TransactionExpiredException(null, errorDetail.toString());
                        }

                        default: {
                            throw new com.fennevio.ia.service.exception.ServerAuthenticationException(errorDetail.toString());
                        }
                    }
                }
                // Same single retry as in requestAuthData: retry is false on the recursive call,
                // so a second 404 gives ServerOperationFailedException.
                case 404: {
                    if (retry) {
                        LOG.debug("Retry with OpenId regeneration");
                        this.openIdStale = true;
                        this.storeOpenId(this.openIdJson, String.valueOf(true));
                        return sendSyncRequest(password, transactionData, devicePwd, remoteAccountType, false);
                    } else {
                        throw new ServerOperationFailedException(httpResponse.getStatusMessage());
                    }
                }
                case 500: {
                    throw new ServerOperationFailedException(httpResponse.getStatusMessage());
                }
                default:

                    throw new com.fennevio.ia.service.exception.ServerAuthenticationException("Unknown error response");
            }

        } catch (ServerOperationFailedException sof) {
            throw sof;
        } catch (TransactionExpiredException e) {
            throw e;
        } catch (ServerAuthenticationException u) {
            throw u;
        } catch (IOException u) {
            throw new RemoteException(u.getMessage());
        } catch (ParseException e) {
            throw new com.fennevio.ia.service.exception.ServerAuthenticationException(e.getMessage());
        }

        // Reached only after a 200, since every other branch throws or returns.
        return tokenResponse.indicatesSuccess();
    }

    /**
     * Generates a cryptographic proof-of-presence solely based on the given device statics, dynamics and user key and password.
     * @param password - the device pin
     * @param transactionRecord encoded transaction to sign
     * @param devicePwd - the device User Key (PUK)
     * @param remoteAccountType - the remote account type to use
     * @param isOtp - is an OTP request
     * @return the generated proof of presence.
     * @throws ServerOperationFailedException The operation could not be serviced by the server.
     * @throws ServerUnsupportedOperationException The requested operation is not supported by the server.
     * @throws CredentialsExpiredException - expired credentials
     * @throws Exception
     */
    public final String signSynchronous(String password, String transactionRecord, String devicePwd, char[] remoteAccountType, boolean isOtp) throws ServerOperationFailedException, ServerUnsupportedOperationException, CredentialsExpiredException, Exception {

        // isOtp is forwarded as the noToken flag of the sign request.
        return sendSignRequest(password, transactionRecord, devicePwd, remoteAccountType, "SIGN_SYNCHRONOUS", isOtp, true);
    }

    public final String sign(
            final String password, final String transactionRecord, final String devicePwd, final char[] remoteAccountType, final String currentOperationValue)
            throws ServerOperationFailedException, ServerUnsupportedOperationException, CredentialsExpiredException, Exception {

        // The caller picks the mode through currentOperationValue; noToken is always false on this
        // path.
        return sendSignRequest(password, transactionRecord, devicePwd, remoteAccountType, currentOperationValue, false, true);
    }

    /**
     * Parameter names do not match their use: username becomes the grant secret and password goes
     * to setAuthType.
     */
    private String sendSignRequest(String username, String transactionData, String password, char[] payload, String operation, boolean isOtp, boolean retry) throws ServerOperationFailedException, ServerUnsupportedOperationException, CredentialsExpiredException, Exception {

        // Each pass rebuilds the request from a fresh endpoint lookup, so after a 404 the continue
        // below resends to the rediscovered endpoint; retry is cleared first, so the loop runs at
        // most twice.
        HTTPResponse httpResponse;
        while (true) {
            final URI tokenEndpointUri = this.resolveEndpoint();
            final ResourceOwnerPasswordCredentialsGrant resourceOwnerGrant = new ResourceOwnerPasswordCredentialsGrant(userId, new Secret(username));
            final DeviceId authParams = new DeviceId();
            authParams.setTransactionData(transactionData);

            final ExtendedTokenRequest retrievalRequest = new ExtendedTokenRequest(tokenEndpointUri, clientId, resourceOwnerGrant);
            retrievalRequest.setDeviceId(authParams);
            retrievalRequest.setMode(operation);
            retrievalRequest.setAuthType(password);
            retrievalRequest.setNoToken(isOtp);
            // A null remoteAccountType falls back to the session's server channel.
            retrievalRequest.setChannel(payload != null ? String.valueOf(payload) : serverChannel);

            final HTTPRequest httpRequest = retrievalRequest.toHTTPRequest();

            httpResponse = executeRequest(httpRequest);
            // Here 400 means the operation is unsupported and 401 means expired credentials; any
            // status without a case raises UnexpectedResponseException.
            switch (httpResponse.getStatusCode()) {
                case 200: {
                    break;
                }
                case 400: {
                    throw new ServerUnsupportedOperationException("Server does not support the action.");
                }
                case 401: {
                    throw new CredentialsExpiredException();
                }
                case 404: {
                    if (retry) {
                        LOG.debug("Retry with OpenId regeneration");
                        this.openIdStale = true;
                        this.storeOpenId(this.openIdJson, String.valueOf(true));
                        retry = false;
                        continue;
                    } else {
                        throw new ServerOperationFailedException(httpResponse.getStatusMessage());
                    }
                }
                case 500: {
                    throw new ServerOperationFailedException(httpResponse.getStatusMessage());
                }
                default: {
                    throw new UnexpectedResponseException(httpResponse.getStatusMessage());
                }
            }
            break;
        }

        // A 200 whose body does not parse as a successful token response is still rejected;
        // otherwise the raw body is returned unparsed.
        if (!TokenResponse.parse(httpResponse).indicatesSuccess()) {
            throw new UnexpectedResponseException();
        }

        return httpResponse.getContent();
    }

    /**
     * Configure the SSL settings to open connection with host
     * 
     * @param configuration - the configuration of SSL
     * @param saltedSecret - stored entropy used to seed the random generator
     * @param edk - stored additional entropy used to seed the random generator
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     * @throws IOException
     */
    private void configureSsl(ConnectionConfiguration configuration, byte[] saltedSecret, byte[] edk) throws NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException, IOException {

        // The verifier is always built, wrapping the configured verifier, or null when there is no
        // configuration.
        this.sslSettings = new CertificateHostnameVerifier(configuration != null ? configuration.getHostnameVerifier() : null);

        if (configuration != null) {
            final TrustManager trustManager = configuration.getTrustManager();
            if (trustManager != null) {
                final TrustManager[] trustManagers = new TrustManager[] { trustManager };

                // Random numbers for TLS come from a DRBG seeded with the stored entropy, which is
                // null for the first constructor.
                final SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, trustManagers, BaseProvider.getInstance().createDrbg(saltedSecret, edk));
                // Besides keeping the filtering factory for this session's requests, this replaces
                // the process-wide default factory used by every HttpsURLConnection.
                HttpsURLConnection.setDefaultSSLSocketFactory(this.socketFactory = new FilteringSSLSocketFactory(sslcontext.getSocketFactory()));
            }
        }

        if (configuration != null) {
            // configuration.timeout is in seconds, so 30 gives 30000 ms.
            this.timeoutMillis = configuration.timeout * 1000L;
            this.retryCount = configuration.retry;
        }
    }

    /**
     * Execute a request, retrying when the connection fails.
     *
     * @param httpRequest - the http request
     * @return the http response
     * @throws IOException - if a network problem occurs
     */
    private HTTPResponse executeRequest(final HTTPRequest httpRequest) throws IOException {


        // Responses with any status are returned as they are; only exceptions thrown while sending
        // count as failures.
        HTTPResponse response = null;
        try {
            // Provider update failures are only logged here, so the request goes ahead with the
            // current provider.
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            LOG.debug("New security provider install failed. " + e.getMessage());

        } catch (GooglePlayServicesNotAvailableException e) {

            LOG.debug("New security provider install failed. " + e.getMessage());
        }

        // Both timeouts use the same value; 0, the value when no configuration was given, means no
        // timeout for URLConnection.
        httpRequest.setConnectTimeout((int)this.timeoutMillis);
        httpRequest.setReadTimeout((int)this.timeoutMillis);

        // Counts failed sends. With retryCount 2, failures at counts 0 and 1 are logged and
        // retried at once with no delay, and the failure at count 2 is rethrown as IOException, so
        // three sends in all; with retryCount 0 the first failure is rethrown.
        long actualRetryCount = 0;
        do {


            long sentTime = System.currentTimeMillis();
            try {

                response = httpRequest.send(this.sslSettings, this.socketFactory);
            } catch (Throwable e) {
                if (actualRetryCount >= this.retryCount) {
                    LOG.error("Failed to connect to " + httpRequest.getURL().toString(), e);
                    throw new IOException(e.getMessage(), e);
                } else {
                    LOG.warn("Failed to connect to " + httpRequest.getURL().toString() + "(" + e.getMessage() + "), retrying...");
                }
            } finally {

                // Also runs for failed sends, logging the time until the exception.
                LOG.debug("HTTP Response received in {} ms.", (System.currentTimeMillis() - sentTime));
            }
            actualRetryCount++;
        } while (response == null);

        return response;
    }

    /**
     * Resolve the token endpoint from the URI given during construction and domain
     *  @return the resolved URI of the token endpoint
     * @throws com.fennevio.ia.service.exception.ServerAuthenticationException - if error occured with the server during the authentication
     * @throws InternalException - if an internal error occurs
     * @throws RemoteException - if a system network error occurs during the communication with the remote servers
     */
    private URI resolveEndpoint() throws com.fennevio.ia.service.exception.ServerAuthenticationException, InternalException, RemoteException {

        LOG.debug("-->");
        URI uri;

        // The legacy discovery document is tried first and stored. If that throws, the /idp/ one
        // is fetched and the stored legacy marker is deleted, so the next restored session starts
        // without it. The in-memory flag stays set, but the cache then holds the /idp/ metadata
        // and is reused while not stale.
        if(useLegacyEndpoint){
            try {
                // check the legacy endpoint
                final OIDCProviderMetadata providerMetadata = this.fetchOpenIdMetadata(LEGACY_OAUTH_ENDPOINT_PATH, true);

                uri = providerMetadata.getTokenEndpointURI();

            }catch(Exception e){
                // fallback onto the default endpoint
                final OIDCProviderMetadata providerMetadata = this.fetchOpenIdMetadata(OPEN_ID_OAUTH_ENDPOINT_PATH, true);

                uri = providerMetadata.getTokenEndpointURI();


                LOG.debug("-->");
                try {
                    Protector algorithm = ProtectorFactory.getDefault(context, storageKey);
                    SecureStore storeProvider = KeyStoreManager.getPersistentKey(context, storageKey);
                    DataItem[] entry = storeProvider.readDataItems(new String[]{LEGACY_OAUTH_ENDPOINT_KEY}, algorithm);
                    // Deletes the first item returned for the legacy alias; any failure, including
                    // no item being returned, is logged and ignored, so the endpoint found above
                    // is still returned.
                    storeProvider.deleteDataItem(entry[0].getItemId());
                    LOG.debug( " legacy endpoint reset ");
                } catch (Throwable ue) {
                    LOG.error("Cannot get internal parameter " + LEGACY_OAUTH_ENDPOINT_KEY + ": " + ue.toString());
                }
                LOG.debug("--<");
            }
        }else {
            final OIDCProviderMetadata providerMetadata = this.fetchOpenIdMetadata(OPEN_ID_OAUTH_ENDPOINT_PATH, true);
            uri = providerMetadata.getTokenEndpointURI();
        }


        LOG.debug("--<");
        return uri;
    }


    /**
     * Fetch the OpenId Metadata from the server
     * @param metadataPath - path placed between the base URL and the server domain
     * @param storeResult - whether the fetched configuration is stored
     * @return the OpenId provider metadata
     * @throws com.fennevio.ia.service.exception.ServerAuthenticationException - if the configuration cannot be parsed
     * @throws InternalException - if an internal error occurs
     * @throws RemoteException - if a system network error occurs during the communication with the remote servers
     */
    private OIDCProviderMetadata fetchOpenIdMetadata(final String metadataPath, final boolean storeResult) throws com.fennevio.ia.service.exception.ServerAuthenticationException, InternalException, RemoteException {

        // Downloads only when nothing is cached or the cache is stale; otherwise metadataPath is
        // ignored and the cached metadata is returned whatever path it came from.
        if (this.openIdMetadata == null || this.openIdStale) {
            // For example, base URL B, path /idp/ and domain D give
            // B/idp/D/authn/.well-known/openid-configuration; the path supplies the slashes on
            // both sides of the domain.
            final String openIdConfigUrl = this.baseUrl + metadataPath + this.serverDomain + AUTHN_URI_WELL_KNOWN_SUFFIX;
            LOG.debug("GET TOKEN URL: " + openIdConfigUrl);
            try {
                // The session's socket factory, verifier and timeouts are applied when
                // executeRequest sends this request.
                HTTPRequest httpRequest = new HTTPRequest(HTTPRequest.Method.GET, new URL(openIdConfigUrl));

                final HTTPResponse httpResponse = executeRequest(httpRequest);
                // Any status other than 200 becomes RemoteException, which the catch below
                // rethrows unchanged.
                if (httpResponse.getStatusCode() != 200) {
                    throw new RemoteException("Response error while obtaining open id configuration from url:" + openIdConfigUrl);
                }

                // Parsing comes before the cache fields change, so a parse failure leaves the
                // previous JSON and stale flag in place.
                this.openIdMetadata = OIDCProviderMetadata.parse(httpResponse.getContent());
                this.openIdJson = httpResponse.getContent();
                this.openIdStale = false;

                // The reload flag written here is false, since the cache was just refreshed.
                if(storeResult) {
                    this.storeOpenId(httpResponse.getContent(), String.valueOf(this.openIdStale));
                }
            } catch (MalformedURLException u) {
                // A malformed URL or a network failure becomes InternalException, and a document
                // that does not parse becomes ServerAuthenticationException.
                throw new InternalException( u.getMessage());
            } catch (RemoteException re) {
                throw re;
            } catch (IOException u2) {
                throw new InternalException(u2.getMessage());
            } catch (ParseException e3) {
                throw new com.fennevio.ia.service.exception.ServerAuthenticationException(e3.getMessage());
            }
        } else {
            LOG.debug("Using stored openId");
        }

        return this.openIdMetadata;
    }
    /**
     * Store the openId for further usage
     * @param openIdJson - the open id configuration as json
     * @param mustReload - if must be reload 
     */
    private void storeOpenId(String openIdJson, String mustReload) {
        LOG.debug("Storing the datas for OpenId");
        // Writes the JSON and its reload flag as a pair: items under the config alias are
        // overwritten when any exist, otherwise both are added. Any failure, including a null
        // JSON, is logged and swallowed, leaving only the in-memory state updated.
        final DataItem[] entries = new DataItem[2];
        try {
            final Protector algorithm = ProtectorFactory.getDefault(context, storageKey);
            entries[0] = new DataItem(null, OPEN_ID_CONFIG_PARAM, null, null, StoreDataUtils.charsToBytes(openIdJson.toCharArray()) );
            entries[1] = new DataItem(null, OPEN_ID_RELOAD_PARAM, null, null, StoreDataUtils.charsToBytes(mustReload.toCharArray()) );
            DataItem.DataItemId[] result = KeyStoreManager.getPersistentKey(context, storageKey).getDataItemIds(OPEN_ID_CONFIG_PARAM);
            if  (result.length> 0) {
                KeyStoreManager.getPersistentKey(context, storageKey).writeDataItems(entries, algorithm);
            }else {
                KeyStoreManager.getPersistentKey(context, storageKey).addDataItems(entries, algorithm);
            }
            LOG.debug( "OpenId stored.");
        } catch (Exception e2) {
            LOG.error("Failure to store the openID : " + e2.getMessage());
        }
    }

    /**
     * Send the token revocation request, falling back onto a legacy request when the client is
     * rejected, then store the OpenId configuration.
     * 
     * @throws Exception if the revocation or the storage access fails
     */
    private void revokeToken(AccessToken token, boolean retry) throws Exception  {
        HTTPRequest revocationRequest;
        boolean useLegacy;

        // Runs at most twice: a 404 marks the metadata stale and loops once more so the revocation
        // endpoint is rediscovered, and a second 404 throws ServerOperationFailedException.
        while (true) {
            // The path follows the legacy flag, and a download made here is stored.
            final URI revokeEndpointUri = this.fetchOpenIdMetadata(useLegacyEndpoint ? LEGACY_OAUTH_ENDPOINT_PATH : OPEN_ID_OAUTH_ENDPOINT_PATH, true).getRevocationEndpointURI();

            revocationRequest = new TokenRevocationRequest(revokeEndpointUri, clientId, token).toHTTPRequest();
            revocationRequest.setSSLSocketFactory(socketFactory);
            revocationRequest.setHostnameVerifier(sslSettings);

            useLegacy = false;

            long sentTime = System.currentTimeMillis();
            // Sent directly, not through executeRequest, so there is no connection retry, no
            // configured timeout and no provider update; a connection failure propagates to the
            // caller.
            final HTTPResponse revocationResponse = revocationRequest.send();
            LOG.debug("HTTP Response received in {} ms.", (System.currentTimeMillis() - sentTime));
            // Leaving the loop on 200 still runs the storage steps below.
            if (revocationResponse.getStatusCode() == 200) {
                LOG.info("Successfully revoked token");
                LOG.debug("Storing openId for further use.");
                break;
            }
            LOG.debug("Failed to revoke token, status ({})", revocationResponse.getStatusCode());
            if (revocationResponse.getStatusCode() == 404) {
                if (!retry) {
                    throw new ServerOperationFailedException(revocationResponse.getStatusMessage());
                }
                LOG.debug("Retry with OpenId regeneration");
                this.openIdStale = true;
                this.storeOpenId(this.openIdJson, String.valueOf(true));
                retry = false;
                continue;
            }
            // Any other status is read as JSON; only an invalid_client error, in any letter case,
            // leads to the legacy attempt, and any other error returns early, skipping the storage
            // steps below.
            final AbstractMap responseMap = revocationResponse.getContentAsJSONObject();
            useLegacy = responseMap.containsKey("error") && responseMap.get("error").toString().equalsIgnoreCase("invalid_client");
            if (!useLegacy) {
                LOG.info("Do not retry with legacy as this is an unexpected error, just ignore it for now");
                return;
            }
            break;
        }
        if (useLegacy) {
            // The legacy attempt resends the same revocation request with the token added as a
            // Bearer Authorization header; its result is only logged.
            revocationRequest.setAuthorization("Bearer " + token.getValue());

            long startTime = System.currentTimeMillis();
            final HTTPResponse legacyRevocationResponse = revocationRequest.send();
            LOG.debug("HTTP Response received in {} ms.", (System.currentTimeMillis() - startTime));
            LOG.info(legacyRevocationResponse.getStatusCode() == 200 ? "Successfully revoked token with legacy http request" : "Failed to revoke token with legacy http request");
        }

        // store the OpenId configuration and its reload flag
        storeOpenId(this.openIdJson, String.valueOf(this.openIdStale));

        // Adds the legacy marker only when no item under that alias exists yet, so the next
        // restored session starts on the legacy path; storage failures are logged and ignored.
        if(useLegacyEndpoint) {
            LOG.debug("-->");
            try {
                Protector algorithm = ProtectorFactory.getDefault(context, storageKey);
                SecureStore storeProvider = KeyStoreManager.getPersistentKey(context, storageKey);
                DataItem.DataItemId[] entry = storeProvider.getDataItemIds(LEGACY_OAUTH_ENDPOINT_KEY);
                if(entry.length == 0) {
                    char[] buf = LEGACY_OAUTH_ENDPOINT_VALUE.toCharArray();
                    storeProvider.addDataItem(LEGACY_OAUTH_ENDPOINT_KEY, null, StoreDataUtils.charsToBytes(buf), algorithm);
                }
            } catch (Throwable ue) {
                LOG.error("Cannot get internal parameter " + LEGACY_OAUTH_ENDPOINT_KEY + ": " + ue.toString());
            }
        }
    }

    /**
     * Null when configureSsl had no trust manager to install.
     */
    public final FilteringSSLSocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    /**
     * Always set by configureSsl during construction, wrapping a null verifier when no
     * configuration was given.
     */
    public final CertificateHostnameVerifier getSslSettings() {
        return this.sslSettings;
    }
}
