package com.dratarel.mobile.model.web;

/**
 * A failed logout request, kept in preferences as JSON: when it happened, the HTTP status and the
 * session it belonged to.
 */
public class LogoutFailedData {
    private String logoutTimeStamp;
    private int statusCode;
    private String logSessionIdHash;

    public void setLogoutTimeStamp(String logoutTimeStamp) {
        this.logoutTimeStamp = logoutTimeStamp;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setLogSessionIdHash(String logSessionIdHash) {
        this.logSessionIdHash = logSessionIdHash;
    }
}
