/*
 * Mutable holder of connection settings: a public timeout and retry count, plus an optional X509
 * trust manager and hostname verifier reached through getters and setters.
 */
package com.fennevio.ia.service.beans;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

/** Holds properties and configuration settings for connections. */

public class ConnectionConfiguration
{
    /** Connection timeout. */
    public long timeout;

    /** Number of connection retries. */
    public long retry;

    private X509TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;

    /**
     * Defaults are a timeout of 30 and zero retries; both getters return null until the matching
     * setter runs.
     */
    public ConnectionConfiguration()
    {
        timeout = 30;
        retry = 0;
        trustManager = null;
        hostnameVerifier = null;
    }

    public HostnameVerifier getHostnameVerifier()
    {
        return hostnameVerifier;
    }

    public X509TrustManager getTrustManager()
    {
        return trustManager;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier)
    {
        this.hostnameVerifier = hostnameVerifier;
    }

    public void setTrustManager(X509TrustManager trustManager)
    {
        this.trustManager = trustManager;
    }
}
