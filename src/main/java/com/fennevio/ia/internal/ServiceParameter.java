package com.fennevio.ia.internal;

/**
 * One named value of a token request's context, e.g. "retrieveIssuanceInfo" = "true".
 */
public final class ServiceParameter {
    private final String name;
    private final String value;

    public ServiceParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
