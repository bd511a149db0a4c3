package com.fennevio.ia.internal;

import java.util.AbstractMap;

/**
 * What the server answers to a container renewal: the access token of the renewal session, its
 * lifetime in seconds and the parameters of the new activation code.
 */
final class EncodedSource {
    private long expiresIn;
    private String accessToken;
    private AbstractMap<String, Object> parameters;

    long getExpiresIn() {
        return expiresIn;
    }

    void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    String getAccessToken() {
        return accessToken;
    }

    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    AbstractMap<String, Object> getParameters() {
        return parameters;
    }

    void setParameters(AbstractMap<String, Object> parameters) {
        this.parameters = parameters;
    }
}
